/*
 * Answers which features are switched on for the environment. Each stored row carries one feature
 * id in featureId. The list constructor collects the ids of all rows into a set, and every is...
 * getter asks isEnabled whether its fixed id is in that set. The getters can only report true on
 * an instance built from a list, since the no-arg constructor leaves the set empty.
 */
package com.cyvavik.umovandroid.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Funcionalidades ligadas para o ambiente. Cada linha de FEATURETOGGLE guarda so o id de uma
 * funcionalidade ligada; o conjunto das linhas forma um FeatureToggle com todas as flags.
 */
public class FeatureToggle {

	/**
	 * Feature ids as stored in featureId of each row; each getter checks exactly one of them.
	 * Changing a number changes which stored row switches that getter on, and an id outside 1 to
	 * 30 is kept in the set but read by no getter.
	 */
	private static final long ALLOWS_EXECUTE_ITEM_ON_EXACT_SEARCH_WHEN_SECTION_USES_DUPICATED_ITEM = 1;
	private static final long CHECK_IF_CUSTOM_FIELD_HAS_CUSTOM_ENTITY_RELATIONSHIP_ON_CUSTOM_ENTITY_MULTIPLE_FILTER_FUNCTION = 2;
	private static final long DISABLE_COUNT_ITEMS_WHEN_GROUPING_MASTER_AND_ITEM_GROUP = 3;
	private static final long ENABLE_COGNEX_AS_BARCODE_READER = 4;
	private static final long ENABLE_COGNEX_HIGH_RESOLUTION = 5;
	private static final long ENABLE_CONTAINS_LEGACY_MODE = 6;
	private static final long ENABLE_CONTROL_OVER_ON_AND_OFF_ZEBRA_BARCODE_READER = 7;
	private static final long ENABLE_DARCY_PACHECO_RULES = 8;
	private static final long ENABLE_DELETE_MEDIA_FROM_MEDIA_GALLERY_AFTER_PHOTO_TAKEN = 9;
	private static final long ENABLE_GET_ONLY_ONE_RECORD_ON_CUSTOM_ENTITY_OPERAND = 10;
	private static final long ENABLE_GPS_TRACKING_INTERVAL_LESS_THAN_MINIMAL_VALUE = 11;
	private static final long ENABLE_KEYBOARD_IME_ACTION_NEXT_ON_SECTION_FIELDS = 12;
	private static final long ENABLE_LOAD_MANAGEMENT_PANEL_BY_WEBVIEW = 13;
	private static final long ENABLE_LOGO_ON_ACTIVITY_TASKS = 14;
	private static final long ENABLE_OPEN_GEOCOORDINATES_OR_ADDRESS_ONLY_ON_GOOGLE_MAPS = 15;
	private static final long ENABLE_PHOTO_EDITOR = 16;
	private static final long ENABLE_SAVE_AND_RESTORE_ANDROID_CONTEXT = 17;
	private static final long ENABLE_SCANDIT_AS_BARCODE_READER = 18;
	private static final long ENABLE_SYNC_PHOTO_USING_LOGIN_ROUTE = 19;
	private static final long ENABLE_TASK_CREATION_ACCORDING_TO_THE_AGENT = 20;
	private static final long ENABLE_TASK_OBS_AS_DESCRIPTION_ON_BATCH_EXECUTION_LIST = 21;
	private static final long FORCE_URL_FROM_MULTIMEDIA_URL_SECTION_FIELD_OPEN_ON_EXTERNAL_BROWSER = 22;
	private static final long HIDE_SYNC_MENU = 23;
	private static final long IGNORE_TRACKING_GPS_PRECISION_ON_EXECUTION_RADIUS = 24;
	private static final long IGNORE_TRACKING_GPS_PRECISION_ON_TRAVELED_DISTANCE_CALCULATION = 25;
	private static final long LEGACY_MODE_ON_LIST_EXPRESSIONS = 26;
	private static final long MUST_RETRY_GET_GEOCOORDINATES_WITH_ANOTHER_PROVIDER = 27;
	private static final long SHOW_ITEMS_WITH_LIMITED_HEIGHT_ON_MOBILE_COMMERCE_MODE = 28;
	private static final long USE_COORDINATES_BEFORE_ADDRESS_ON_SHOW_MAP = 29;
	private static final long USE_QR_DROID_APP_TO_READ_QR_CODE = 30;

