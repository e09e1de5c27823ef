/*
 * Stores each package string received as a SYNCPACKAGE row and later extracts the rows one by one.
 * Each package is parsed with org.json, and its entity name selects a new extractor from the
 * switch. Its records become lists of strings wrapped in RecordData. JSON errors and extractor
 * errors leave as EntityExtractorException tagged with the entity and record index. That exception
 * ends the loop, so packages after the failing one wait for a later call.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SyncPackageDAO;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.SyncPackage;
import com.cyvavik.umovandroid.sync.extraction.eca.ActionExtractor;
import com.cyvavik.umovandroid.sync.extraction.eca.ConnectorConferenceExtractor;
import com.cyvavik.umovandroid.sync.extraction.eca.ConnectorExtractor;
import com.cyvavik.umovandroid.sync.extraction.eca.PlatformEventConferenceExtractor;
import com.cyvavik.umovandroid.sync.extraction.eca.PlatformEventExtractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the packages received from the sync server in SYNCPACKAGE and extracts them, oldest first.
 * A package is the JSON object {"entity": name, "records": [[value, ...], ...]}; every record of
 * it goes, in order, to the extractor of its entity, between one onExtractBegin and one
 * onExtractEnd. A package is extracted and deleted in one transaction, so a package that fails
 * stays stored and nothing of it is kept.
 */
public class DataExtractor {

	private final Context context;
	private final SyncPackageDAO syncPackageDAO;

	public DataExtractor(Context context) {
		this.context = context;
		this.syncPackageDAO = new SyncPackageDAO(context);
	}

	/**
	 * Stored unparsed, so a malformed package is found only at extraction.
	 */
	public void storePackage(String data) {
		SyncPackage syncPackage = new SyncPackage();
		syncPackage.setData(data);
		syncPackageDAO.create(syncPackage);
	}

	public boolean thereArePackagesToExtract() {
		return syncPackageDAO.getRecordsCount() > 0;
	}

	/**
	 * @throws EntityExtractorException naming the entity and the record that broke the protocol
	 */
	public void extractStoredPackages() {
		DataBaseManager dataBaseManager = DataBaseManager.getInstance(context);
		for (SyncPackage syncPackage : syncPackageDAO.retrieveAll().getQueryResult()) {
			// One transaction per package: if the third package throws, the first two stay
			// committed and deleted, and the exception ends the loop.
			dataBaseManager.beginDatabaseTransaction();
			try {
				extractPackage(syncPackage.getData());
				syncPackageDAO.delete(syncPackage);
				// Skipped when extractPackage or delete throws, so the finally ends the
				// transaction without marking it successful.
				dataBaseManager.setTransactionSuccessful();
			} finally {
				dataBaseManager.endDataBaseTransaction();
			}
		}
	}

	private void extractPackage(String data) {
		// Set before parsing so the catches can report them even when the failure comes first: an
		// unparsable package reports "" and index 0.
		String entityName = "";
		int registerIndex = 0;
		try {
			JSONObject syncPackage = new JSONObject(data);
			entityName = syncPackage.getString("entity");
			EntityExtractor extractor = createExtractor(entityName);
			JSONArray records = syncPackage.getJSONArray("records");

			extractor.onExtractBegin();
			// The index lives outside the loop so the catch sees the failing record; a failure in
			// onExtractEnd reports records.length().
			for (; registerIndex < records.length(); registerIndex++) {
				extractor.extractRecord(new RecordData(toValues(records.getJSONArray(registerIndex))));
			}
			extractor.onExtractEnd();
		} catch (JSONException e) {
			// Wraps the checked JSONException in the unchecked EntityExtractorException that
			// callers handle.
			EntityExtractorException exception = new EntityExtractorException("Pacote inválido: " + e.getMessage());
			exception.setEntityName(entityName);
			exception.setRegisterIndex(registerIndex);
			throw exception;
		} catch (EntityExtractorException e) {
			// The extractor's own exception gains the entity and index; other runtime exceptions
			// pass through without them.
			e.setEntityName(entityName);
			e.setRegisterIndex(registerIndex);
			throw e;
		}
	}

	private List<String> toValues(JSONArray record) throws JSONException {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < record.length(); i++) {
			// A JSON null becomes "", so extractors never get null strings; getString returns
			// numbers and booleans as their text, as 12 gives "12".
			values.add(record.isNull(i) ? "" : record.getString(i));
		}
		return values;
	}

	/**
	 * A new extractor per package, so any state it holds lasts one package. An unknown name, ""
	 * included, throws and is tagged by extractPackage.
	 */
	private EntityExtractor createExtractor(String entityName) {
		switch (entityName) {
			case "AGENT":
				return new AgentExtractor(context);
			case "SYSTEMPARAMETERS":
				return new SystemParametersExtractor(context);
			case "MOBILEPARAMETERS":
				return new MobileParametersExtractor(context);
			case "FEATURETOGGLE":
				return new FeatureToggleExtractor(context);
			case "LANGUAGE":
				return new LanguageExtractor(context);
			case "CUSTOMTHEME":
				return new CustomThemeExtractor(context);
			case "ACTIVITYTYPE":
				return new ActivityTypeExtractor(context);
			case "ACTIVITYTASK":
				return new ActivityTaskExtractor(context);
			case "ACTIVITYTASKCONFERENCE":
				return new ActivityTaskConferenceExtractor(context);
			case "ACTIVITYTASKDELETE":
				return new ActivityTaskDeleteExtractor(context);
			case "SECTION":
				return new SectionExtractor(context);
			case "FIELD":
				return new FieldExtractor(context);
			case "MASTERGROUP":
				return new MasterGroupExtractor(context);
			case "ITEMGROUP":
				return new ItemGroupExtractor(context);
			case "ITEM":
				return new ItemExtractor(context);
			case "SECTIONITEM":
				return new SectionItemExtractor(context);
			case "LOCATION":
				return new LocationExtractor(context);
			case "LOCATIONFIELD":
				return new LocationFieldExtractor(context);
			case "TASKTYPE":
				return new TaskTypeExtractor(context);
			case "TASK":
				return new TaskExtractor(context);
			case "TASKACTIVITYTASKRELATIONSHIP":
				return new TaskActivityTaskRelationshipExtractor(context);
			case "CUSTOMFIELD":
				return new CustomFieldExtractor(context);
			case "CUSTOMFIELDVALUE":
				return new CustomFieldValueExtractor(context);
			case "CUSTOMENTITYENTRY":
				return new CustomEntityEntryExtractor(context);
			case "VALIDATIONEXPRESSION":
				return new ValidationExpressionExtractor(context);
			case "VALUEEXPRESSION":
				return new ValueExpressionExtractor(context);
			case "CONNECTOR":
				return new ConnectorExtractor(context);
			case "CONNECTORCONFERENCE":
				return new ConnectorConferenceExtractor(context);
			case "ACTION":
				return new ActionExtractor(context);
			case "PLATFORMEVENT":
				return new PlatformEventExtractor(context);
			case "PLATFORMEVENTCONFERENCE":
				return new PlatformEventConferenceExtractor(context);
			default:
				throw new EntityExtractorException("Entidade desconhecida");
		}
	}
}
