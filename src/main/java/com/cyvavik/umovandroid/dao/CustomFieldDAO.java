/*
 * Maps custom field definitions between CustomField objects and the CUSTOMFIELD table, and builds
 * the Criteria filters that the DAO base class runs for retrieving and deleting them. Rows are
 * identified by centralId and results are sorted by displayOrder. readFromCursor and
 * setContentValuesToCreateOrUpdate mirror each other column for column: flags are read back as
 * true only when the stored integer is 1, and the type enums are stored by their identifier.
 * Several lookups go through retrieveByCentralId and use only the first returned row.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.Arrays;

/**
 * Custom field operations at DB (custom fields are identified by centralId)
 */
public class CustomFieldDAO extends DAO<CustomField> {

    public CustomFieldDAO(Context context) {
        // The table name is passed to the base class, which uses it for every query, update and
        // delete this class builds.
        super("CUSTOMFIELD", context);
    }

    /**
     * Deletes all custom fields from the specified custom entity
     */
    public DataResult<CustomField> deleteByCustomEntity(CustomEntity customEntity) {
        // Matches on the customEntityId column against the entity's local id, so every field
        // definition of that custom entity is removed in one delete.
        Criteria criteria = new Criteria("customEntityId", customEntity.getId());
        return delete(criteria);
    }

    @Override
    public String getKeyField() {
        return "centralId";
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        // Sort column that the base class applies to retrievals, so field lists come back in their
        // display order.
        return new String[]{"displayOrder"};
    }

    /**
     * Verify if customField (by centralId) belongs to the given entity type
     */
    public boolean isCustomFieldFromEntityType(long idCustomField, CustomFieldEntityType entityRelationship) {
        // Both conditions must hold: the central id and the owner entity type identifier.
        Criteria criteria = new Criteria("centralId", idCustomField).and("entityRelationship", entityRelationship.getIdentifier());
        int result = getRecordsCount(criteria);
        // Exactly one match is required, so zero rows gives false, and so do two rows with the
        // same centralId and relationship.
        return result == 1;
    }

    /**
     * Retrieve all Custom Fields by central id
     */
    public DataResult<CustomField> retrieveByCentralId(long idCustomField) {
        // Filters only on centralId, so any duplicate rows for that id are all returned.
        Criteria criteria = new Criteria("centralId", idCustomField);
        return retrieve(criteria);
    }

    /**
     * Retrieve all custom field by entity type
     *
     * @return custom fields
     */
    public DataResult<CustomField> retrieveByEntityRelationship(CustomFieldEntityType entityRelationship) {
        // Compares the stored integer identifier of the owner entity type, the same value written
        // in setContentValuesToCreateOrUpdate.
        Criteria criteria = new Criteria("entityRelationship", entityRelationship.getIdentifier());
        return retrieve(criteria);
    }

    /**
     * Retrieve all custom field by entity type item and allowed to view true
     *
     * @return custom fields
     */
    public DataResult<CustomField> retrieveByEntityTypeItemAndAlowedToViewTrue() {
        // Keeps item fields that are visible and whose type code is not "M"; the list form is what
        // the "not in" operator is given.
        Criteria criteria = new Criteria("entityRelationship", CustomFieldEntityType.ITEM.getIdentifier())
                .and("allowedToView", 1)
                .and("type", "not in", Arrays.asList("M"));
        return retrieve(criteria);
    }

    /**
     * Returns the custom entity id of the Custom Field, or 0 when the field is not found
     */
    public long getCustomEntityIdFromCustomFieldWithEntityRelationship(long customFieldId) {
        DataResult<CustomField> result = retrieveByCentralId(customFieldId);
        // Only the first row counts; if several rows share the centralId, the others are ignored.
        CustomField customFieldFirstElement = result.getFirstElementFromQueryResult();
        if (customFieldFirstElement != null)
            return customFieldFirstElement.getCustomEntityId();
        // 0 is returned both when no row exists and when the stored customEntityId is 0, so
        // callers cannot tell these two cases apart.
        return 0;
    }

    /**
     * Returns true if this Custom Field belongs to a Custom Entity
     */
    public boolean isCustomFieldWithCustomEntityRelationship(long customFieldId) {
        DataResult<CustomField> result = retrieveByCentralId(customFieldId);
        CustomField customFieldFirstElement = result.getFirstElementFromQueryResult();
        // A field is tied to a custom entity only if a row exists and its customEntityId is
        // positive; for example, customEntityId 0 gives false.
        return customFieldFirstElement != null && customFieldFirstElement.getCustomEntityId() > 0;
    }

    public DataResult<CustomField> retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch() {
        // The TASK-or-LOCATION pair is built as a single nested Criteria before the and conditions
        // are added, then restricted to fields shown as search criteria, not of type "M", and
        // visible.
        Criteria criteria = new Criteria(new Criteria("entityRelationship", CustomFieldEntityType.TASK.getIdentifier())
                .or(new Criteria("entityRelationship", CustomFieldEntityType.LOCATION.getIdentifier())))
                .and("showAsSearchCriteria", 1)
                .and("type", "not in", Arrays.asList("M"))
                .and("allowedToView", 1);

        return retrieve(criteria);
    }

