/*
 * Holds the full set of system settings as one mutable bean: two server addresses, timeouts, GPS
 * tracking intervals and filters, routing options, logo and default image URLs, barcode modes,
 * permissions and sync behaviour. Every String field starts as an empty string, every number at 0,
 * every flag at false, and taskExhibitionType at WITH_TABS, so a fresh instance returns non-null
 * text until a setter stores null. Most methods read or write a single field.
 * environmentHasGpsTracking combines three tracking fields, and the getServlet methods read the
 * first server's fields, the same ones getUrl1, getPort1 and getComplement1 return.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;

/**
 * Parametros do sistema (registro unico), iniciados com valores padrao e o arquivo de configuracoes
 * e depois recebidos do servidor na sincronizacao.
 */
public class SystemParameters {

	/**
	 * Values for authenticationTypes. None of them equals the default 0, so a fresh instance stays
	 * on the online type until setAuthenticationTypes is called.
	 */
	public static final int OFFLINE_AUTHENTICATION_TYPE = 1;
	public static final int AUTHENTICATION_TYPE_CONVERSATION_TOKEN = 2;
	public static final int AUTHENTICATION_TYPE_CONVERSATION_TOKEN_SECONDARY = 3;

	/**
	 * First server fields. getUrlServlet, getServletPort and getServletComplement also return
	 * these, so each has two readers.
	 */
	private String url1 = "";
	private int port1;
	private String complement1 = "";
	/**
	 * Second server fields, with the same defaults and no alias readers.
	 */
	private String url2 = "";
	private int port2;
	private String complement2 = "";
	/**
	 * Flag only; it does not alter the URL strings stored above.
	 */
	private boolean secureConnection;
	private String geoPositionUrl = "";
	/**
	 * An int, matching the int packageSize field of SyncHeader.
	 */
	private int sizePackageSync;
	/**
	 * Plain ints with no unit check. The connection timeout sits beside enableTimeOutConnection,
	 * which defaults to false.
	 */
	private int timeOutGps;
	private int timeTimeOutConnection;
	private boolean enableTimeOutConnection;
	private int imageSize;
	private int gpsRetryAfterFinishActivityTimeInSeconds;
	private boolean dataCompressionEnable;
	/**
	 * Time values kept as text and starting empty. No format is checked when they are set, so
	 * parsing is left to whoever reads them.
	 */
	private String appStartTime = "";
	private String downtimeStart = "";
	private String downtimeEnd = "";
	private String uMovActivityCreateTime = "";
	/**
	 * Whether the last task extraction created at least one new task.
	 */
	private boolean hasCreateLeastOneTask;
	/**
	 * Each logo has a download flag and a URL. The flag starts false and the URL empty, and
	 * setting one does not change the other.
	 */
	private boolean mustDownloadLogo1;
	private boolean mustDownloadLogo2;
	private String urlLogo1 = "";
	private String urlLogo2 = "";
	private String locale = "";
	private String managementPanelUrl = "";
	/**
	 * One of the *_AUTHENTICATION_TYPE* constants; 0 is the online authentication.
	 */
	private int authenticationTypes;
	/**
	 * Item used to store the answers of sections without items.
	 */
	private long defaultItemId;
	private boolean changePassword;
	private boolean mandatorySyncOnFirstDayOperation;
	private boolean showWebRouter;
	/**
	 * Routing options. radiusKmForRouting stays 0 until set, even when shouldDoRoutingWithRadius
	 * is true.
	 */
	private boolean allowsManualRouting;
	private boolean allowsGoogleRouting;
	private boolean shouldDoRoutingWithRadius;
	private int radiusKmForRouting;
	private String webRouterUrl = "";
	private boolean routingFormTypeIsUntilCurrentDate;
	/**
	 * Seconds between tracking fixes; 0 turns time based tracking off.
	 */
	private int gpsTrackingTimeInterval;
	/**
	 * Meters between tracking fixes; 0 turns distance based tracking off.
	 */
	private int gpsTrackingDistanceInterval;
	/**
	 * Further tracking filters. They take no part in environmentHasGpsTracking, which looks only
	 * at the two intervals and the Play service flag.
	 */
	private int gpsTrackingMinimalDistanceBetweenTwoCoordinates;
	private int gpsTrackingNativeCaptureAccuracy;
	private int gpsTrackingMinimalCoordinatePrecision;
	/**
	 * Changes how environmentHasGpsTracking reads the two interval fields.
	 */
	private boolean gpsTrackingUsesGooglePlayService;
	private boolean convertKilometersToMiles;
	private boolean enablePushNotification;
	private boolean showActivityType;
	/**
	 * Starts at WITH_TABS; setTaskExhibitionType(null) replaces it with null.
	 */
	private TasksExhibitionType taskExhibitionType = TasksExhibitionType.WITH_TABS;
	private boolean usesSmallSizeForIconDownloads;
	/**
	 * 1 barcode, 2 qrcode, 3 datamatrix, other values any code.
	 */
	private int barcodeScannerModeItemSearch;
	/**
	 * Same modes as barcodeScannerModeItemSearch.
	 */
	private int barcodeScannerModeTaskSearch;
	/**
	 * Minimal free space the device must have.
	 */
	private long availableSpaceInSdCard;
	private boolean automaticDateTimeSettings;
	private boolean showAlertIconOnTaskWithSomeExecution;
	/**
	 * Default image URLs for each kind of entity, all empty until set.
	 */
	private String urlActivityImageDefault = "";
	private String urlActivityTypeImageDefault = "";
	private String urlItemImageDefault = "";
	private String urlLocationImageDefault = "";
	private String urlSectionImageDefault = "";
	private String urlSubgroupImageDefault = "";
	private String urlBaseFromHistoricals = "";
	private int limitListItems;
	/**
	 * Kept as text; no version comparison is done in this class.
	 */
	private String minimalVersionSupported = "";
	/**
	 * 0 sends the task begin historical before the activities are shown.
	 */
	private int syncModeTaskBeginHistorical;
	private boolean disableSearchTasks;
	/**
	 * Whether the agent may create tasks on the device.
	 */
	private boolean createTask;
	/**
	 * Whether the agent may create locations on the device.
	 */
	private boolean createLocation;
	/**
	 * Whether the tasks screen checks the server for new data on its own.
	 */
	private boolean automaticBackgroundSync;

