/*
 * Turns each record into a custom entity entry and either stores it or marks its id for deletion,
 * depending on the record's delete flag. Ids loaded from storage at the start decide between
 * create and update. At the end the base class deletes the marked entries, and then their custom
 * field values are removed.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.HashSet;

public class CustomEntityEntryExtractor extends EntityExtractor {

	private CustomEntityEntryService customEntityEntryService;
	
	private CustomFieldValueService customFieldValueService;
	
	private HashSet<Long> ids;
	
	public CustomEntityEntryExtractor(Context context) {
		customEntityEntryService = new CustomEntityEntryService(context);
		customFieldValueService = new CustomFieldValueService(context);
	}

	/**
	 * For example, id 9 absent from ids is created and 9 is added, so a second record with id 9 in
	 * the same run becomes an update.
	 */
	private void createOrUpdate(CustomEntityEntry customEntityEntry) {
		if(ids.contains(customEntityEntry.getId())){
			customEntityEntryService.update(customEntityEntry);
		}else{
			ids.add(customEntityEntry.getId());
			customEntityEntryService.create(customEntityEntry);
		}
	}

	@Override
	public void extractRecord(RecordData recordData) {
		CustomEntityEntry customEntityEntry = new CustomEntityEntry();
		customEntityEntry.setCustomEntityId(recordData.getNextLong());
		customEntityEntry.setId(recordData.getNextLong());
		customEntityEntry.setDescription(recordData.getNextString());
		customEntityEntry.setAlternativeId(recordData.getNextString());
		// Field order is custom entity id, id, description, alternative id, one ignored value,
		// then the delete flag as 1 or 0.
		recordData.skip();
		customEntityEntry.setDelete(recordData.getNextBooleanAs1Or0());
		
		if(customEntityEntry.isDelete()) {
			super.addIdToBeDeleted(customEntityEntry.getId());
		}else {
			createOrUpdate(customEntityEntry);
		}
		
	}
	
	@Override
	public void onExtractEnd() {
		super.onExtractEnd();
		
		// Runs after the base deletion; values are matched by entity type CUSTOM_ENTITY, with the
		// deleted entry ids as record ids.
		if(super.getIdsToBeDeleted().size() > 0){
			customFieldValueService.deleteByEntityTypeAndRecordIdIn(CustomFieldEntityType.CUSTOM_ENTITY,super.getIdsToBeDeleted());
		}
	}
	
	@Override
	public CrudService getService() {
		return customEntityEntryService;
	}

	@Override
	public void onExtractBegin() {
		ids = customEntityEntryService.retrieveAllIds();
	}
}
