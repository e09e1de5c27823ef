package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.CustomEntityEntryDAO;
import com.cyvavik.umovandroid.dao.CustomFieldValueDAO;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Entries of the custom entities. An entry's attribute is named by a field identifier:
 * "description", "alternativeId", or the central id of one of the entity's custom fields, whose
 * value is kept in CUSTOMFIELDVALUE.
 */
public class CustomEntityEntryService extends CrudService<CustomEntityEntry> {

	private static final String DESCRIPTION_FIELD = "description";
	private static final String ALTERNATIVE_ID_FIELD = "alternativeId";

	private final CustomEntityEntryDAO customEntityEntryDAO;

	public CustomEntityEntryService(Context context) {
		super(new CustomEntityEntryDAO(context));
		this.customEntityEntryDAO = (CustomEntityEntryDAO) getDAO();
	}

	public HashSet<Long> retrieveAllIds() {
		return customEntityEntryDAO.retrieveAllIds("id");
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntityId(long customEntityId) {
		return customEntityEntryDAO.retrieveByCustomEntityId(customEntityId);
	}

	public DataResult<CustomEntityEntry> retrieveByIds(List<Long> ids) {
		return customEntityEntryDAO.retrieveByIds(ids);
	}

	/**
	 * The entries of the ids as a custom field value keeps them, e.g. "3,7".
	 */
	public List<CustomEntityEntry> retrieveCustomEntityEntryByCustomFieldValue(String ids) {
		List<Long> entryIds = new ArrayList<Long>();
		if (ids != null) {
			for (String id : ids.split("[,;]")) {
				// A value that is not an entry id matches no entry.
				if (TextUtils.isDigitsOnly(id.trim()) && !id.trim().isEmpty()) {
					entryIds.add(Long.valueOf(id.trim()));
				}
			}
		}
		return entryIds.isEmpty() ? new ArrayList<CustomEntityEntry>() : retrieveByIds(entryIds).getQueryResult();
	}

	/**
	 * The entry's value of the attribute, or "" when it has none.
	 */
	public String getEntryValueToFieldIdentifier(String fieldIdentifier, CustomEntityEntry customEntityEntry) {
		String value;
		if (DESCRIPTION_FIELD.equals(fieldIdentifier)) {
			value = customEntityEntry.getDescription();
		} else if (ALTERNATIVE_ID_FIELD.equals(fieldIdentifier)) {
			value = customEntityEntry.getAlternativeId();
		} else {
			value = getCustomFieldValue(Long.parseLong(fieldIdentifier), customEntityEntry.getId());
		}
		return value == null ? "" : value;
	}

	private String getCustomFieldValue(long customFieldCentralId, long customEntityEntryId) {
		List<CustomFieldValue> customFieldValues = new CustomFieldValueDAO(getContext())
				.retrieveByRecordIdAndCustomFieldId(customEntityEntryId, customFieldCentralId).getQueryResult();
		for (CustomFieldValue customFieldValue : customFieldValues) {
			if (customFieldValue.getEntityType() == CustomFieldEntityType.CUSTOM_ENTITY) {
				return TextUtils.isEmpty(customFieldValue.getExternalValue()) ? customFieldValue.getInternalValue() : customFieldValue.getExternalValue();
			}
		}
		return "";
	}

	/**
	 * The values of the returned attribute of the entity's entries that meet every filled clause
	 * (attribute equal to value), in the entries' order.
	 */
	public List<String> getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(CustomEntityMultipleFilter filter) {
		List<String> values = new ArrayList<String>();
		String[][] clauses = new String[][]{{filter.getWhereClauseField1(), filter.getWhereClauseValue1()},
				{filter.getWhereClauseField2(), filter.getWhereClauseValue2()}, {filter.getWhereClauseField3(), filter.getWhereClauseValue3()}};
		for (CustomEntityEntry customEntityEntry : retrieveByCustomEntityId(Long.parseLong(filter.getCustomEntityId())).getQueryResult()) {
			boolean matches = true;
			for (String[] clause : clauses) {
				if (!TextUtils.isEmpty(clause[0]) && !getEntryValueToFieldIdentifier(clause[0], customEntityEntry).equals(clause[1] == null ? "" : clause[1])) {
					matches = false;
					break;
				}
			}
			if (matches) {
				values.add(getEntryValueToFieldIdentifier(filter.getFieldIdToBeReturned(), customEntityEntry));
			}
		}
		return values;
	}

	//****************************************************************
	//*                  SQL OF THE EXPRESSIONS                      *
	//****************************************************************

	/**
	 * The descriptions of the entity's entries, as a subquery.
	 */
	public String convertEntryDescriptionToSQLClauseWithCustomEntityId(long customEntityId, boolean isSimulationEntry) {
		return "(select CEE.description from CUSTOMENTITYENTRY CEE where CEE.customEntityId = " + customEntityId + ")";
	}

	/**
	 * The alternative ids of the entity's entries, as a subquery.
	 */
	public String convertEntryAlternativeIdToSQLClauseWithCustomEntityId(long customEntityId, boolean isSimulationEntry) {
		return "(select CEE.alternativeId from CUSTOMENTITYENTRY CEE where CEE.customEntityId = " + customEntityId + ")";
	}

	/**
	 * The values of the custom field on the entries, as a subquery.
	 */
	public String convertEntryCustomFieldToSQLClause(CustomField customField, boolean isSimulationEntry) {
		return "(select CEV.internalValue from CUSTOMFIELDVALUE CEV where CEV.entityType = " + CustomFieldEntityType.CUSTOM_ENTITY.getIdentifier()
				+ " and CEV.customFieldId = " + customField.getCentralId() + ")";
	}
}