	/**
	 * Named can rather than is or get, so JavaBeans introspection does not list these as readable
	 * properties of createLocation and createTask.
	 */
	public boolean canCreateLocation() {
		return createLocation;
	}

	public boolean canCreateTask() {
		return createTask;
	}

	/**
	 * Tracking is on when a time interval is set. With the Google Play service a distance interval
	 * alone does not turn it on, as in GpsTrackingParameters.thereIsGpsTrackingActivated.
	 */
	public boolean environmentHasGpsTracking() {
		// Example: time 0 and distance 50 give false with the Play service and true without it.
		// Time 30 gives true in both cases, and both intervals at 0 always give false.
		if (gpsTrackingUsesGooglePlayService)
			return gpsTrackingTimeInterval > 0;

		return gpsTrackingTimeInterval > 0 || gpsTrackingDistanceInterval > 0;
	}

	public boolean hasAutomaticBackgroundSync() {
		return automaticBackgroundSync;
	}

	/**
	 * Media is sent to the first sync server.
	 */
	public String getUrlServlet() {
		// Returns the same field as getUrl1, so setUrl1 changes both. getServletPort and
		// getServletComplement alias getPort1 and getComplement1 the same way.
		return url1;
	}

	public int getServletPort() {
		return port1;
	}

	public String getServletComplement() {
		return complement1;
	}

	public String getDowntimeStart() {
		return downtimeStart;
	}

	public String getDowntimeEnd() {
		return downtimeEnd;
	}

	/**
	 * The downtime bounds are set one at a time, and nothing checks that the start comes before
	 * the end.
	 */
	public void setDowntimeStart(String downtimeStart) {
		this.downtimeStart = downtimeStart;
	}

