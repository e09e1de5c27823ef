/*
 * Stores the values entered for custom fields in the CUSTOMFIELDVALUE table; each row links a
 * customFieldId to a record through entityType and entityId, optionally with a customEntityId.
 * Most methods build Criteria to delete, update or retrieve value rows by field, record, entity
 * type or custom entity. One cleanup uses a raw SQL subquery to drop item values whose item no
 * longer exists. Rows are identified by centralId, and readFromCursor fills only the columns the
 * cursor actually holds, so partial-column queries yield partially filled objects.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.Set;

public class CustomFieldValueDAO extends DAO<CustomFieldValue> {

	public CustomFieldValueDAO(Context context) {
		// The table name is also referenced by the raw SQL fragments below, so renaming it means
		// changing those strings as well.
		super("CUSTOMFIELDVALUE", context);
	}

	@Override
	public String getKeyField() {
		return "centralId";
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Results are sorted by centralId first, then by externalValue when two rows share a
		// centralId.
		return new String[]{"centralId", "externalValue"};
	}

	/**
	 * Delete the custom field values of a custom field and record
	 * 
	 * @param customFieldId
	 * @param recordId
	 */
	public DataResult<CustomFieldValue> deleteByCustomFieldIdAndRecordId(long customFieldId, long recordId) {
		// Removes every value row of one field for one record, regardless of entity type.
		Criteria criteria = new Criteria("customFieldId", customFieldId).and("entityId", recordId);
		return delete(criteria);
	}
	
	public DataResult<CustomFieldValue> deleteByEntityTypeAndId(CustomFieldEntityType entityType, long idRecord) {
		// Removes all values attached to one record of the given entity type, across all of its
		// fields.
		Criteria criteria = new Criteria("entityType", entityType.getIdentifier()).and("entityId", idRecord);
		return delete(criteria);
	}

	public DataResult<CustomFieldValue> deleteByCustomFieldIdIn(Set<Long> customFieldIds) {
		// Removes the values of every field whose id is in the set, for all records.
		Criteria criteria = new Criteria("customFieldId", "in", customFieldIds);
		return delete(criteria);
	}

	public DataResult<CustomFieldValue> deleteByEntityTypeAndRecordIdIn(CustomFieldEntityType entityType, Set<Long> recordIds){
		// Bulk form of deleteByEntityTypeAndId for several records of the same entity type.
		Criteria criteria = new Criteria("entityType", entityType.getIdentifier()).and("entityId", "in", recordIds);
		return delete(criteria);
	}
	
	/**
	 * Delete all task Custom Field Values related
	 * 
	 * @param idTask
	 */
	public void deleteByTaskId(long idTask) {
		// Same filter as deleteByEntityTypeAndId with TASK, but the delete result is discarded.
		Criteria criteria = new Criteria("entityId", idTask).and("entityType", CustomFieldEntityType.TASK.getIdentifier());
		delete(criteria);
	}
	
	/**
	 * Delete all location Custom Field Values related
	 * 
	 * @param idLocation
	 */
	public void deleteByLocationId(long idLocation) {
		// Same as deleteByTaskId but for LOCATION records; the result is discarded.
		Criteria criteria = new Criteria("entityId", idLocation).and("entityType", CustomFieldEntityType.LOCATION.getIdentifier());
		delete(criteria);
	}
	
	
	/**
	 * When a task is recreated the rows at
	 * CUSTOMFIELDVALUE table must be updated with the new Id
	 * 
	 * @param oldTaskId
	 * @param newTaskId
	 */
	public void updateCustomFieldValuesToRecreatedTask(long oldTaskId, long newTaskId) {
		ContentValues values = new ContentValues();
		// Only the entityId column is changed; all other columns of the matching rows stay as they
		// are.
		values.put("entityId", newTaskId);
		// Restricting to the TASK type keeps values of other entity types that happen to share the
		// old numeric id untouched.
		Criteria criteria = new Criteria("entityId", oldTaskId).and("entityType", CustomFieldEntityType.TASK.getIdentifier());
		this.update(values,criteria);
	}

	/**
	 * Delete all item values that are not associated to existing items in the database
	 * (the entityId does not exist at ITEM table anymore)
	 *
	 */
	public DataResult<CustomFieldValue> deleteValuesFromUnknowItems(){
		Criteria criteria = createCriteriaToSelectValuesFromUnknowItems();
		return delete(criteria);
	}

	/**
	 * Retrieve the customField values by recordId and customFieldId
	 *
	 * @param recordId
	 * @param customFieldId
	 */
	public DataResult<CustomFieldValue> retrieveByRecordIdAndCustomFieldId(long recordId,  long customFieldId) {
		// There is no entityType condition, so the match relies only on entityId and
		// customFieldId.
		Criteria criteria = new Criteria("entityId", recordId).and("customFieldId", customFieldId);

		return retrieve(criteria);
	}

	/**
	 * Update customFieldValues based on customFieldId and entityID
	 *
	 * @param customFieldValue
	 */
	public DataResult<CustomFieldValue> updateByCustomFieldIdAndRecordId(CustomFieldValue customFieldValue){
		Criteria criteria = new Criteria("customFieldId", customFieldValue.getCustomFieldId()).and("entityId", customFieldValue.getRecordId());
		// Every row for that field and record is overwritten with this object's values, not just
		// one row.
		return update(customFieldValue, criteria);
	}

	private Criteria createCriteriaToSelectValuesFromUnknowItems(){
		// The raw fragment is a correlated subquery on CUSTOMFIELDVALUE.entityId; combined with
		// the ITEM type condition, task and location values are never removed even if their ids
		// are missing from ITEM.
		Criteria criteria = new Criteria("not exists (select ITEM.id from ITEM where CUSTOMFIELDVALUE.entityId = ITEM.id)")
				.and("entityType", CustomFieldEntityType.ITEM.getIdentifier());
		return criteria;
	}

	public DataResult<CustomFieldValue> deleteByCustomEntity(CustomEntity customEntity) {
		// Filters on the customEntityId column stored with each value row.
		Criteria criteria = new Criteria("customEntityId", customEntity.getId());
		return delete(criteria);
	}

	public DataResult<CustomFieldValue> retrieveCustomFieldIdAndEntityIdAndCentralId(){
		// Selects only three columns from all rows with no filter; readFromCursor then fills only
		// customFieldId, recordId and centralId.
		String query = "select CUSTOMFIELDVALUE.customFieldId, CUSTOMFIELDVALUE.entityId, CUSTOMFIELDVALUE.centralId " +
									 "from customFieldValue";
		return doQueryBySQL(query);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(CustomFieldValue customFieldValue) {
		// The base class uses centralId to identify a value row.
		return new Criteria("centralId", customFieldValue.getCentralId());
	}

	@Override
	protected CustomFieldValue readFromCursor(Cursor cursor) {
		CustomFieldValue customFieldValue = new CustomFieldValue();
		// Every column is checked before reading, so cursors with a subset of columns do not
		// throw; missing fields keep the object's defaults.
		if(isColumnOnCursor(cursor, "id")){
			customFieldValue.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		}
		if(isColumnOnCursor(cursor, "customFieldId")){
			customFieldValue.setCustomFieldId(cursor.getLong(cursor.getColumnIndexOrThrow("customFieldId")));
		}
		if(isColumnOnCursor(cursor, "entityType")){
			customFieldValue.setEntityType(CustomFieldEntityType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("entityType"))));
		}
		if(isColumnOnCursor(cursor, "entityId")){
			customFieldValue.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("entityId")));
		}
		if(isColumnOnCursor(cursor, "customEntityId")){
			customFieldValue.setCustomEntityId(cursor.getLong(cursor.getColumnIndexOrThrow("customEntityId")));
		}
		if(isColumnOnCursor(cursor, "internalValue")){
			customFieldValue.setInternalValue(cursor.getString(cursor.getColumnIndexOrThrow("internalValue")));
		}
		if(isColumnOnCursor(cursor, "externalValue")){
			customFieldValue.setExternalValue(cursor.getString(cursor.getColumnIndexOrThrow("externalValue")));
		}
		if(isColumnOnCursor(cursor, "centralId")){
			customFieldValue.setCentralId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));
		}
		return customFieldValue;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(CustomFieldValue customFieldValue, ContentValues contentValues) {
		// An id of 0 is treated as unset, and the id column is then left out of the values.
		if(customFieldValue.getId() != 0) {
			contentValues.put("id", customFieldValue.getId());
		}
		contentValues.put("customFieldId", customFieldValue.getCustomFieldId());
		// The entity type must be set, because its identifier is written unconditionally.
		contentValues.put("entityType", customFieldValue.getEntityType().getIdentifier());
		contentValues.put("entityId", customFieldValue.getRecordId());
		contentValues.put("customEntityId", customFieldValue.getCustomEntityId());
		contentValues.put("internalValue", customFieldValue.getInternalValue());
		contentValues.put("externalValue", customFieldValue.getExternalValue());
		contentValues.put("centralId", customFieldValue.getCentralId());
	}
}
