package com.cyvavik.umovandroid.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class PhoneParametersService extends Service {

    public PhoneParametersService(Context context) {
        super(context);
    }

	/**
	 * Returns "" when the key is absent and also when any exception is thrown, so callers cannot
	 * tell a missing value from a failed read. Mode 0 is Context.MODE_PRIVATE.
	 */
	private String getSavedPreferences(int preferencesNameId, int keyId)
	{
		try
	    {
			SharedPreferences preferences = getContext().getSharedPreferences(getContext().getString(preferencesNameId), 0);
			return preferences.getString(getContext().getString(keyId), ""); 
	    }
		catch(Exception e)
		{
			return "";
		}
					
	}
	
	/**
	 * commit() writes synchronously, so the value is on disk before this method returns.
	 */
	private void savePreferences(String valueToBeSaved, int preferencesNameId, int keyId)
	{
		SharedPreferences preferences = getContext().getSharedPreferences(getContext().getString(preferencesNameId), 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(getContext().getString(keyId), valueToBeSaved);
		editor.commit();	
	}
	
	public String getBuildVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getCurrentVersionInstalled(Activity activity) throws PackageManager.NameNotFoundException
    {
        //This method may throw a PackageManager.NameNotFoundException
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }

	public String getChipId() {
        return "UNAVAILABLE_CHIP_ID";
	}

	/**
	 * The id is computed once and cached. Later calls return the stored value even if ANDROID_ID
	 * or the serial changes. An empty stored value triggers a new computation and overwrites the
	 * cache.
	 */
	public String getDeviceId(){
		String deviceId  = getSavedPreferences(R.string.device_preferences, R.string.device_id);
		
		if (StringUtils.isEmpty(deviceId))
		{
			deviceId = getuMovDeviceId();
			savePreferences(deviceId, R.string.device_preferences, R.string.device_id);
		}
		
		return deviceId;
	}

	/**
	 * ANDROID_ID and Build.SERIAL are joined with no separator, e.g. "abc" + "XYZ" gives "abcXYZ".
	 * A null serial leaves ANDROID_ID alone.
	 */
	public String getuMovDeviceId() {
		String android_id = Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String serial = android.os.Build.SERIAL;

		if (serial != null)
			android_id = android_id + serial;

		return android_id;
	}

	public int getAPILevel() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public int getImageMaxSizeIconByScreenDensity(SystemParameters systemParameters) {
		int maxSize = getContext().getResources().getDimensionPixelSize(R.dimen.imageMaxSizeIconByScreenDensity);
		// Integer division, so an odd size rounds down: 97 px becomes 48.
		return systemParameters.isUsesSmallSizeForIconDownloads() ? maxSize / 2 : maxSize;
	}

	public String getScreenDensity() {
		// The comparisons are exact equality on the float density. Any value other than 0.75, 1,
		// 1.5 or 2 falls through to "xxhdpi", including values below 0.75 and fractional ones such
		// as 1.33.
		double density = getContext().getResources().getDisplayMetrics().density;

		if (density == 0.75)
			return "ldpi";
		if (density == 1)
			return "mdpi";
		if (density == 1.5)
			return "hdpi";
		if (density == 2)
			return "xhdpi";
		return "xxhdpi";
	}

	public String getScreenSize() {

		// Only the size bits of screenLayout are compared. The other layout flags are masked out.
		if ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return "xlarge";
		} else if ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return "large";
		} else if ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			return "normal";
		} else if ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			return "small";
		} else if ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
			return "undefined";
		} else {
			return "i do not know";
		}
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public String getNetworkInterface() {
		String net = "NoNetwork";
		
		// isConnected() reports whether the network type is connected, not merely whether it can be used.
		// Wi-Fi wins over mobile, and any mobile type is reported as "3G". Any exception,
		// including a null NetworkInfo, leaves "NoNetwork".
		try {
			ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
			// Verifica se há conexão wifi.
			if (wifi.isConnected()) {
				net = "WiFi";
			}

			// Se não tem wifi e tem internet via antena do celular.
			else if (mobile.isConnected()) {
				net = "3G";
			}
			
		} catch (Exception e) { }

		return net;

	}

	public boolean isConnectedOnNetwork() {
		String netConnType = getNetworkInterface();
		// Depends on the exact "NoNetwork" literal set in getNetworkInterface.
		return !netConnType.equals("NoNetwork");
	}

	public String getBuildModel() {
		return Build.MODEL;
	}

	public boolean isLowProfile() {
		// Exact, case-sensitive match on both model and brand.
		return getBuildModel().equals("i867") && getBrand().equals("motorola");
	}

	public boolean isMotoG() {
		// Case-insensitive match on both brand and model.
		return getBrand().equalsIgnoreCase("motorola") && getBuildModel().equalsIgnoreCase("XT1032");
	}

	public boolean isAvailableSpaceInSDCard() {
		// Both sides are in megabytes. Equality with the configured minimum counts as enough
		// space.
		return (getAvailableSpaceInSdCard() >= new SystemParametersService(getContext()).getSystemParameters().getAvailableSpaceInSdCard());
	}

	public long getAvailableSpaceInSdCard() {
		StatFs stat = new StatFs(getContext().getExternalFilesDir(null).getPath());
		// Result is in whole megabytes (1048576 = 2^20 bytes, truncated). The cast to long comes
		// before the multiply to avoid int overflow: 1,000,000 blocks × 4096 bytes = 4,096,000,000
		// bytes, which gives 3906.
		return ((long) stat.getAvailableBlocks() * stat.getBlockSize()) / 1048576;
	}

	private boolean verifyMockLocationEnable(){
		// On Marshmallow or higher this returns false without reading the setting. Below that,
		// only the exact value "1" counts as enabled.
		if(UMovUtils.isMarshmallowOrHigherVersion()){
			return false;
		}
		return Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION).contentEquals("1");
	}

	public boolean mockGpsIsEnable(boolean mustVerify) {
		// When mustVerify is false the answer is always false, regardless of device settings.
		if (mustVerify) {
			return verifyMockLocationEnable();
		}
		return false;
	}

	/**
	 * Verifica se o checkbox do GPS está ativado na tela de configurações.
	 *
	 * @return Verdadeiro, caso o GPS esteja ativado. Falso, caso contrário.
	 */
	public boolean isGPSEnabled() {
		LocationManager locationManager = getLocationManager();

		if (hasGpsProvider(locationManager)) {
			// This means that this device *CAN* use GPS, but they may have it disabled.
			return hasEnabledGpsProvider(locationManager);
		} else {
			// This means that this device *CANNOT* use GPS. Better not to try and determine if it's "enabled" or not.
			return false;
		}
	}

    /**
     * Verifies if NFC is enabled.
     * @return Whether NFC is available or not
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public boolean isNFCEnabled() {
        NfcManager manager = (NfcManager) getContext().getSystemService(Context.NFC_SERVICE);
        // getDefaultAdapter() returns null on devices without NFC hardware, which counts as
        // disabled.
        NfcAdapter adapter = manager.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

	/**
	 * Obtém o LocationManager padrão.
	 *
	 * @return O LocationManager padrão.
	 */
	private LocationManager getLocationManager() {
		return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Verifica se o dispositivo possui um provider de GPS ativo.
	 *
	 * @param locationManager LocationManager padrão
	 * @return Verdadeiro, caso seja ativo. Falso, caso contrário.
	 */
	private boolean hasEnabledGpsProvider(LocationManager locationManager) {
		// getProviders(true) lists only enabled providers, whereas getAllProviders() also lists
		// disabled ones.
		List<String> enabledProviders = locationManager.getProviders(true);

        return enabledProviders.contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Verifica se o dispositivo possui GPS.
	 *
	 * @param locationManager LocationManager padrão
	 * @return Verdadeiro, caso possua. Falso, caso contrário.
	 */
	private boolean hasGpsProvider(LocationManager locationManager) {
		List<String> enabledProviders = locationManager.getAllProviders();

        return enabledProviders.contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * @return Verdadeiro, caso o provider de terminal esteja ativo. Falso, caso contrário.
	 */
	public boolean isNetworkEnabled() {
		LocationManager locationManager = getLocationManager();

		List<String> enabledProviders = locationManager.getProviders(true);

        return enabledProviders.contains(LocationManager.NETWORK_PROVIDER);
	}

	public boolean hasGPS() {
		return hasGpsProvider(getLocationManager());
	}

	/**
	 * Obtem a bateria atual do telefone.
	 * 
	 * @return nivel da bateria
	 */
	public int retrievePhoneBateryLevel() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver fetches the sticky battery broadcast without registering anything.
		Intent batteryStatus = getContext().registerReceiver(null, ifilter);

		// Returns the raw EXTRA_LEVEL, not scaled by EXTRA_SCALE, or -1 when the extra is missing.
		return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	}

	public boolean platformVersionNeedsNotificationIcon(){
		// True for API 16 and above.
		return getAPILevel() > 15;
	}

	public boolean hasValidaDateAndTimeSettings(){

		// When the parameter is off, any device setting passes. Otherwise both automatic time and
		// automatic time zone must read exactly "1".
		boolean isRequiredTimeAndDataValidations = new SystemParametersService(
				getContext()).getSystemParameters()
				.isAutomaticDateTimeSettings();

		//If the field is not setted or its value is false, will not work with function.
        if(!isRequiredTimeAndDataValidations){
            return true;
        }

		boolean autoTime = Settings.Global.getString(getContext().getContentResolver(), Settings.Global.AUTO_TIME).equals("1");
		boolean autoTimeZone = Settings.Global.getString(getContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE).equals("1");

		if (autoTime && autoTimeZone) {
			return true;
		} else {
			return false;
		}
	}

	public boolean mustAllowAutomaticTimeZoneAndDateAndTimeAndroidSettings() {

		// Returns false when the parameter is off. Otherwise returns true if either setting reads
		// exactly "0". A value that is neither "0" nor "1" makes both this method and
		// hasValidaDateAndTimeSettings return false.
		boolean isRequiredTimeAndDataValidations = new SystemParametersService(
				getContext()).getSystemParameters()
				.isAutomaticDateTimeSettings();

		//If the field is not setted or its value is false, will not work with function.
		if(!isRequiredTimeAndDataValidations){
			return false;
		}

		boolean autoTime = Settings.Global.getString(getContext().getContentResolver(), Settings.Global.AUTO_TIME)
				.contentEquals("0");
		boolean autoTimeZone =  Settings.Global.getString(getContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE)
				.contentEquals("0");

		return autoTime || autoTimeZone;
	}

}