	/**
	 * Meaningful only on a single stored row; the combined instance built from a list leaves it at
	 * 0.
	 */
	private long featureId;
	/**
	 * Filled once by the list constructor and never cleared; with the no-arg constructor it stays
	 * empty, so every getter returns false.
	 */
	private final Set<Long> enabledFeatureIds = new HashSet<Long>();

	/**
	 * Used for one stored row, with featureId set afterwards. The flags of such an instance stay
	 * off, because setFeatureId does not touch the set.
	 */
	public FeatureToggle() {
	}

	/**
	 * Junta as linhas guardadas: liga a funcionalidade de cada uma.
	 */
	public FeatureToggle(List<FeatureToggle> storedToggles) {
		// Duplicate ids collapse in the set, so two rows with id 16 count once. An empty list
		// turns all flags off, and a null list throws NullPointerException on this loop.
		for (FeatureToggle storedToggle : storedToggles) {
			enabledFeatureIds.add(storedToggle.getFeatureId());
		}
	}

	/**
	 * The long argument is boxed to Long before the HashSet lookup, which matches the Long values
	 * added from getFeatureId. Example: rows with ids 16 and 23 give true for isEnablePhotoEditor
	 * and isHideSyncMenu and false for all others.
	 */
	private boolean isEnabled(long feature) {
		return enabledFeatureIds.contains(feature);
	}

	public long getFeatureId() {
		return featureId;
	}

	/**
	 * Changes only this row's id; enabledFeatureIds is not updated, even on an instance that
	 * already holds a set.
	 */
	public void setFeatureId(long featureId) {
		this.featureId = featureId;
	}

	/**
	 * Id 1; every getter below follows the same pattern of one constant checked through isEnabled.
	 */
	public boolean isAllowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem() {
		return isEnabled(ALLOWS_EXECUTE_ITEM_ON_EXACT_SEARCH_WHEN_SECTION_USES_DUPICATED_ITEM);
	}

	public boolean isCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction() {
		return isEnabled(CHECK_IF_CUSTOM_FIELD_HAS_CUSTOM_ENTITY_RELATIONSHIP_ON_CUSTOM_ENTITY_MULTIPLE_FILTER_FUNCTION);
	}

	public boolean isDisableCountItemsWhenGroupingMasterAndItemGroup() {
		return isEnabled(DISABLE_COUNT_ITEMS_WHEN_GROUPING_MASTER_AND_ITEM_GROUP);
	}

	public boolean isEnableCognexAsBarcodeReader() {
		return isEnabled(ENABLE_COGNEX_AS_BARCODE_READER);
	}

	public boolean isEnableCognexHighResolution() {
		return isEnabled(ENABLE_COGNEX_HIGH_RESOLUTION);
	}

	public boolean isEnableContainsLegacyMode() {
		return isEnabled(ENABLE_CONTAINS_LEGACY_MODE);
	}

	public boolean isEnableControlOverOnAndOffZebraBarcodeReader() {
		return isEnabled(ENABLE_CONTROL_OVER_ON_AND_OFF_ZEBRA_BARCODE_READER);
	}

	public boolean isEnableDarcyPachecoRules() {
		return isEnabled(ENABLE_DARCY_PACHECO_RULES);
	}

	public boolean isEnableDeleteMediaFromMediaGalleryAfterPhotoTaken() {
		return isEnabled(ENABLE_DELETE_MEDIA_FROM_MEDIA_GALLERY_AFTER_PHOTO_TAKEN);
	}