	public void setDowntimeEnd(String downtimeEnd) {
		this.downtimeEnd = downtimeEnd;
	}

	public String getAppStartTime() {
		return appStartTime;
	}

	public int getAuthenticationTypes() {
		return authenticationTypes;
	}

	public long getAvailableSpaceInSdCard() {
		return availableSpaceInSdCard;
	}

	public int getBarcodeScannerModeItemSearch() {
		return barcodeScannerModeItemSearch;
	}

	public int getBarcodeScannerModeTaskSearch() {
		return barcodeScannerModeTaskSearch;
	}

	public String getComplement1() {
		return complement1;
	}

	public String getComplement2() {
		return complement2;
	}

	public long getDefaultItemId() {
		return defaultItemId;
	}

	public String getGeoPositionUrl() {
		return geoPositionUrl;
	}

	public int getGpsRetryAfterFinishActivityTimeInSeconds() {
		return gpsRetryAfterFinishActivityTimeInSeconds;
	}

	public int getGpsTrackingDistanceInterval() {
		return gpsTrackingDistanceInterval;
	}

	public int getGpsTrackingMinimalCoordinatePrecision() {
		return gpsTrackingMinimalCoordinatePrecision;
	}

	public int getGpsTrackingMinimalDistanceBetweenTwoCoordinates() {
		return gpsTrackingMinimalDistanceBetweenTwoCoordinates;
	}

	public int getGpsTrackingNativeCaptureAccuracy() {
		return gpsTrackingNativeCaptureAccuracy;
	}

	public int getGpsTrackingTimeInterval() {
		return gpsTrackingTimeInterval;
	}

	public int getImageSize() {
		return imageSize;
	}

	public int getLimitListItems() {
		return limitListItems;
	}

	public String getLocale() {
		return locale;
	}

	public String getManagementPanelUrl() {
		return managementPanelUrl;
	}

	public String getMinimalVersionSupported() {
		return minimalVersionSupported;
	}

	public int getPort1() {
		return port1;
	}

	public int getPort2() {
		return port2;
	}

	public int getRadiusKmForRouting() {
		return radiusKmForRouting;
	}

	public int getSizePackageSync() {
		return sizePackageSync;
	}

	public int getSyncModeTaskBeginHistorical() {
		return syncModeTaskBeginHistorical;
	}

	public TasksExhibitionType getTaskExhibitionType() {
		return taskExhibitionType;
	}

	public int getTimeOutGps() {
		return timeOutGps;
	}

	public int getTimeTimeOutConnection() {
		return timeTimeOutConnection;
	}

	/**
	 * The accessor names keep the field's lower-case u right after get and set.
	 */
	public String getuMovActivityCreateTime() {
		return uMovActivityCreateTime;
	}

	public String getUrl1() {
		return url1;
	}

	public String getUrl2() {
		return url2;
	}

	public String getUrlActivityImageDefault() {
		return urlActivityImageDefault;
	}

	public String getUrlActivityTypeImageDefault() {
		return urlActivityTypeImageDefault;
	}

	public String getUrlBaseFromHistoricals() {
		return urlBaseFromHistoricals;
	}

	public String getUrlItemImageDefault() {
		return urlItemImageDefault;
	}

	public String getUrlLocationImageDefault() {
		return urlLocationImageDefault;
	}

	public String getUrlLogo1() {
		return urlLogo1;
	}

	public String getUrlLogo2() {
		return urlLogo2;
	}

	public String getUrlSectionImageDefault() {
		return urlSectionImageDefault;
	}

	public String getUrlSubgroupImageDefault() {
		return urlSubgroupImageDefault;
	}

	public String getWebRouterUrl() {
		return webRouterUrl;
	}

	public boolean isAllowsGoogleRouting() {
		return allowsGoogleRouting;
	}

	public boolean isAllowsManualRouting() {
		return allowsManualRouting;
	}

