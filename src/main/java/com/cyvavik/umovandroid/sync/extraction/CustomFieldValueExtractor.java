/*
 * Reads each record into a custom field value and either marks its central id for deletion or
 * writes it to storage; a multivalued value replaces all stored values for its field and record.
 * Single values are matched first by central id, then by field and record id against stored rows
 * with a negative central id, and are otherwise created. onExtractBegin must load both lookups
 * before the first record, and the base class deletes the marked ids at the end.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.HashSet;
import java.util.List;

public class CustomFieldValueExtractor extends EntityExtractor {

	private CustomFieldValueService customFieldValueService;
	private HashSet<Long> ids;
	private List<CustomFieldValue> customFieldValuesWithCustomFieldIdAndRecordId;
	/**
	 * A single instance is reused for every part that extractValuesFromMultivaluedCustomField
	 * inserts, and each loop pass overwrites its fields.
	 */
	private CustomFieldValue customFieldValueToInsertMultivaluedCustomField;
	
	public CustomFieldValueExtractor(Context context) {
		customFieldValueService = new CustomFieldValueService(context);
		customFieldValueToInsertMultivaluedCustomField = new CustomFieldValue();
	}

	private void createOrUpdate(CustomFieldValue customFieldValue,boolean isMultivalued) {
		if(isMultivalued){
			extractValuesFromMultivaluedCustomField(customFieldValue);
		}else{
			// A known central id updates that row; otherwise a stored row with the same field and
			// record id and a negative central id is updated; only then is a new row created and
			// its central id remembered.
			if (this.ids.contains(customFieldValue.getCentralId()))
				this.customFieldValueService.update(customFieldValue);
			else if(isContainsCustomFieldValueByCustomFieldIdAndRecordId(customFieldValue)){
				this.customFieldValueService.updateByCustomFieldIdAndRecordId(customFieldValue);
			} else {
				this.ids.add(customFieldValue.getCentralId());
				this.customFieldValueService.create(customFieldValue);
			}
		}
	}
	
	/**
	 * Linear scan of the list loaded in onExtractBegin; it returns true at the first match and
	 * false for an empty list.
	 */
	private boolean isContainsCustomFieldValueByCustomFieldIdAndRecordId(CustomFieldValue customFieldValue){
		for (CustomFieldValue customFieldValueAux: customFieldValuesWithCustomFieldIdAndRecordId) {
			if(customFieldValueAux.getCustomFieldId() == customFieldValue.getCustomFieldId() &&
					customFieldValueAux.getRecordId() == customFieldValue.getRecordId() &&
					customFieldValueAux.getCentralId() < 0){
				return true;
			}
		}
		return false;
	}

	@Override
	public void extractRecord(RecordData recordData) {
		CustomFieldValue customFieldValue = new CustomFieldValue();
		customFieldValue.setCustomFieldId(recordData.getNextLong());
		customFieldValue.setRecordId(recordData.getNextLong());
		customFieldValue.setInternalValue(recordData.getNextString());
		customFieldValue.setEntityType(CustomFieldEntityType.parseByIdentifier(recordData.getNextInt()));
		customFieldValue.setCustomEntityId(recordData.getNextLong(0));
		customFieldValue.setExternalValue(recordData.getNextString());
		customFieldValue.setCentralId(recordData.getNextLong(0));
		
		// The last two values are the delete flag and a flag that sends the value down the
		// multivalued path.
		boolean isDeleted = recordData.getNextBooleanAs1Or0();
		boolean useLongExternalField = recordData.getNextBooleanAs1Or0();
		
		if (isDeleted)
			super.addIdToBeDeleted(customFieldValue.getCentralId());
		else{
			createOrUpdate(customFieldValue,useLongExternalField);
		}
	}
	
	public void extractValuesFromMultivaluedCustomField(CustomFieldValue customFieldValue) {
		// Existing values for this field and record are removed first, so the parts below replace
		// them instead of adding to them.
		customFieldValueService.deleteByCustomFieldIdAndRecordId(customFieldValue.getCustomFieldId(), customFieldValue.getRecordId());
		String[]dataMultivalued = customFieldValue.getExternalValue().split("»");
		
		for(String data: dataMultivalued){
			customFieldValueToInsertMultivaluedCustomField.setId(0L);
			customFieldValueToInsertMultivaluedCustomField.setCustomFieldId(customFieldValue.getCustomFieldId());
			customFieldValueToInsertMultivaluedCustomField.setEntityType(customFieldValue.getEntityType());
			customFieldValueToInsertMultivaluedCustomField.setRecordId(customFieldValue.getRecordId());
			customFieldValueToInsertMultivaluedCustomField.setCustomEntityId(customFieldValue.getCustomEntityId());
			// Parts are separated by » and each part holds central id, internal value and external
			// value split by «; for example, 5«a«A»7«b«B inserts two values with central ids 5 and
			// 7. A part without exactly three pieces is skipped, and a non-numeric first piece
			// makes Long.valueOf throw NumberFormatException.
			String auxdata[] = data.split("«");
			if(auxdata.length == 3){
				customFieldValueToInsertMultivaluedCustomField.setCentralId(Long.valueOf(auxdata[0]));
				customFieldValueToInsertMultivaluedCustomField.setInternalValue(auxdata[1]);
				customFieldValueToInsertMultivaluedCustomField.setExternalValue(auxdata[2]);
				customFieldValueService.create(customFieldValueToInsertMultivaluedCustomField);
			}
		}
	}

	@Override
	public void onExtractBegin() {
		this.ids = this.customFieldValueService.retrieveAllIds();
		
		this.customFieldValuesWithCustomFieldIdAndRecordId = this.customFieldValueService.retrieveCustomFieldIdAndEntityIdAndCentralId();
	}
	
	@Override
	public CrudService getService() {
		return this.customFieldValueService;
	}

}
