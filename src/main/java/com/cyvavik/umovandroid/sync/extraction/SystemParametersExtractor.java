/*
 * Loads the single stored SystemParameters object and overwrites its fields from one record's 51
 * columns in fixed order. It reports the two logo URLs to the service, hands the object to
 * afterExtraction and then reloads the downtime window. Fields with no column here keep their
 * stored values, because the object is read rather than built new. Reading is strictly positional,
 * so a column added to the record must be read here at the matching place, or every later value
 * lands in the wrong setter.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.service.DowntimeService;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * Applies the workspace parameters to the single stored record. The sync server address stays as
 * the settings file gave it.
 */
public class SystemParametersExtractor extends EntityExtractor {

	/**
	 * Kept only to build the DowntimeService after each record.
	 */
	private final Context context;
	private final SystemParametersService systemParametersService;

	public SystemParametersExtractor(Context context) {
		this.context = context;
		systemParametersService = new SystemParametersService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		SystemParameters systemParameters = systemParametersService.getSystemParameters();

		// Int and long columns, such as the package size or the default item id, throw
		// EntityExtractorException on an empty value because parseInt and parseLong reject "". An
		// empty boolean column reads as false. A short record throws at the first missing index.
		systemParameters.setGeoPositionUrl(recordData.getNextString());
		systemParameters.setSizePackageSync(recordData.getNextInt());
		systemParameters.setDataCompressionEnable(recordData.getNextBooleanAs1Or0());
		systemParameters.setLocale(recordData.getNextString());
		systemParameters.setSyncModeTaskBeginHistorical(recordData.getNextInt());
		systemParameters.setShowActivityType(recordData.getNextBooleanAs1Or0());
		// The downtime start and end are taken as raw strings, with no format check here.
		systemParameters.setDowntimeStart(recordData.getNextString());
		systemParameters.setDowntimeEnd(recordData.getNextString());
		systemParameters.setChangePassword(recordData.getNextBooleanAs1Or0());
		systemParameters.setManagementPanelUrl(recordData.getNextString());
		systemParameters.setCreateLocation(recordData.getNextBooleanAs1Or0());
		systemParameters.setCreateTask(recordData.getNextBooleanAs1Or0());
		systemParameters.setGpsTrackingTimeInterval(recordData.getNextInt());
		systemParameters.setGpsTrackingDistanceInterval(recordData.getNextInt());
		systemParameters.setGpsTrackingMinimalDistanceBetweenTwoCoordinates(recordData.getNextInt());
		systemParameters.setGpsTrackingMinimalCoordinatePrecision(recordData.getNextInt());
		systemParameters.setShowWebRouter(recordData.getNextBooleanAs1Or0());
		systemParameters.setAllowsManualRouting(recordData.getNextBooleanAs1Or0());
		systemParameters.setWebRouterUrl(recordData.getNextString());
		systemParameters.setUrlBaseFromHistoricals(recordData.getNextString());
		systemParameters.setAutomaticBackgroundSync(recordData.getNextBooleanAs1Or0());
		systemParameters.setAuthenticationTypes(recordData.getNextInt());
		systemParameters.setMinimalVersionSupported(recordData.getNextString());
		systemParameters.setMandatorySyncOnFirstDayOperation(recordData.getNextBooleanAs1Or0());
		// Read without a default, unlike getNextLong(long), so this column may not be empty.
		systemParameters.setDefaultItemId(recordData.getNextLong());
		systemParameters.setAllowsGoogleRouting(recordData.getNextBooleanAs1Or0());
		systemParameters.setShouldDoRoutingWithRadius(recordData.getNextBooleanAs1Or0());
		systemParameters.setRadiusKmForRouting(recordData.getNextInt());
		systemParameters.setRoutingFormTypeIsUntilCurrentDate(recordData.getNextBooleanAs1Or0());
		systemParameters.setConvertKilometersToMiles(recordData.getNextBooleanAs1Or0());
		systemParameters.setDisableSearchTasks(recordData.getNextBooleanAs1Or0());
		// The column holds an integer identifier that TasksExhibitionType.parseByIdentifier
		// converts.
		systemParameters.setTaskExhibitionType(TasksExhibitionType.parseByIdentifier(recordData.getNextInt()));
		systemParameters.setShowAlertIconOnTaskWithSomeExecution(recordData.getNextBooleanAs1Or0());
		systemParameters.setEnablePushNotification(recordData.getNextBooleanAs1Or0());
		systemParameters.setUsesSmallSizeForIconDownloads(recordData.getNextBooleanAs1Or0());
		systemParameters.setBarcodeScannerModeItemSearch(recordData.getNextInt());
		systemParameters.setBarcodeScannerModeTaskSearch(recordData.getNextInt());
		systemParameters.setLimitListItems(recordData.getNextInt());
		systemParameters.setUrlActivityImageDefault(recordData.getNextString());
		systemParameters.setUrlActivityTypeImageDefault(recordData.getNextString());
		systemParameters.setUrlItemImageDefault(recordData.getNextString());
		systemParameters.setUrlLocationImageDefault(recordData.getNextString());
		systemParameters.setUrlSectionImageDefault(recordData.getNextString());
		systemParameters.setUrlSubgroupImageDefault(recordData.getNextString());
		systemParameters.setGpsTrackingNativeCaptureAccuracy(recordData.getNextInt());
		systemParameters.setGpsTrackingUsesGooglePlayService(recordData.getNextBooleanAs1Or0());
		systemParameters.setTimeOutGps(recordData.getNextInt());
		systemParameters.setGpsRetryAfterFinishActivityTimeInSeconds(recordData.getNextInt());
		systemParameters.setImageSize(recordData.getNextInt());
		String urlLogo1 = recordData.getNextString();
		String urlLogo2 = recordData.getNextString();
		// Called before the two setters. At call time the object still holds the previous logo
		// URLs while the service is given the new ones.
		systemParametersService.onImageUrlChanges(urlLogo1, urlLogo2);
		systemParameters.setUrlLogo1(urlLogo1);
		systemParameters.setUrlLogo2(urlLogo2);

		// Every column has been applied by this point, so afterExtraction receives the fully
		// updated object.
		systemParametersService.afterExtraction(systemParameters);
		// the window the server sent applies from now on, not only from the next start
		new DowntimeService(context).loadDowntime();
	}
}