	public boolean isAutomaticDateTimeSettings() {
		return automaticDateTimeSettings;
	}

	public boolean isChangePassword() {
		return changePassword;
	}

	public boolean isConvertKilometersToMiles() {
		return convertKilometersToMiles;
	}

	public boolean isDataCompressionEnable() {
		return dataCompressionEnable;
	}

	public boolean isDisableSearchTasks() {
		return disableSearchTasks;
	}

	public boolean isEnablePushNotification() {
		return enablePushNotification;
	}

	public boolean isEnableTimeOutConnection() {
		return enableTimeOutConnection;
	}

	public boolean isGpsTrackingUsesGooglePlayService() {
		return gpsTrackingUsesGooglePlayService;
	}

	/**
	 * Reflects the last value stored; nothing in this class resets it between extractions.
	 */
	public boolean isHasCreateLeastOneTask() {
		return hasCreateLeastOneTask;
	}

	public boolean isMandatorySyncOnFirstDayOperation() {
		return mandatorySyncOnFirstDayOperation;
	}

	public boolean isMustDownloadLogo1() {
		return mustDownloadLogo1;
	}

	public boolean isMustDownloadLogo2() {
		return mustDownloadLogo2;
	}

	public boolean isRoutingFormTypeIsUntilCurrentDate() {
		return routingFormTypeIsUntilCurrentDate;
	}

	public boolean isSecureConnection() {
		return secureConnection;
	}

	public boolean isShouldDoRoutingWithRadius() {
		return shouldDoRoutingWithRadius;
	}

	public boolean isShowActivityType() {
		return showActivityType;
	}

	public boolean isShowAlertIconOnTaskWithSomeExecution() {
		return showAlertIconOnTaskWithSomeExecution;
	}

	public boolean isShowWebRouter() {
		return showWebRouter;
	}

	public boolean isUsesSmallSizeForIconDownloads() {
		return usesSmallSizeForIconDownloads;
	}

	public void setAllowsGoogleRouting(boolean allowsGoogleRouting) {
		this.allowsGoogleRouting = allowsGoogleRouting;
	}

	public void setAllowsManualRouting(boolean allowsManualRouting) {
		this.allowsManualRouting = allowsManualRouting;
	}

	public void setAppStartTime(String appStartTime) {
		this.appStartTime = appStartTime;
	}

	/**
	 * Accepts any int, so values other than 0 and the three constants are stored as well.
	 */
	public void setAuthenticationTypes(int authenticationTypes) {
		this.authenticationTypes = authenticationTypes;
	}

	public void setAutomaticBackgroundSync(boolean automaticBackgroundSync) {
		this.automaticBackgroundSync = automaticBackgroundSync;
	}

	public void setAutomaticDateTimeSettings(boolean automaticDateTimeSettings) {
		this.automaticDateTimeSettings = automaticDateTimeSettings;
	}

	public void setAvailableSpaceInSdCard(long availableSpaceInSdCard) {
		this.availableSpaceInSdCard = availableSpaceInSdCard;
	}

	public void setBarcodeScannerModeItemSearch(int barcodeScannerModeItemSearch) {
		this.barcodeScannerModeItemSearch = barcodeScannerModeItemSearch;
	}

	public void setBarcodeScannerModeTaskSearch(int barcodeScannerModeTaskSearch) {
		this.barcodeScannerModeTaskSearch = barcodeScannerModeTaskSearch;
	}

	public void setChangePassword(boolean changePassword) {
		this.changePassword = changePassword;
	}

	public void setComplement1(String complement1) {
		this.complement1 = complement1;
	}

	public void setComplement2(String complement2) {
		this.complement2 = complement2;
	}

	public void setConvertKilometersToMiles(boolean convertKilometersToMiles) {
		this.convertKilometersToMiles = convertKilometersToMiles;
	}

	public void setCreateLocation(boolean createLocation) {
		this.createLocation = createLocation;
	}

	public void setCreateTask(boolean createTask) {
		this.createTask = createTask;
	}

