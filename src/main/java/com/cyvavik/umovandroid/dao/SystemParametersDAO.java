/*
 * Maps the app-wide SystemParameters settings to the SYSTEMPARAMETERS table and back through the
 * DAO base class. readFromCursor builds a new object from the current row, and
 * setContentValuesToCreateOrUpdate fills ContentValues with the same columns under the same names.
 * Adding a setting therefore means a column in both methods and in the table. Flags are written as
 * Java booleans and read back by testing the stored integer for 1, times and dates stay strings,
 * and the task exhibition type is stored as its integer identifier.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;

/**
 * The single SYSTEMPARAMETERS row. It has no key, so update and delete act on the whole table.
 */
public class SystemParametersDAO extends DAO<SystemParameters> {

	public SystemParametersDAO(Context context) {
		super("SYSTEMPARAMETERS", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(SystemParameters systemParameters) {
		return null;
	}

	@Override
	protected SystemParameters readFromCursor(Cursor cursor) {
		// Reads one row by column name through CursorReader, so column order in the table does not
		// matter, but every name here must match a table column exactly.
		CursorReader reader = new CursorReader(cursor);
		SystemParameters systemParameters = new SystemParameters();
		// Two server endpoints are kept, each split into url, port and complement; ports are read
		// as ints and nothing here joins the parts into an address.
		systemParameters.setUrl1(reader.getString("url1"));
		systemParameters.setPort1(reader.getInt("port1"));
		systemParameters.setComplement1(reader.getString("complement1"));
		systemParameters.setUrl2(reader.getString("url2"));
		systemParameters.setPort2(reader.getInt("port2"));
		systemParameters.setComplement2(reader.getString("complement2"));
		// Flag columns throughout are read with getInt(...) == 1, so any stored value other than 1
		// reads as false.
		systemParameters.setSecureConnection(reader.getInt("secureConnection") == 1);
		systemParameters.setGeoPositionUrl(reader.getString("geoPositionUrl"));
		// Package size and the timeout values are plain ints with no unit conversion or range
		// check in this class.
		systemParameters.setSizePackageSync(reader.getInt("sizePackageSync"));
		systemParameters.setTimeOutGps(reader.getInt("timeOutGps"));
		systemParameters.setTimeTimeOutConnection(reader.getInt("timeTimeOutConnection"));
		systemParameters.setEnableTimeOutConnection(reader.getInt("enableTimeOutConnection") == 1);
		// Image size is a plain int; its unit is whatever the writer used.
		systemParameters.setImageSize(reader.getInt("imageSize"));
		systemParameters.setGpsRetryAfterFinishActivityTimeInSeconds(reader.getInt("gpsRetryAfterFinishActivityTimeInSeconds"));
		systemParameters.setDataCompressionEnable(reader.getInt("dataCompressionEnable") == 1);
		// Start time, the downtime window and the create time are kept as the strings the caller
		// stored; nothing here parses or validates them.
		systemParameters.setAppStartTime(reader.getString("appStartTime"));
		systemParameters.setDowntimeStart(reader.getString("downtimeStart"));
		systemParameters.setDowntimeEnd(reader.getString("downtimeEnd"));
		systemParameters.setuMovActivityCreateTime(reader.getString("uMovActivityCreateTime"));
		systemParameters.setHasCreateLeastOneTask(reader.getInt("hasCreateLeastOneTask") == 1);
		systemParameters.setMustDownloadLogo1(reader.getInt("mustDownloadLogo1") == 1);
		systemParameters.setMustDownloadLogo2(reader.getInt("mustDownloadLogo2") == 1);
		systemParameters.setUrlLogo1(reader.getString("urlLogo1"));
		systemParameters.setUrlLogo2(reader.getString("urlLogo2"));
		// Locale is stored as a string and is not converted to a java.util.Locale here.
		systemParameters.setLocale(reader.getString("locale"));
		systemParameters.setManagementPanelUrl(reader.getString("managementPanelUrl"));
		// Authentication types are held in one int column; this class does not split it into
		// separate types.
		systemParameters.setAuthenticationTypes(reader.getInt("authenticationTypes"));
		// Read as a long, like the other ids in these DAOs.
		systemParameters.setDefaultItemId(reader.getLong("defaultItemId"));
		systemParameters.setChangePassword(reader.getInt("changePassword") == 1);
		systemParameters.setMandatorySyncOnFirstDayOperation(reader.getInt("mandatorySyncOnFirstDayOperation") == 1);
		systemParameters.setShowWebRouter(reader.getInt("showWebRouter") == 1);
		systemParameters.setAllowsManualRouting(reader.getInt("allowsManualRouting") == 1);
		// Routing flags and the radius are independent columns; this class does not enforce that
		// the radius is used only when shouldDoRoutingWithRadius is set.
		systemParameters.setAllowsGoogleRouting(reader.getInt("allowsGoogleRouting") == 1);
		systemParameters.setShouldDoRoutingWithRadius(reader.getInt("shouldDoRoutingWithRadius") == 1);
		systemParameters.setRadiusKmForRouting(reader.getInt("radiusKmForRouting"));
		systemParameters.setWebRouterUrl(reader.getString("webRouterUrl"));
		systemParameters.setRoutingFormTypeIsUntilCurrentDate(reader.getInt("routingFormTypeIsUntilCurrentDate") == 1);
		// The five GPS tracking settings are read as ints and passed to the setters unchanged.
		systemParameters.setGpsTrackingTimeInterval(reader.getInt("gpsTrackingTimeInterval"));
		systemParameters.setGpsTrackingDistanceInterval(reader.getInt("gpsTrackingDistanceInterval"));
		systemParameters.setGpsTrackingMinimalDistanceBetweenTwoCoordinates(reader.getInt("gpsTrackingMinimalDistanceBetweenTwoCoordinates"));
		systemParameters.setGpsTrackingNativeCaptureAccuracy(reader.getInt("gpsTrackingNativeCaptureAccuracy"));
		systemParameters.setGpsTrackingMinimalCoordinatePrecision(reader.getInt("gpsTrackingMinimalCoordinatePrecision"));
		systemParameters.setGpsTrackingUsesGooglePlayService(reader.getInt("gpsTrackingUsesGooglePlayService") == 1);
		systemParameters.setConvertKilometersToMiles(reader.getInt("convertKilometersToMiles") == 1);
		systemParameters.setEnablePushNotification(reader.getInt("enablePushNotification") == 1);
		systemParameters.setShowActivityType(reader.getInt("showActivityType") == 1);
		// The stored integer goes through TasksExhibitionType.parseByIdentifier, the inverse of
		// the getIdentifier() call on the write side; the two must stay in step for the value to
		// round-trip.
		systemParameters.setTaskExhibitionType(TasksExhibitionType.parseByIdentifier(reader.getInt("taskExhibitionType")));
		systemParameters.setUsesSmallSizeForIconDownloads(reader.getInt("usesSmallSizeForIconDownloads") == 1);
		// The two barcode scanner modes, one for item search and one for task search, are separate
		// int columns.
		systemParameters.setBarcodeScannerModeItemSearch(reader.getInt("barcodeScannerModeItemSearch"));
		systemParameters.setBarcodeScannerModeTaskSearch(reader.getInt("barcodeScannerModeTaskSearch"));
		// Read as a long because available space can exceed the int range; with getInt a value
		// above 2147483647 could not be held.
		systemParameters.setAvailableSpaceInSdCard(reader.getLong("availableSpaceInSdCard"));
		systemParameters.setAutomaticDateTimeSettings(reader.getInt("automaticDateTimeSettings") == 1);
		systemParameters.setShowAlertIconOnTaskWithSomeExecution(reader.getInt("showAlertIconOnTaskWithSomeExecution") == 1);
		// The default image URLs for activities, activity types, items, locations, sections and
		// subgroups are six separate string columns, stored as given.
		systemParameters.setUrlActivityImageDefault(reader.getString("urlActivityImageDefault"));
		systemParameters.setUrlActivityTypeImageDefault(reader.getString("urlActivityTypeImageDefault"));
		systemParameters.setUrlItemImageDefault(reader.getString("urlItemImageDefault"));
		systemParameters.setUrlLocationImageDefault(reader.getString("urlLocationImageDefault"));
		systemParameters.setUrlSectionImageDefault(reader.getString("urlSectionImageDefault"));
		systemParameters.setUrlSubgroupImageDefault(reader.getString("urlSubgroupImageDefault"));
		systemParameters.setUrlBaseFromHistoricals(reader.getString("urlBaseFromHistoricals"));
		// limitListItems and syncModeTaskBeginHistorical are plain int codes, and no range is
		// checked here.
		systemParameters.setLimitListItems(reader.getInt("limitListItems"));
		// The minimal supported version is a string, so no comparison with the running version
		// happens here.
		systemParameters.setMinimalVersionSupported(reader.getString("minimalVersionSupported"));
		systemParameters.setSyncModeTaskBeginHistorical(reader.getInt("syncModeTaskBeginHistorical"));
		systemParameters.setDisableSearchTasks(reader.getInt("disableSearchTasks") == 1);
		// The last three flags are written through canCreateTask, canCreateLocation and
		// hasAutomaticBackgroundSync rather than is getters, but are stored and read the same way
		// as the other flags.
		systemParameters.setCreateTask(reader.getInt("createTask") == 1);
		systemParameters.setCreateLocation(reader.getInt("createLocation") == 1);
		systemParameters.setAutomaticBackgroundSync(reader.getInt("automaticBackgroundSync") == 1);
		return systemParameters;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(SystemParameters systemParameters, ContentValues values) {
		values.put("url1", systemParameters.getUrl1());
		// Ports are written as ints next to their url and complement, keeping each endpoint's
		// three parts in separate columns.
		values.put("port1", systemParameters.getPort1());
		values.put("complement1", systemParameters.getComplement1());
		values.put("url2", systemParameters.getUrl2());
		values.put("port2", systemParameters.getPort2());
		values.put("complement2", systemParameters.getComplement2());
		values.put("secureConnection", systemParameters.isSecureConnection());
		values.put("geoPositionUrl", systemParameters.getGeoPositionUrl());
		values.put("sizePackageSync", systemParameters.getSizePackageSync());
		values.put("timeOutGps", systemParameters.getTimeOutGps());
		values.put("timeTimeOutConnection", systemParameters.getTimeTimeOutConnection());
		values.put("enableTimeOutConnection", systemParameters.isEnableTimeOutConnection());
		values.put("imageSize", systemParameters.getImageSize());
		values.put("gpsRetryAfterFinishActivityTimeInSeconds", systemParameters.getGpsRetryAfterFinishActivityTimeInSeconds());
		values.put("dataCompressionEnable", systemParameters.isDataCompressionEnable());
		values.put("appStartTime", systemParameters.getAppStartTime());
		values.put("downtimeStart", systemParameters.getDowntimeStart());
		values.put("downtimeEnd", systemParameters.getDowntimeEnd());
		values.put("uMovActivityCreateTime", systemParameters.getuMovActivityCreateTime());
		values.put("hasCreateLeastOneTask", systemParameters.isHasCreateLeastOneTask());
		values.put("mustDownloadLogo1", systemParameters.isMustDownloadLogo1());
		values.put("mustDownloadLogo2", systemParameters.isMustDownloadLogo2());
		values.put("urlLogo1", systemParameters.getUrlLogo1());
		values.put("urlLogo2", systemParameters.getUrlLogo2());
		values.put("locale", systemParameters.getLocale());
		values.put("managementPanelUrl", systemParameters.getManagementPanelUrl());
		values.put("authenticationTypes", systemParameters.getAuthenticationTypes());
		// Long ids and sizes are put as longs, matching the getLong reads.
		values.put("defaultItemId", systemParameters.getDefaultItemId());
		values.put("changePassword", systemParameters.isChangePassword());
		values.put("mandatorySyncOnFirstDayOperation", systemParameters.isMandatorySyncOnFirstDayOperation());
		values.put("showWebRouter", systemParameters.isShowWebRouter());
		values.put("allowsManualRouting", systemParameters.isAllowsManualRouting());
		values.put("allowsGoogleRouting", systemParameters.isAllowsGoogleRouting());
		values.put("shouldDoRoutingWithRadius", systemParameters.isShouldDoRoutingWithRadius());
		values.put("radiusKmForRouting", systemParameters.getRadiusKmForRouting());
		values.put("webRouterUrl", systemParameters.getWebRouterUrl());
		values.put("routingFormTypeIsUntilCurrentDate", systemParameters.isRoutingFormTypeIsUntilCurrentDate());
		// GPS tracking intervals and thresholds are written as the getters return them, with no
		// conversion.
		values.put("gpsTrackingTimeInterval", systemParameters.getGpsTrackingTimeInterval());
		values.put("gpsTrackingDistanceInterval", systemParameters.getGpsTrackingDistanceInterval());
		values.put("gpsTrackingMinimalDistanceBetweenTwoCoordinates", systemParameters.getGpsTrackingMinimalDistanceBetweenTwoCoordinates());
		values.put("gpsTrackingNativeCaptureAccuracy", systemParameters.getGpsTrackingNativeCaptureAccuracy());
		values.put("gpsTrackingMinimalCoordinatePrecision", systemParameters.getGpsTrackingMinimalCoordinatePrecision());
		values.put("gpsTrackingUsesGooglePlayService", systemParameters.isGpsTrackingUsesGooglePlayService());
		values.put("convertKilometersToMiles", systemParameters.isConvertKilometersToMiles());
		values.put("enablePushNotification", systemParameters.isEnablePushNotification());
		values.put("showActivityType", systemParameters.isShowActivityType());
		// getTaskExhibitionType() is dereferenced, so the parameters must have a task exhibition
		// type before saving; a null type throws NullPointerException.
		values.put("taskExhibitionType", systemParameters.getTaskExhibitionType().getIdentifier());
		values.put("usesSmallSizeForIconDownloads", systemParameters.isUsesSmallSizeForIconDownloads());
		values.put("barcodeScannerModeItemSearch", systemParameters.getBarcodeScannerModeItemSearch());
		values.put("barcodeScannerModeTaskSearch", systemParameters.getBarcodeScannerModeTaskSearch());
		// Written as a long, so large free-space values keep their full range.
		values.put("availableSpaceInSdCard", systemParameters.getAvailableSpaceInSdCard());
		values.put("automaticDateTimeSettings", systemParameters.isAutomaticDateTimeSettings());
		values.put("showAlertIconOnTaskWithSomeExecution", systemParameters.isShowAlertIconOnTaskWithSomeExecution());
		values.put("urlActivityImageDefault", systemParameters.getUrlActivityImageDefault());
		values.put("urlActivityTypeImageDefault", systemParameters.getUrlActivityTypeImageDefault());
		values.put("urlItemImageDefault", systemParameters.getUrlItemImageDefault());
		values.put("urlLocationImageDefault", systemParameters.getUrlLocationImageDefault());
		values.put("urlSectionImageDefault", systemParameters.getUrlSectionImageDefault());
		values.put("urlSubgroupImageDefault", systemParameters.getUrlSubgroupImageDefault());
		values.put("urlBaseFromHistoricals", systemParameters.getUrlBaseFromHistoricals());
		values.put("limitListItems", systemParameters.getLimitListItems());
		values.put("minimalVersionSupported", systemParameters.getMinimalVersionSupported());
		values.put("syncModeTaskBeginHistorical", systemParameters.getSyncModeTaskBeginHistorical());
		values.put("disableSearchTasks", systemParameters.isDisableSearchTasks());
		values.put("createTask", systemParameters.canCreateTask());
		values.put("createLocation", systemParameters.canCreateLocation());
		values.put("automaticBackgroundSync", systemParameters.hasAutomaticBackgroundSync());
	}
}