	public boolean isEnableGetOnlyOneRecordOnCustomEntityOperand() {
		return isEnabled(ENABLE_GET_ONLY_ONE_RECORD_ON_CUSTOM_ENTITY_OPERAND);
	}

	public boolean isEnableGpsTrackingIntervalLessThanMinimalValue() {
		return isEnabled(ENABLE_GPS_TRACKING_INTERVAL_LESS_THAN_MINIMAL_VALUE);
	}

	public boolean isEnableKeyboardImeActionNextOnSectionFields() {
		return isEnabled(ENABLE_KEYBOARD_IME_ACTION_NEXT_ON_SECTION_FIELDS);
	}

	public boolean isEnableLoadManagementPanelByWebview() {
		return isEnabled(ENABLE_LOAD_MANAGEMENT_PANEL_BY_WEBVIEW);
	}

	public boolean isEnableLogoOnActivityTasks() {
		return isEnabled(ENABLE_LOGO_ON_ACTIVITY_TASKS);
	}

	public boolean isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps() {
		return isEnabled(ENABLE_OPEN_GEOCOORDINATES_OR_ADDRESS_ONLY_ON_GOOGLE_MAPS);
	}

	public boolean isEnablePhotoEditor() {
		return isEnabled(ENABLE_PHOTO_EDITOR);
	}

	public boolean isEnableSaveAndRestoreAndroidContext() {
		return isEnabled(ENABLE_SAVE_AND_RESTORE_ANDROID_CONTEXT);
	}

	public boolean isEnableScanditAsBarcodeReader() {
		return isEnabled(ENABLE_SCANDIT_AS_BARCODE_READER);
	}

	public boolean isEnableSyncPhotoUsingLoginRoute() {
		return isEnabled(ENABLE_SYNC_PHOTO_USING_LOGIN_ROUTE);
	}

	public boolean isEnableTaskCreationAccordingToTheAgent() {
		return isEnabled(ENABLE_TASK_CREATION_ACCORDING_TO_THE_AGENT);
	}

	public boolean isEnableTaskObsAsDescriptionOnBatchExecutionList() {
		return isEnabled(ENABLE_TASK_OBS_AS_DESCRIPTION_ON_BATCH_EXECUTION_LIST);
	}

	public boolean isForceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser() {
		return isEnabled(FORCE_URL_FROM_MULTIMEDIA_URL_SECTION_FIELD_OPEN_ON_EXTERNAL_BROWSER);
	}

	public boolean isHideSyncMenu() {
		// Id 23; true only when some row passed to the list constructor had featureId 23.
		return isEnabled(HIDE_SYNC_MENU);
	}

	public boolean isIgnoreTrackingGpsPrecisionOnExecutionRadius() {
		return isEnabled(IGNORE_TRACKING_GPS_PRECISION_ON_EXECUTION_RADIUS);
	}

	public boolean isIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation() {
		return isEnabled(IGNORE_TRACKING_GPS_PRECISION_ON_TRAVELED_DISTANCE_CALCULATION);
	}

	public boolean isLegacyModeOnListExpressions() {
		return isEnabled(LEGACY_MODE_ON_LIST_EXPRESSIONS);
	}

	public boolean isMustRetryGetGeocoordinatesWithAnotherProvider() {
		return isEnabled(MUST_RETRY_GET_GEOCOORDINATES_WITH_ANOTHER_PROVIDER);
	}

	public boolean isShowItemsWithLimitedHeightOnMobileCommerceMode() {
		return isEnabled(SHOW_ITEMS_WITH_LIMITED_HEIGHT_ON_MOBILE_COMMERCE_MODE);
	}

	public boolean isUseCoordinatesBeforeAddressOnShowMap() {
		return isEnabled(USE_COORDINATES_BEFORE_ADDRESS_ON_SHOW_MAP);
	}

	/**
	 * Id 30, the highest defined; a stored row with id 31 or more turns on nothing.
	 */
	public boolean isUseQRDroidAppToReadQRCode() {
		return isEnabled(USE_QR_DROID_APP_TO_READ_QR_CODE);
	}

}