	public void setDataCompressionEnable(boolean dataCompressionEnable) {
		this.dataCompressionEnable = dataCompressionEnable;
	}

	public void setDefaultItemId(long defaultItemId) {
		this.defaultItemId = defaultItemId;
	}

	public void setDisableSearchTasks(boolean disableSearchTasks) {
		this.disableSearchTasks = disableSearchTasks;
	}

	public void setEnablePushNotification(boolean enablePushNotification) {
		this.enablePushNotification = enablePushNotification;
	}

	public void setEnableTimeOutConnection(boolean enableTimeOutConnection) {
		this.enableTimeOutConnection = enableTimeOutConnection;
	}

	public void setGeoPositionUrl(String geoPositionUrl) {
		this.geoPositionUrl = geoPositionUrl;
	}

	public void setGpsRetryAfterFinishActivityTimeInSeconds(int gpsRetryAfterFinishActivityTimeInSeconds) {
		this.gpsRetryAfterFinishActivityTimeInSeconds = gpsRetryAfterFinishActivityTimeInSeconds;
	}

	/**
	 * For example, 100 with the Play service flag false makes environmentHasGpsTracking true even
	 * while the time interval is 0; with the flag true it has no effect there.
	 */
	public void setGpsTrackingDistanceInterval(int gpsTrackingDistanceInterval) {
		this.gpsTrackingDistanceInterval = gpsTrackingDistanceInterval;
	}

	public void setGpsTrackingMinimalCoordinatePrecision(int gpsTrackingMinimalCoordinatePrecision) {
		this.gpsTrackingMinimalCoordinatePrecision = gpsTrackingMinimalCoordinatePrecision;
	}

	public void setGpsTrackingMinimalDistanceBetweenTwoCoordinates(int gpsTrackingMinimalDistanceBetweenTwoCoordinates) {
		this.gpsTrackingMinimalDistanceBetweenTwoCoordinates = gpsTrackingMinimalDistanceBetweenTwoCoordinates;
	}

	public void setGpsTrackingNativeCaptureAccuracy(int gpsTrackingNativeCaptureAccuracy) {
		this.gpsTrackingNativeCaptureAccuracy = gpsTrackingNativeCaptureAccuracy;
	}

	/**
	 * Any value above 0 makes environmentHasGpsTracking true, whatever the other two tracking
	 * fields hold.
	 */
	public void setGpsTrackingTimeInterval(int gpsTrackingTimeInterval) {
		this.gpsTrackingTimeInterval = gpsTrackingTimeInterval;
	}

	/**
	 * Flipping this can change environmentHasGpsTracking without touching either interval.
	 */
	public void setGpsTrackingUsesGooglePlayService(boolean gpsTrackingUsesGooglePlayService) {
		this.gpsTrackingUsesGooglePlayService = gpsTrackingUsesGooglePlayService;
	}