    /**
     * fetch custom field that can be structural or structural item mix
     */
    public DataResult<CustomField> retrieveStructuralAndStructuralItemMixFunction(CustomFieldEntityType entityType) {
        // Despite the name, only fields flagged structural whose structural function is ITEM_MIX
        // match, for the given owner entity type.
        Criteria criteria = new Criteria("entityRelationship", entityType.getIdentifier())
                .and("structural", true)
                .and("structuralFunction", CustomFieldStructuralFunctionType.ITEM_MIX.getIdentifier());

        return retrieve(criteria);
    }

    /**
     * Retrieve a structural custom field that is used in the items/tasks to group the entities
     */
    public DataResult<CustomField> retrieveStructuralCustomField(CustomFieldEntityType entityType, CustomFieldStructuralFunctionType structuralFunction) {
        // Filters by entity type and structural function only; the structural flag itself is not
        // checked here.
        Criteria criteria = new Criteria("entityRelationship", entityType.getIdentifier())
                .and("structuralFunction", structuralFunction.getIdentifier());

        return retrieve(criteria);
    }


    //****************************************************************
    //*                  CRUD                                        *
    //****************************************************************

    @Override
    protected Criteria getDefaultCriteriaToCompare(CustomField customField) {
        // The base class uses this criterion to locate the stored row that corresponds to a given
        // CustomField, by its centralId.
        return new Criteria("centralId", customField.getCentralId());
    }

    @Override
    protected CustomField readFromCursor(Cursor cursor) {
        CustomField customField = new CustomField();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so the
        // cursor must contain every column read below.
        customField.setCentralId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));
        customField.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        customField.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        // Boolean columns are read as true only when the stored value is exactly 1; any other
        // value gives false.
        customField.setAllowedToView(cursor.getInt(cursor.getColumnIndexOrThrow("allowedToView")) == 1);
        // The entity type is stored as an integer identifier, while structural function, function
        // and sub type below are stored as string identifiers.
        customField.setOwnerEntityType(CustomFieldEntityType.parseByIdentifier(cursor.getInt(
                cursor.getColumnIndexOrThrow("entityRelationship"))));
        customField.setCustomEntityId(cursor.getLong(cursor.getColumnIndexOrThrow("customEntityId")));
        customField.setDisplayOrder(cursor.getInt(cursor.getColumnIndexOrThrow("displayOrder")));
        customField.setInternalListField(cursor.getString(cursor.getColumnIndexOrThrow("internalListField")));
        customField.setExternalListField(cursor.getString(cursor.getColumnIndexOrThrow("externalListField")));
        customField.setDefaultValue(cursor.getString(cursor.getColumnIndexOrThrow("defaultValue")));
        customField.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
        customField.setMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("mandatory")) == 1);
        customField.setSize(cursor.getInt(cursor.getColumnIndexOrThrow("size")));
        customField.setStructural(cursor.getInt(cursor.getColumnIndexOrThrow("structural")) == 1);
        customField.setStructuralFunction(CustomFieldStructuralFunctionType.parseByIdentifier(
                cursor.getString(cursor.getColumnIndexOrThrow("structuralFunction"))));
        customField.setFunction(CustomFieldFunctionType.parseByIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("function"))));
        customField.setActive(cursor.getInt(cursor.getColumnIndexOrThrow("active")) == 1);
        customField.setEditable(cursor.getInt(cursor.getColumnIndexOrThrow("editable")) == 1);
        customField.setSubType(CustomFieldSubType.parseByIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("subType"))));
        customField.setShowAsSearchCriteria(cursor.getInt(cursor.getColumnIndexOrThrow("showAsSearchCriteria")) == 1);
        return customField;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(CustomField customField, ContentValues contentValues) {
        // Each column read in readFromCursor is written here, so adding a column means changing
        // both methods.
        contentValues.put("centralId", customField.getCentralId());
        contentValues.put("description", customField.getDescription());
        contentValues.put("type", customField.getType());
        contentValues.put("allowedToView", customField.isAllowedToView());
        // The owner entity type, structural function, function and sub type must all be set,
        // because getIdentifier is called on each of them.
        contentValues.put("entityRelationship", customField.getOwnerEntityType().getIdentifier());
        contentValues.put("customEntityId", customField.getCustomEntityId());
        contentValues.put("displayOrder", customField.getDisplayOrder());
        contentValues.put("internalListField", customField.getInternalListField());
        contentValues.put("externalListField", customField.getExternalListField());
        contentValues.put("defaultValue", customField.getDefaultValue());
        contentValues.put("alternativeId", customField.getAlternativeId());
        contentValues.put("mandatory", customField.isMandatory());
        contentValues.put("size", customField.getSize());
        contentValues.put("structural", customField.isStructural());
        contentValues.put("structuralFunction", customField.getStructuralFunction().getIdentifier());
        contentValues.put("function", customField.getFunction().getIdentifier());
        contentValues.put("active", customField.isActive());
        contentValues.put("editable", customField.isEditable());
        contentValues.put("subType", customField.getSubType().getIdentifier());
        contentValues.put("showAsSearchCriteria", customField.isShowAsSearchCriteria());

    }

    /**
     * Deletes a customField
     */
    @Override
    public DataResult<CustomField> delete(CustomField customField) {
        // Delegates to the base class unchanged.
        return super.delete(customField);
    }

    @Override
    protected DataResult<CustomField> delete(Criteria criteria) {
        // Delegates to the base class; deleteByCustomEntity relies on this criteria-based form.
        return super.delete(criteria);
    }

}
