/*
 * Creates the local SQLite schema from TABLES, a list of pairs that hold a table name and its
 * column definitions as one string. createDatabase turns each pair, in list order, into a CREATE
 * TABLE IF NOT EXISTS statement run on the database it is handed. Most tables declare no primary
 * key, so SQL does not stop rows with equal ids. Tables whose id is INTEGER PRIMARY KEY
 * AUTOINCREMENT use it as the rowid, which is what last_insert_rowid() returns after an insert.
 * Column names that are double-quoted, such as "type" or "date", are read by SQLite as
 * identifiers.
 */
package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Builds every table of the local database. Each column carries a type, because Criteria quotes
 * its values ('1') and only typed columns compare them as numbers. Working tables whose DAO
 * leaves out an unsaved id get an autoincrement id.
 */
public class DataBaseCreator {

	/**
	 * Table name and column definitions, in creation order. DataBaseUpdater reads the same list.
	 */
	static final String[][] TABLES = {
			// tasks, activities and forms
			{"TASK", "id INTEGER, locationId INTEGER, dateAndTime TEXT, observation TEXT, priority INTEGER, customField1 TEXT, customField2 TEXT, customField3 TEXT, customField4 TEXT, customField5 TEXT, customField6 TEXT, customField7 TEXT, customField8 TEXT, customField9 TEXT, customField10 TEXT, description TEXT, ordination TEXT, expectedEndingDateAndTime TEXT, minutesOfToleranceBeforeDateTime TEXT, minutesOfToleranceAfterDateTime TEXT, minutesOfToleranceBeforeEnd TEXT, minutesOfToleranceAfterEnd TEXT, recreateTaskAfterFinish INTEGER, acceleratedActivityTaskId INTEGER, locationDescription TEXT, locationAddress TEXT, locationAlternativeId TEXT, locationCorporateName TEXT, urlIconDownload TEXT, validateDateTime INTEGER, groupingField TEXT, grouping TEXT, taskTypeId INTEGER, activityTypeId INTEGER, alternativeId TEXT, taskToken TEXT, searchableColumnWithoutAccentsAndCedilla TEXT, searchableLocationAlternativeIdColumn TEXT, searchableLocationDescriptionColumn TEXT, searchableLocationAddressColumn TEXT, searchableObservationColumn TEXT, searchableLocationCorporateNameColumn TEXT, startDateAndTime TEXT, hasBeginExecutionHistorical INTEGER, hasMandatoryActivity INTEGER, usingInternalId INTEGER"},
			{"TASKTYPE", "centralId INTEGER, description TEXT, hasEarlyStart INTEGER, hasLateStart INTEGER, hasEarlyEnd INTEGER, hasLateEnd INTEGER, alternativeId TEXT, enableChat INTEGER, tasksCanBeScripted INTEGER"},
			{"TASKITEM", "id INTEGER, taskId INTEGER, itemId INTEGER"},
			{"TASKFIELD", "fieldId INTEGER, defaultValue TEXT, editable INTEGER, mandatory INTEGER, showOnView INTEGER"},
			{"TASKCONFERENCE", "id INTEGER"},
			{"DELETEDTASKS", "taskId INTEGER, locationId INTEGER"},
			{"TASKACTIVITYTASKRELATIONSHIP", "id INTEGER, taskId INTEGER, activityTaskId INTEGER, executed INTEGER, finalized INTEGER, mandatoryActivityTaskOnTaskRelationship INTEGER, activityTaskKeepOnMobile INTEGER"},
			{"ACTIVITYTYPE", "id INTEGER, description TEXT, urlIconDownload TEXT, calculateTraveledDistance INTEGER, showCountTasksByActivityType INTEGER, showHeaderDataLocationAndTask INTEGER"},
			{"ACTIVITYTASK", "id INTEGER, description TEXT, alternativeId TEXT, activityTypeId INTEGER, executionType INTEGER, communicationType INTEGER, captureGps INTEGER, activityTaskTemplateType TEXT, shareDataType INTEGER, urlIconDownload TEXT, consultation INTEGER, sideMenu INTEGER, sideMenuMandatoryAsFirstExecution INTEGER, sideMenuMandatoryExecutionOnFirstActionOnDay INTEGER, recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit INTEGER, showCancelMessageOnExit INTEGER, showCodeForCancellation INTEGER, shareDataWithUMovApps INTEGER, canSuspendExecution INTEGER"},
			{"SECTION", "id INTEGER, activityTaskId INTEGER, description TEXT, alternativeId TEXT, ordination INTEGER, mandatory INTEGER, urlIconDownload TEXT, typeLinkItems INTEGER, mixId INTEGER, allowDuplicateItems INTEGER, itemCompletionMode INTEGER, collectedItemsMode INTEGER, usesDefaultItem INTEGER, itemGrouping INTEGER, modeExecuteItem INTEGER, playBeepOnItemsSearchMode INTEGER, itemExhibitionType INTEGER, canChangeExibitionType INTEGER, finalizationSectionIcon INTEGER, activityFinisher INTEGER, activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted INTEGER, consultationSection INTEGER, executeItemBySearchOrSelectWithFocus INTEGER, executeItemOnSearchResultWithOnlyOneElement INTEGER, executeItemOnlyBySearch INTEGER, mustCleanSearchCriteriaAfterItemNotLocalized INTEGER, mustGoToNextItem INTEGER, showItemIcon INTEGER, showSingleItem INTEGER, typeFilterItemsByTaskAndLocation INTEGER, checkGroupAndSubgroupWhenAllItemsHasFilled INTEGER, checkGroupAndSubgroupWhenAtLeastOneItemHasFilled INTEGER, itemsOrderedByIdsFromContainsExpression INTEGER"},
			{"FIELD", "id INTEGER, sectionId INTEGER, description TEXT, alternativeId TEXT, fieldType TEXT, listType TEXT, inputMethod INTEGER, fieldSize INTEGER, decimalSize INTEGER, fieldSizeMinimum INTEGER, acceptNull INTEGER, editable INTEGER, visible INTEGER, orderIndex INTEGER, showAtCheckData INTEGER, singleValue INTEGER, tip TEXT, trueBooleanValue TEXT, falseBooleanValue TEXT, applyMask INTEGER, subType TEXT, listData TEXT, referenceSectionForSectionFieldType INTEGER, webOpeningMode TEXT, roundingNumericField INTEGER, keepsLeadingZeros INTEGER, lineBreak INTEGER, fieldOrdinationOnGrid TEXT, openCameraWithScanApp INTEGER, hasEditPhoto INTEGER, structuralFunction TEXT, fieldShowAtItemsList INTEGER, showNoneOfPreviousOption INTEGER, additionalSettings TEXT, shareField INTEGER, userMustWaitForGeopositionToLeaveFieldsScreen INTEGER, hideIfWithoutContent INTEGER"},
			{"ENABLEDACTIVITY", "id INTEGER, description TEXT"},
			{"ANCESTORACTIVITYTASK", "id INTEGER"},
			{"ACTIVITYLOCATIONMIX", "id INTEGER"},
			{"SUSPENDEDACTIVITYANDTASK", "activityId INTEGER, taskId INTEGER, incompletedSectionId INTEGER, incompletedItemGroupId INTEGER, incompletedItemId INTEGER"},
			{"TaskExceededExecutionTime", "taskId INTEGER, dateAndTime TEXT, timeAlreadyExceeded INTEGER"},
			{"TaskGPSState", "id INTEGER PRIMARY KEY AUTOINCREMENT, taskId INTEGER, ordination INTEGER, insideExecutionRadius INTEGER, lastCalculatedDistanceToUser REAL, enteredRadiusNow INTEGER, leftRadiusNow INTEGER, insideExecutionRadiusAtLeastOnce INTEGER, alertShownAndDismissedSinceEnteredRadius INTEGER, dateAndTime TEXT, alertShownAndDismissedSinceLeftRadius INTEGER"},
			{"TASKEXECUTIONMANAGERSTORABLE", "id INTEGER PRIMARY KEY AUTOINCREMENT, currentTaskId INTEGER, currentActivityTypeId INTEGER, currentActivityTaskId INTEGER, currentSectionId INTEGER, currentMasterGroupId INTEGER, currentItemGroupId INTEGER, currentItemId INTEGER, currentActivityHistoricalId INTEGER, activityTaskFinalized INTEGER, currentTaskTypeId INTEGER"},
			{"EXECUTIONSTATE", "incompleteItemTaskId INTEGER, incompleteItemActivityId INTEGER, incompleteItemSectionId INTEGER, incompleteItemSubgroupId INTEGER, incompleteItemId INTEGER, incompleteGroupingDuplicateItemId INTEGER, incompleteActivityHistoricalId INTEGER"},
			// items
			{"ITEM", "id INTEGER, description TEXT, alternativeId TEXT, groupId INTEGER, masterGroupId INTEGER, customField1 TEXT, customField2 TEXT, customField3 TEXT, customField4 TEXT, customField5 TEXT, customField6 TEXT, customField7 TEXT, customField8 TEXT, customField9 TEXT, customField10 TEXT, tags TEXT, urlIconDownload TEXT, dateTimeOnInsertOrUpdateItem INTEGER"},
			{"ITEMGROUP", "id INTEGER, description TEXT, masterGroupId INTEGER, urlIconDownload TEXT, alternativeId TEXT, exhibitionOrder INTEGER"},
			{"MASTERGROUP", "id INTEGER, description TEXT, urlIconDownload TEXT, alternativeId TEXT, exhibitionOrder INTEGER"},
			{"ITEMMIX", "mixId INTEGER, itemId INTEGER, ordination INTEGER, id INTEGER"},
			{"ITEMSTAGS", "itemId INTEGER, tag TEXT"},
			{"ADDITIONALITEMINFO", "itemId INTEGER, sectionId INTEGER, locationId INTEGER, info TEXT"},
			{"SECTIONITEM", "id INTEGER, sectionId INTEGER, itemId INTEGER, mandatory INTEGER, ordination INTEGER"},
			{"SECTIONITEMGROUP", "id INTEGER, sectionId INTEGER, itemGroupId INTEGER"},
			{"SEARCHITEMSSETTINGS", "id INTEGER, recordId TEXT, sectionId INTEGER, toConsult INTEGER, isCustomField INTEGER"},
			// locations
			{"LOCATION", "centralId INTEGER, description TEXT, alternativeId TEXT, geoCoordinate TEXT, street TEXT, streetNumber TEXT, streetComplement TEXT, streetType TEXT, neighborhood TEXT, zipCode TEXT, city TEXT, state TEXT, country TEXT, locationTypeId TEXT, customFieldsUniqueField TEXT"},
			{"LOCATIONTYPE", "id INTEGER, description TEXT"},
			{"LOCATIONITEM", "id INTEGER, locationId INTEGER, itemId INTEGER"},
			{"LOCATIONFIELD", "fieldId INTEGER, visible INTEGER, showOnEdit INTEGER, mandatory INTEGER, value TEXT, exhibitionIndex INTEGER"},
			{"LOCATIONFIELDVALUE", "fieldId INTEGER, valueId TEXT, valueDescription TEXT"},
			{"LOCATIONDATAHISTORICAL", "locationCentralId INTEGER, location TEXT, customFieldsJson TEXT, createTaskToNewLocation INTEGER"},
			// custom fields and entities
			{"CUSTOMFIELD", "centralId INTEGER, description TEXT, \"type\" TEXT, allowedToView INTEGER, entityRelationship INTEGER, customEntityId INTEGER, displayOrder INTEGER, internalListField TEXT, externalListField TEXT, defaultValue TEXT, alternativeId TEXT, mandatory INTEGER, \"size\" INTEGER, structural INTEGER, structuralFunction TEXT, \"function\" TEXT, active INTEGER, editable INTEGER, subType TEXT, showAsSearchCriteria INTEGER"},
			{"CUSTOMFIELDVALUE", "id INTEGER PRIMARY KEY AUTOINCREMENT, customFieldId INTEGER, entityType INTEGER, entityId INTEGER, customEntityId INTEGER, internalValue TEXT, externalValue TEXT, centralId INTEGER"},
			{"CUSTOMENTITY", "id INTEGER, description TEXT, customFieldsAsString TEXT"},
			{"CUSTOMENTITYENTRY", "id INTEGER, customEntityId INTEGER, description TEXT, alternativeId TEXT"},
			// expressions
			{"VALIDATIONEXPRESSION", "id INTEGER PRIMARY KEY AUTOINCREMENT, objectType INTEGER, objectId INTEGER, moment INTEGER, expression TEXT, whatDoIfReturnsFalse INTEGER, validationMessage TEXT, playAlertOnError INTEGER, ordination INTEGER, executeOnlyIfFieldIsVisible INTEGER, clearFieldsOfLastShowedPageWhenValidationIsFalse INTEGER, showMessageAsToast INTEGER, negativeOrPositiveSentence TEXT, expressionSeparatorToken TEXT"},
			{"VALUEEXPRESSION", "id INTEGER PRIMARY KEY AUTOINCREMENT, objectType INTEGER, objectId INTEGER, activityId INTEGER, sectionId INTEGER, fieldId INTEGER, moment INTEGER, expression TEXT, ordination INTEGER"},
			{"RETROALIMENTATIONROLLBACK", "activityHistoricalId INTEGER, sectionId INTEGER, itemId INTEGER, groupingDuplicatedItem INTEGER, recordId INTEGER, customFieldId INTEGER, sectionFieldValue TEXT, reverseOperator TEXT"},
			// agent, parameters and settings
			{"AGENT", "centralId INTEGER, name TEXT, login TEXT, password TEXT, token TEXT, loginType TEXT, memorizePassword INTEGER, street TEXT, streetNumber TEXT, addressComplement TEXT, neighborhood TEXT, zipCode TEXT, state TEXT, city TEXT, country TEXT, addressGeocoordinate TEXT, alternativeIdentifier TEXT, linkedWithFacebook INTEGER, lastCapturedLatitude REAL, lastCapturedLongitude REAL"},
			{"SYSTEMPARAMETERS", "url1 TEXT, port1 INTEGER, complement1 TEXT, url2 TEXT, port2 INTEGER, complement2 TEXT, secureConnection INTEGER, geoPositionUrl TEXT, sizePackageSync INTEGER, timeOutGps INTEGER, timeTimeOutConnection INTEGER, enableTimeOutConnection INTEGER, imageSize INTEGER, gpsRetryAfterFinishActivityTimeInSeconds INTEGER, dataCompressionEnable INTEGER, appStartTime TEXT, downtimeStart TEXT, downtimeEnd TEXT, uMovActivityCreateTime TEXT, hasCreateLeastOneTask INTEGER, mustDownloadLogo1 INTEGER, mustDownloadLogo2 INTEGER, urlLogo1 TEXT, urlLogo2 TEXT, locale TEXT, managementPanelUrl TEXT, authenticationTypes INTEGER, defaultItemId INTEGER, changePassword INTEGER, mandatorySyncOnFirstDayOperation INTEGER, showWebRouter INTEGER, allowsManualRouting INTEGER, allowsGoogleRouting INTEGER, shouldDoRoutingWithRadius INTEGER, radiusKmForRouting INTEGER, webRouterUrl TEXT, routingFormTypeIsUntilCurrentDate INTEGER, gpsTrackingTimeInterval INTEGER, gpsTrackingDistanceInterval INTEGER, gpsTrackingMinimalDistanceBetweenTwoCoordinates INTEGER, gpsTrackingNativeCaptureAccuracy INTEGER, gpsTrackingMinimalCoordinatePrecision INTEGER, gpsTrackingUsesGooglePlayService INTEGER, convertKilometersToMiles INTEGER, enablePushNotification INTEGER, showActivityType INTEGER, taskExhibitionType INTEGER, usesSmallSizeForIconDownloads INTEGER, barcodeScannerModeItemSearch INTEGER, barcodeScannerModeTaskSearch INTEGER, availableSpaceInSdCard INTEGER, automaticDateTimeSettings INTEGER, showAlertIconOnTaskWithSomeExecution INTEGER, urlActivityImageDefault TEXT, urlActivityTypeImageDefault TEXT, urlItemImageDefault TEXT, urlLocationImageDefault TEXT, urlSectionImageDefault TEXT, urlSubgroupImageDefault TEXT, urlBaseFromHistoricals TEXT, limitListItems INTEGER, minimalVersionSupported TEXT, syncModeTaskBeginHistorical INTEGER, disableSearchTasks INTEGER, createTask INTEGER, createLocation INTEGER, automaticBackgroundSync INTEGER"},
			{"MOBILEPARAMETERS", "lastSyncDateAndTime TEXT, userLoggedOut INTEGER, nextLoginNeedsToBeOnline INTEGER, optionSearchItems INTEGER, additionalSearchType INTEGER, keyboardType INTEGER, arrangeFieldsOrientationHorizontal INTEGER"},
			{"FEATURETOGGLE", "featureId INTEGER"},
			{"LANGUAGE", "\"key\" TEXT, expression TEXT"},
			{"CUSTOMTHEME", "componentsPrimaryColor INTEGER, buttonsIconsGroup INTEGER, showFieldTypeIcon INTEGER"},
			{"VERSION", "version TEXT"},
			{"SYNCPACKAGE", "id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT"},
			// historicals and their send queues
			{"ACTIVITYHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT, taskId INTEGER, taskUsingInternalId INTEGER, activityId INTEGER, photoIdentifier TEXT, dateAndTimeStart TEXT, dateAndTimeFinish TEXT, activityTaskDescription TEXT, activityTaskAlternativeId TEXT, locationDescription TEXT, backgroundExecution INTEGER, hasAudioByActivityTask INTEGER, waitingForMandatorySync INTEGER, syncCounter INTEGER, originHistoricalId INTEGER, changeStatusToReturnedFromField INTEGER, blockActivityTaskExecutionEdit INTEGER, gpsRetryCount INTEGER, mediaHistoricalCount INTEGER, completedSectionsIds TEXT, completedItemGroups TEXT"},
			{"ACTIVITYHISTORICALREADYTOBESENT", "id INTEGER, taskId INTEGER, taskUsingInternalId INTEGER, activityId INTEGER, photoIdentifier TEXT, dateAndTimeStart TEXT, dateAndTimeFinish TEXT, activityTaskDescription TEXT, activityTaskAlternativeId TEXT, locationDescription TEXT, backgroundExecution INTEGER, hasAudioByActivityTask INTEGER, waitingForMandatorySync INTEGER, syncCounter INTEGER, originHistoricalId INTEGER, changeStatusToReturnedFromField INTEGER, blockActivityTaskExecutionEdit INTEGER, gpsRetryCount INTEGER, mediaHistoricalCount INTEGER, completedSectionsIds TEXT, completedItemGroups TEXT"},
			{"FIELDHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT, activityHistoricalId INTEGER, sectionId INTEGER, itemId INTEGER, fieldId INTEGER, groupingDuplicateItem INTEGER, itemGroupId INTEGER, masterGroupId INTEGER, value TEXT, externalValue TEXT, listValue TEXT, fieldDescription TEXT, fieldAlternativeId TEXT, fieldType TEXT, fieldSingleValue INTEGER, sectionDescription TEXT, syncCounter INTEGER, mediaIdentifier TEXT, mediaAnswer INTEGER, fieldShowAtItemsList INTEGER, lastValueSettedByValueExpressions TEXT, dateTimeOnInsertOrUpdateItem INTEGER"},
			{"FIELDHISTORICALREADYTOBESENT", "id INTEGER, activityHistoricalId INTEGER, sectionId INTEGER, itemId INTEGER, fieldId INTEGER, groupingDuplicateItem INTEGER, itemGroupId INTEGER, masterGroupId INTEGER, value TEXT, externalValue TEXT, listValue TEXT, fieldDescription TEXT, fieldAlternativeId TEXT, fieldType TEXT, fieldSingleValue INTEGER, sectionDescription TEXT, syncCounter INTEGER, mediaIdentifier TEXT, mediaAnswer INTEGER, fieldShowAtItemsList INTEGER, lastValueSettedByValueExpressions TEXT"},
			{"PHOTOHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT, taskId INTEGER, activityId INTEGER, photo BLOB, photoIdentifier TEXT, photoNumber INTEGER, activityHistoricalId INTEGER, imageByFieldImage INTEGER, bytesSent INTEGER, lastPackageSent INTEGER, mediaType INTEGER, fileNameWithPath TEXT, completed INTEGER"},
			{"MEDIAHISTORICALREADYTOBESENT", "id INTEGER, taskId INTEGER, activityId INTEGER, activityHistoricalId INTEGER, syncCounter INTEGER, mediaIdentifier TEXT, photoNumber INTEGER, imageByFieldImage INTEGER, bytesSent INTEGER, lastPackageSent INTEGER, mediaType INTEGER, fileNameWithPath TEXT"},
			{"GEOPOSITIONHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT, \"action\" INTEGER, activityTaskId INTEGER, taskId INTEGER, latitude REAL, longitude REAL, locationLatitude REAL, locationLongitude REAL, observation TEXT, provider TEXT, hasGPS INTEGER, gpsEnabled INTEGER, networkEnabled INTEGER, numberOfRetries INTEGER, \"date\" TEXT, hour TEXT, phoneBatteryLevel INTEGER, onGoing INTEGER, geocoordinateValid INTEGER, \"precision\" INTEGER, distanceLastExecution REAL, distanceLastGeocoordinate REAL, activityComplete INTEGER DEFAULT 0, \"synchronized\" INTEGER DEFAULT 0"},
			{"INFOHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT, activityHistoricalId INTEGER, moment INTEGER, dateAndTime TEXT, platformAPILevel TEXT, imsi TEXT, imei TEXT, batteryLevel TEXT, deviceSerialNumber TEXT, deviceManufacturer TEXT, deviceModel TEXT, phoneNumber TEXT, signalLevel TEXT, syncCounter INTEGER, platformVersion TEXT, iccid TEXT, gpsEnabled INTEGER, networkEnabled INTEGER, statusGooglePlayServices TEXT"},
			{"TASKEXECUTIONHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT, taskId INTEGER, historicalType INTEGER, dateAndTime TEXT, syncCounter INTEGER, activityHistoricalId INTEGER, backgroundExecution INTEGER, completed INTEGER"},
			{"TASKEXECUTIONHISTORICALREADYTOBESENT", "id INTEGER PRIMARY KEY AUTOINCREMENT, taskId INTEGER, historicalType INTEGER, dateAndTime TEXT, syncCounter INTEGER, activityHistoricalId INTEGER, backgroundExecution INTEGER"},
			{"DUPLICATEDTASKHISTORICAL", "autoGeneratedId INTEGER, parentTaskId INTEGER, dateAndTime TEXT, syncCounter INTEGER"},
			{"WORKINGJOURNEYREADYTOBESENT", "taskId INTEGER, \"date\" TEXT, clientId INTEGER, agentId INTEGER, dateHourFirstExecution TEXT, dateHourLastExecution TEXT, totalTaskTime TEXT, totalWorkedTime TEXT, totalNotWorkedTime TEXT, totalTimeWithoutExecution TEXT, totalTraveledDistance REAL, negativeExecution TEXT, totalExecutedActivities INTEGER, activitiesIds TEXT, fromDuplicatedTaskWithoutCentralIdYet INTEGER, nonconformities TEXT, locationCoordinate TEXT, expectedTraveledDistance REAL, expectedTaskTime TEXT"},
			{"TIMEWORKINTERVALS", "\"sequence\" INTEGER, agentId INTEGER, \"date\" TEXT, initialHour TEXT, finalHour TEXT, \"type\" TEXT, description TEXT, traveledDistance REAL, timeWithoutExecution TEXT"},
			{"WORKINGJOURNEY", "id INTEGER"},
			// messages
			{"MESSAGE", "id INTEGER, message TEXT, senderAgent TEXT, senderAgentId INTEGER, dateAndHourSend TEXT, alreadyRead INTEGER, messageOriginId INTEGER, notCanReply INTEGER"},
			{"MESSAGEHISTORICAL", "id INTEGER"},
			{"CONFIRMREADMESSAGE", "id INTEGER"},
			{"CONVERSATIONMESSAGE", "id INTEGER"},
			// ECA connectors
			{"CONNECTOR", "id INTEGER, description TEXT, \"type\" TEXT, installationUrl TEXT, uri TEXT, mustReceiveAgentData INTEGER, mustReceiveLocationData INTEGER, mustReceiveTaskData INTEGER, mustReceiveActivityHistoricalData INTEGER, freeInput TEXT, returnType TEXT, returnSuccessId INTEGER, successTreatment TEXT, successDefaultMessage TEXT, errorTreatment TEXT, errorMessage TEXT, defaultErrorReturn TEXT, callErrorTreatment TEXT, callErrorMessage TEXT, timeOut INTEGER, retryQuantity INTEGER, timeOutErrorTreatment TEXT, timeOutErrorMessage TEXT, executeConnectorAsService INTEGER, mustReceiveAppearanceData INTEGER, hashTokenParsingEnable INTEGER, authenticationData TEXT, useAuthorizationCode INTEGER, dataReceivedEncoding TEXT"},
			{"ACTION", "id INTEGER, platformEventId INTEGER, connectorId INTEGER, synchronous INTEGER, freeInput TEXT, executionOrder INTEGER"},
			{"PLATFORMEVENT", "eventId INTEGER, description TEXT, id INTEGER, executionType INTEGER, showMessage INTEGER, numericComplement1 INTEGER"},
			// kept only to be cleared on a data reset
			{"DASHBOARD", "id INTEGER"},
			{"GEOCOORDINATECAPTUREPOLICY", "id INTEGER"},
			{"MULTIMEDIALINKS", "id INTEGER"},
			{"CHECKINCHECKOUTDATA", "id INTEGER"},
	};

	private final Context context;

	public DataBaseCreator(Context context) {
		this.context = context;
	}

	/**
	 * Creates every table on the database being opened. It must use the given database: the
	 * DataBaseManager singleton is not set yet while its onCreate runs.
	 */
	public void createDatabase(SQLiteDatabase db, int version) {
		// IF NOT EXISTS leaves a table that already exists untouched, columns included, so a
		// column added to TABLES only reaches tables created afterwards.
		for (String[] table : TABLES) {
			// The statement is the name followed by the definitions in parentheses; for the pair
			// of TASKCONFERENCE and "id INTEGER" it is "CREATE TABLE IF NOT EXISTS TASKCONFERENCE
			// (id INTEGER)". execSQL throws SQLException on a malformed definition, which ends the
			// loop there and leaves later tables uncreated. Columns given DEFAULT 0, as in
			// GEOPOSITIONHISTORICAL, read 0 when an insert leaves them out.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " (" + table[1] + ")");
		}
	}
}