	public void setHasCreateLeastOneTask(boolean hasCreateLeastOneTask) {
		this.hasCreateLeastOneTask = hasCreateLeastOneTask;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setLimitListItems(int limitListItems) {
		this.limitListItems = limitListItems;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setManagementPanelUrl(String managementPanelUrl) {
		this.managementPanelUrl = managementPanelUrl;
	}

	public void setMandatorySyncOnFirstDayOperation(boolean mandatorySyncOnFirstDayOperation) {
		this.mandatorySyncOnFirstDayOperation = mandatorySyncOnFirstDayOperation;
	}

	public void setMinimalVersionSupported(String minimalVersionSupported) {
		this.minimalVersionSupported = minimalVersionSupported;
	}

	public void setMustDownloadLogo1(boolean mustDownloadLogo1) {
		this.mustDownloadLogo1 = mustDownloadLogo1;
	}

	public void setMustDownloadLogo2(boolean mustDownloadLogo2) {
		this.mustDownloadLogo2 = mustDownloadLogo2;
	}

	/**
	 * Any int is accepted; no port range check is made.
	 */
	public void setPort1(int port1) {
		this.port1 = port1;
	}

	public void setPort2(int port2) {
		this.port2 = port2;
	}

	public void setRadiusKmForRouting(int radiusKmForRouting) {
		this.radiusKmForRouting = radiusKmForRouting;
	}

	public void setRoutingFormTypeIsUntilCurrentDate(boolean routingFormTypeIsUntilCurrentDate) {
		this.routingFormTypeIsUntilCurrentDate = routingFormTypeIsUntilCurrentDate;
	}

	public void setSecureConnection(boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	public void setShouldDoRoutingWithRadius(boolean shouldDoRoutingWithRadius) {
		this.shouldDoRoutingWithRadius = shouldDoRoutingWithRadius;
	}

	public void setShowActivityType(boolean showActivityType) {
		this.showActivityType = showActivityType;
	}

	public void setShowAlertIconOnTaskWithSomeExecution(boolean showAlertIconOnTaskWithSomeExecution) {
		this.showAlertIconOnTaskWithSomeExecution = showAlertIconOnTaskWithSomeExecution;
	}

	public void setShowWebRouter(boolean showWebRouter) {
		this.showWebRouter = showWebRouter;
	}

	public void setSizePackageSync(int sizePackageSync) {
		this.sizePackageSync = sizePackageSync;
	}

	public void setSyncModeTaskBeginHistorical(int syncModeTaskBeginHistorical) {
		this.syncModeTaskBeginHistorical = syncModeTaskBeginHistorical;
	}

	public void setTaskExhibitionType(TasksExhibitionType taskExhibitionType) {
		this.taskExhibitionType = taskExhibitionType;
	}

	public void setTimeOutGps(int timeOutGps) {
		this.timeOutGps = timeOutGps;
	}

	public void setTimeTimeOutConnection(int timeTimeOutConnection) {
		this.timeTimeOutConnection = timeTimeOutConnection;
	}

	public void setuMovActivityCreateTime(String uMovActivityCreateTime) {
		this.uMovActivityCreateTime = uMovActivityCreateTime;
	}

	/**
	 * Also changes what getUrlServlet returns. Passing null replaces the empty-string default with
	 * null for both readers.
	 */
	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public void setUrlActivityImageDefault(String urlActivityImageDefault) {
		this.urlActivityImageDefault = urlActivityImageDefault;
	}

	public void setUrlActivityTypeImageDefault(String urlActivityTypeImageDefault) {
		this.urlActivityTypeImageDefault = urlActivityTypeImageDefault;
	}

	public void setUrlBaseFromHistoricals(String urlBaseFromHistoricals) {
		this.urlBaseFromHistoricals = urlBaseFromHistoricals;
	}

	public void setUrlItemImageDefault(String urlItemImageDefault) {
		this.urlItemImageDefault = urlItemImageDefault;
	}

	public void setUrlLocationImageDefault(String urlLocationImageDefault) {
		this.urlLocationImageDefault = urlLocationImageDefault;
	}

	public void setUrlLogo1(String urlLogo1) {
		this.urlLogo1 = urlLogo1;
	}

	public void setUrlLogo2(String urlLogo2) {
		this.urlLogo2 = urlLogo2;
	}

	public void setUrlSectionImageDefault(String urlSectionImageDefault) {
		this.urlSectionImageDefault = urlSectionImageDefault;
	}

	public void setUrlSubgroupImageDefault(String urlSubgroupImageDefault) {
		this.urlSubgroupImageDefault = urlSubgroupImageDefault;
	}

	/**
	 * Flag only; the icon URLs in this class are stored as given whatever it holds.
	 */
	public void setUsesSmallSizeForIconDownloads(boolean usesSmallSizeForIconDownloads) {
		this.usesSmallSizeForIconDownloads = usesSmallSizeForIconDownloads;
	}

	/**
	 * Like every other setter here, it stores the value as given, null included.
	 */
	public void setWebRouterUrl(String webRouterUrl) {
		this.webRouterUrl = webRouterUrl;
	}
}
