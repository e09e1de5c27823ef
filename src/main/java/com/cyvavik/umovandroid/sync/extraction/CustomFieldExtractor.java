/*
 * Reads each record into a custom field, stores active fields and marks inactive ones for
 * deletion, and tracks task or location fields that must leave the search criteria. Central ids
 * loaded in onExtractBegin decide between create and update. When extraction ends, the base class
 * deletes the marked fields, then the values of those fields are deleted, then the tracked fields
 * are handed to the search service.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.SearchTaskAndLocationFieldsService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CustomFieldExtractor extends EntityExtractor {

	private CustomFieldService customFieldService;
	private CustomFieldValueService customFieldValueService;
	private SearchTaskAndLocationFieldsService searchTaskAndLocationFieldsService;
	
	private HashSet<Long> ids;
	/**
	 * Created once in the constructor and not reset by onExtractBegin, so it holds every matching
	 * field this instance has read.
	 */
	private List<CustomField> customFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria;

	public CustomFieldExtractor(Context context) {
		customFieldService = new CustomFieldService(context);
		customFieldValueService = new CustomFieldValueService(context);
		searchTaskAndLocationFieldsService = new SearchTaskAndLocationFieldsService(context);
		customFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria = new ArrayList<CustomField>();
	}

	/**
	 * Adds a field only when it is owned by TASK or LOCATION and is either inactive or not shown
	 * as a search criterion; for example, an active TASK field with showAsSearchCriteria false is
	 * added, while a field with any other owner type never is.
	 */
	private void addOnCustomFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria(
			CustomField customField) {
		if((customField.getOwnerEntityType() == CustomFieldEntityType.TASK ||
			customField.getOwnerEntityType() == CustomFieldEntityType.LOCATION
		) && (!customField.isActive() || !customField.isShowAsSearchCriteria())){
			customFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria.add(customField);
		}
		
	}

	/**
	 * Keyed by central id: an id missing from ids is created and remembered, so a second record
	 * with that id in the same run is an update.
	 */
	private void createOrUpdate(CustomField customField) {
		if(ids.contains(customField.getCentralId())){
			customFieldService.update(customField);
		}else{
			ids.add(customField.getCentralId());
			customFieldService.create(customField);
		}
	}

	@Override
	public void extractRecord(RecordData recordData) {
		// The twenty values are read strictly in this order; reading one out of place shifts every
		// later value.
		CustomField customField = new CustomField();
		customField.setCentralId(recordData.getNextLong());
		customField.setDescription(recordData.getNextString());
		customField.setType(recordData.getNextString());
		customField.setAllowedToView(recordData.getNextBooleanAs1Or0());
		customField.setOwnerEntityType(CustomFieldEntityType.parseByIdentifier(recordData.getNextInt()));
		customField.setCustomEntityId(recordData.getNextLong());
		customField.setDisplayOrder(recordData.getNextInt());
		customField.setInternalListField(recordData.getNextString());
		customField.setExternalListField(recordData.getNextString());
		customField.setDefaultValue(recordData.getNextString());
		customField.setAlternativeId(recordData.getNextString());
		customField.setMandatory(recordData.getNextBooleanAs1Or0());
		customField.setSize(recordData.getNextInt());
		customField.setStructural(recordData.getNextBooleanAs1Or0());
		customField.setStructuralFunction(CustomFieldStructuralFunctionType.parseByIdentifier(recordData.getNextString()));
		customField.setFunction(CustomFieldFunctionType.parseByIdentifier(recordData.getNextString()));
		customField.setActive(recordData.getNextBooleanAs1Or0());
		customField.setEditable(recordData.getNextBooleanAs1Or0());
		customField.setSubType(CustomFieldSubType.parseByIdentifier(recordData.getNextString()));
		customField.setShowAsSearchCriteria(recordData.getNextBooleanAs1Or0());
		
		// Checked before the active test, so inactive task or location fields are tracked even
		// though they are also marked for deletion.
		addOnCustomFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria(customField);
		
		if(customField.isActive()){
			createOrUpdate(customField);
		}else{
			super.addIdToBeDeleted(customField.getCentralId());
		}
	}
	
	@Override
	public void onExtractEnd() {
		super.onExtractEnd();
		
		// Skipped when nothing was marked, so no delete call is made for an empty set.
		if(super.getIdsToBeDeleted().size() > 0){
			customFieldValueService.deleteByCustomFieldIdIn(super.getIdsToBeDeleted());
		}
		
		searchTaskAndLocationFieldsService.removeTaskOrLocationCustomFieldsFromSearchCriteria(customFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria);
	}

	@Override
	public CrudService getService() {
		return customFieldService;
	}

	@Override
	public void onExtractBegin() {
		ids = customFieldService.retrieveAllIds();
	}
}
