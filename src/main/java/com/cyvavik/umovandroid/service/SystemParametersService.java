/*
 * Holds the app's single system-parameters record in a static cache that every instance shares,
 * and loads it on first use under a static lock. When the table is empty, getSystemParameters
 * first stores a record built from defaults and the settings properties file, then reads the first
 * stored record. The query methods read that cached record to pick icons, decide router visibility
 * and apply the first-day sync rule. The logo methods flag and download logo files on the same
 * cached object and save it through update. releaseInstanceSystemParameters drops the cache so the
 * next call reloads from storage.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.Version;
import com.cyvavik.umovandroid.dao.SystemParametersDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

import java.util.Calendar;
import java.util.Date;

public class SystemParametersService extends CrudService<SystemParameters> {

	/**
	 * Guards both the lazy load of cachedSystemParameters and update, so a save cannot interleave
	 * with the first read.
	 */
	private static Object systemParametersLock = new Object();
	/**
	 * Static, so every service instance gets the same object, and changes made on it reach all
	 * callers even before they are saved.
	 */
	private static SystemParameters cachedSystemParameters = null;

	/**
	 * Builds the default record and stores it as the first row, for getSystemParameters to read
	 * right afterwards.
	 */
	private void  createLoadedSystemParameters() {

		SystemParameters baseSystemParameters = new SystemParameters();
		loadInitialSystemParameters(baseSystemParameters); 

		DataResult<SystemParameters> baseSystemParametersResult = create(baseSystemParameters);

		if (!baseSystemParametersResult.isOk()) {
			baseSystemParametersResult.getMessage();
		}

	}
	
	
	/**
	 * Defaults are filled in order: the server address by the Version.DEVELOPMENT flag, then sync,
	 * GPS, timeout and image values, then timestamps. The settings file is applied last, so its
	 * values win over these defaults.
	 */
	private void loadInitialSystemParameters(SystemParameters baseSystemParametersObject) {
		
		if (Version.DEVELOPMENT==true) {
			baseSystemParametersObject.setUrl1("dese-sync.server.example");
			baseSystemParametersObject.setPort1(80);
			baseSystemParametersObject.setComplement1("company");
		}
		else {
			baseSystemParametersObject.setUrl1("sync.server.example"); 
			baseSystemParametersObject.setPort1(80); 
			baseSystemParametersObject.setComplement1("company"); 
		}
		
		baseSystemParametersObject.setSizePackageSync(200000);
		baseSystemParametersObject.setTimeOutGps(60);
		baseSystemParametersObject.setTimeTimeOutConnection(60000);
		baseSystemParametersObject.setImageSize(2);
		baseSystemParametersObject.setGpsRetryAfterFinishActivityTimeInSeconds(60);
		
		baseSystemParametersObject.setDataCompressionEnable(true);
		baseSystemParametersObject.setEnableTimeOutConnection(true);		
		// One formatted timestamp is used for both the app start time and the activity create
		// time, so the two fields match in a newly created record.
		String appStartTime = new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date());
		baseSystemParametersObject.setAppStartTime(appStartTime);
		baseSystemParametersObject.setuMovActivityCreateTime(appStartTime);		
		// The settings file's secure-connection value replaces this in the call below.
		baseSystemParametersObject.setSecureConnection(true);		

		loadInitialSystemParametersFromSettingsPropertiesFile(baseSystemParametersObject);
	}


	/**
	 * Overrides the server fields from the settings properties and gives the secondary url, port
	 * and complement the same values as the primary ones.
	 */
	private void loadInitialSystemParametersFromSettingsPropertiesFile(SystemParameters baseSystemParametersObject) {

		SettingsPropertiesService settingsPropertiesService = new SettingsPropertiesService(getContext());
		SettingsProperties settingsProperties = settingsPropertiesService.getSettingsProperties();

		String urlFromSettingsProperties = settingsProperties.getIp();
		int portFromSettingsProperties = settingsProperties.getPort();
		String complementFromSettingsProperties = settingsProperties.getComplement();

		//Valores obrigatórios
		if (!TextUtils.isEmpty(urlFromSettingsProperties)) {
			// The url is copied only when non-empty, so a blank setting keeps the default host in
			// url 1.
			baseSystemParametersObject.setUrl1(urlFromSettingsProperties);
			baseSystemParametersObject.setUrl2(urlFromSettingsProperties);
		}

		// The port is copied with no check, so it replaces the default of 80 with whatever the
		// settings hold, including zero.
		baseSystemParametersObject.setPort1(portFromSettingsProperties);
		baseSystemParametersObject.setPort2(portFromSettingsProperties);

		//Valores opcionais		
		if (complementFromSettingsProperties != null) {
			// Only a null complement is skipped; an empty string still replaces the default.
			baseSystemParametersObject.setComplement1(complementFromSettingsProperties);
			baseSystemParametersObject.setComplement2(complementFromSettingsProperties);
		}
		
		baseSystemParametersObject.setSecureConnection(settingsProperties.isSecureConnection());
		
		// Atribuir GeoPositionUrl
		String environment = settingsProperties.getEnvironment();
		// The environment is compared ignoring case: "dev" and "homo" each pick their own GPS
		// endpoint, and any other value picks the production endpoint.
		if (environment.equalsIgnoreCase("dev"))
			baseSystemParametersObject.setGeoPositionUrl("https://dese-syncgps.server.example/ServerGPS/sync_gps");
		else if (environment.equalsIgnoreCase("homo"))
			baseSystemParametersObject.setGeoPositionUrl("https://homo-syncgps.server.example/ServerGPS/sync_gps");
		else
			baseSystemParametersObject.setGeoPositionUrl("https://syncgps.server.example/ServerGPS/sync_gps");
		
	}

	/**
	 * Sets the extracted record's locale as the default, saves the record, then configures the
	 * image loader; the static cache is not reassigned here.
	 */
	public void afterExtraction(SystemParameters extractedSystemParameters) {
		LanguageService languageService = getServiceProvider().getService(LanguageService.class);
		MultimediaLinksService multimediaLinksService = getServiceProvider().getService(MultimediaLinksService.class);

		languageService.setDefaultLocale(extractedSystemParameters.getLocale());
		update(extractedSystemParameters);

		multimediaLinksService.configureGlobalImageLoaderSettings();
	}

	/**
	 * Any type other than 1 or 0 keeps mode 0. Modes 1, 2 and 3 map to the barcode, QR code and
	 * Data Matrix icons; every other mode, such as 0, falls through to the all-readers icon.
	 */
	public int getResourceIDDefaultBarcodeScanner(int type) {
		int barcodeScannerMode = 0;

		// 1: task search, 0: item search
		if (type == 1) {
			barcodeScannerMode = getSystemParameters().getBarcodeScannerModeTaskSearch();
		} else if (type == 0) {
			barcodeScannerMode = getSystemParameters().getBarcodeScannerModeItemSearch();
		}

		switch (barcodeScannerMode) {
		case 1:
			return new CustomThemeService(getContext()).getDrawableIdByButtonsIconsGroup("icon_barcode");			
		case 2:
			return new CustomThemeService(getContext()).getDrawableIdByButtonsIconsGroup("icon_qrcode");			
		case 3:
			return new CustomThemeService(getContext()).getDrawableIdByButtonsIconsGroup("icon_datamatrix");					
		}

		return new CustomThemeService(getContext()).getDrawableIdByButtonsIconsGroup("icon_reader_all"); 
	}


	/**
	 * Lazy load under the static lock: defaults are stored only when the table has zero rows, then
	 * the first row of retrieveAll is cached. If the read fails, the cache stays null, null is
	 * returned, and the next call tries again.
	 */
	public SystemParameters getSystemParameters() {
		synchronized (systemParametersLock) {
			if (cachedSystemParameters==null) {
				if (getRecordsCount()==0) {
					createLoadedSystemParameters();
				}	
				try {
					cachedSystemParameters = retrieveAll().getQueryResult().get(0);
				} catch (Exception e) {
					e.toString();
				}

			}
			return cachedSystemParameters;
		}	
	}

	/**
	 * True only when the web router is enabled and manual or Google routing is allowed; for
	 * example, the router enabled with both routings off gives false.
	 */
	public boolean mustShowWebRouter() {
		SystemParameters systemParameters = getSystemParameters();

		if (systemParameters.isShowWebRouter() && 
				(systemParameters.isAllowsManualRouting() || systemParameters.isAllowsGoogleRouting())) {

			return true;
		}

		return false;
	}

	/**
	 * Compares calendar days, not elapsed time, because both the last sync and now are cut to
	 * midnight. With the last sync at 23:50 yesterday and now at 00:10, today's midnight is after
	 * yesterday's, so it returns true and marks the login to force an online login. It returns
	 * false when there is no stored last sync or the flag is off.
	 */
	public boolean mustSyncOnFirstDayOperation(Login login) {
		SystemParameters systemParameters = getSystemParameters();
		if (systemParameters.isMandatorySyncOnFirstDayOperation()) {

			MobileParameters mobParameters = new MobileParametersService(getContext()).getMobileParameters();
			if (!TextUtils.isEmpty(mobParameters.getLastSyncDateAndTime())) {
				DateFormatter df  = new DateFormatter(); 

				Calendar cal = Calendar.getInstance();
				cal.setTime(df.convertStringInternalFormatToDate(mobParameters.getLastSyncDateAndTime()));			

				//zerar a hora do calendário
				cal.set(Calendar.AM_PM, Calendar.AM); 
				// The hour fields for both the 24-hour and 12-hour clock are zeroed with AM set,
				// so the Calendar gives midnight whichever of them it resolves from.
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.HOUR, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				Date onlyDateLastSync = cal.getTime();

				// The Calendar is reused for now only after onlyDateLastSync has been taken from
				// it.
				cal.setTime(new Date());		

				cal.set(Calendar.AM_PM, Calendar.AM); 
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.HOUR, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				Date onlyDateNow = cal.getTime();

				if (onlyDateNow.after(onlyDateLastSync)) {

					if (login != null) {
						login.setForceOnlineLogin(true);
					}

					return true;
				}

			}
		}

		return false;
	}


	/**
	 * For each logo url that differs from the stored one: if the new url is empty, the cached
	 * file is deleted and the download flag is cleared. Otherwise the logo is marked for download.
	 * Only the cached record changes, and nothing is saved here. The arguments must be non-null.
	 */
	public void onImageUrlChanges(String newUrlLogo1, String newUrlLogo2) {
		// Works on the shared cached object, so the flags set below reach downloadMarkedLogos as
		// long as the cache is not released in between.
		SystemParameters systemParameters = this.getSystemParameters();
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getContext());		

		if (!newUrlLogo1.equals(systemParameters.getUrlLogo1())) {	 
			if (TextUtils.isEmpty(newUrlLogo1.trim())) {
				multimediaLinksService.getFile("LOGO_1").delete();
				systemParameters.setMustDownloadLogo1(false); 
			} else {
				systemParameters.setMustDownloadLogo1(true); 
			}	
		} 

		if (!newUrlLogo2.equals(systemParameters.getUrlLogo2())) {	 
			if (TextUtils.isEmpty(newUrlLogo2.trim())) {
				multimediaLinksService.getFile("LOGO_2").delete();
				systemParameters.setMustDownloadLogo2(false); 
			} else {
				systemParameters.setMustDownloadLogo2(true); 
			}		
		}		
	}

	/**
	 * Downloads each logo that onImageUrlChanges marked into its file (LOGO_1, LOGO_2) and clears
	 * its mark; a failed download stays marked for the next sync.
	 */
	public void downloadMarkedLogos() {
		SystemParameters systemParameters = getSystemParameters();
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getContext());
		// Because && short-circuits, the download runs only for a logo that is marked.
		if (systemParameters.isMustDownloadLogo1() && multimediaLinksService.download(systemParameters.getUrlLogo1(), multimediaLinksService.getFile("LOGO_1"))) {
			systemParameters.setMustDownloadLogo1(false);
		}
		if (systemParameters.isMustDownloadLogo2() && multimediaLinksService.download(systemParameters.getUrlLogo2(), multimediaLinksService.getFile("LOGO_2"))) {
			systemParameters.setMustDownloadLogo2(false);
		}
		// Saves the record even when nothing was downloaded, which also stores the changes made by
		// onImageUrlChanges.
		update(systemParameters);
	}

	/**
	 * Drops the shared cache so the next getSystemParameters call reads the record from storage
	 * again.
	 */
	public static void releaseInstanceSystemParameters() {
		cachedSystemParameters = null;		
	}
	
	@Override
	public DataResult<SystemParameters> update(SystemParameters entityToUpdate) {
		// Uses the same lock as the lazy load, so a save never runs while the cache is being
		// filled.
		synchronized (systemParametersLock) {
			return super.update(entityToUpdate);
		}
	}	

	public SystemParametersService(Context context) {
		super(new SystemParametersDAO(context));
	}
}
