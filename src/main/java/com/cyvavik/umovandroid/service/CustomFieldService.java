/*
 * Builds the form-ready CustomFieldImpl models for custom fields and passes the remaining queries
 * straight to CustomFieldDAO. getCustomFieldsAllTypesWithValues is the main path. For each
 * viewable field it loads the stored values for the current record through CustomFieldValueService
 * and TaskExecutionManager. It then either copies their external values onto the field or, when
 * the field points to a custom entity, swaps them for the matching entry descriptions from
 * CustomEntityEntryService. The helpers change the CustomField they are given before wrapping it,
 * so callers get back the same field objects they passed in, now filled.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomFieldDAO;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class CustomFieldService extends CrudService<CustomField> {


    private CustomFieldValueService customFieldValueService;
    private CustomEntityEntryService customEntityEntryService;
    /**
     * Holds the same DAO given to the superclass, cast once so the custom-field-specific queries
     * below can be called without casting each time.
     */
    private CustomFieldDAO customFieldDao;

    /**
     * Builds its own value and entry services from the same context, so each instance of this
     * service has its own helpers.
     */
    public CustomFieldService(Context context) {
        super(new CustomFieldDAO(context));
        customFieldValueService = new CustomFieldValueService(context);
        customEntityEntryService = new CustomEntityEntryService(context);
        customFieldDao = (CustomFieldDAO) getDAO();
    }

    /**
     * Changes the given field in place: its values list becomes the external values in stored
     * order. With exactly one value, that value is also set as the single value, so ["A"] sets
     * value "A" while ["A","B"] leaves value untouched.
     */
    private CustomFieldImpl createCustomFieldImplWithValues(CustomField customField,
                                                            List<CustomFieldValue> customFieldValues) {

        Vector<String> listValues = new Vector<String>(getCustomFieldValuesAsListString(customFieldValues));
        customField.setValues(listValues);

        if (listValues.size() == 1) customField.setValue(listValues.get(0));

        return createCustomFieldImpl(customField);
    }

    /**
     * Treats each stored internal value as a custom entity entry id and shows the entries'
     * descriptions instead. It returns null when no entry matches, and the caller then drops the
     * field even when fields without values are wanted.
     */
    private CustomFieldImpl createCustomFieldImplWithValuesByCustomEntityEntry(CustomField customField,
                                                                               List<CustomFieldValue> customFieldValues) {

        List<CustomEntityEntry> customEntityEntries = customEntityEntryService
                .retrieveCustomEntityEntryByCustomFieldValue(generateClauseInForRetrieveCustomEntityEntryByCustomFieldValue(customFieldValues));


        if (customEntityEntries.isEmpty()) return null;

        // With several entries only the values list is filled. With one entry the description
        // becomes both the single value and a one-item values list.
        if (customEntityEntries.size() > 1) {
            Vector<String> listValues = new Vector<String>(getCustomFieldValuesAsListStringByCustomEntityEntry(customEntityEntries));
            customField.setValues(listValues);
        } else {
            customField.setValue(customEntityEntries.get(0).getDescription());
            customField.setValues(new Vector<String>(Arrays.asList(customEntityEntries.get(0).getDescription())));
        }

        return createCustomFieldImpl(customField);
    }

    /**
     * Joins internal values with commas, e.g. "12", "15" gives "12,15", then cuts the trailing
     * comma. The only caller passes a non-empty list. On an empty list deleteCharAt(-1) would
     * throw StringIndexOutOfBoundsException.
     */
    private String generateClauseInForRetrieveCustomEntityEntryByCustomFieldValue(List<CustomFieldValue> customFieldValues) {
        StringBuilder stringBuilder = new StringBuilder();

        for (CustomFieldValue customFieldValue : customFieldValues) {
            stringBuilder.append(customFieldValue.getInternalValue());
            stringBuilder.append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    private CustomFieldImpl getCustomFieldImplByCustomFieldEntityTypeOrCustomFieldValueSizeBiggerThanOne(CustomField customField, List<CustomFieldValue> customFieldValues) {

        // A positive custom entity id chooses the entry-description path; zero or negative uses
        // the plain external values.
        if (customField.getCustomEntityId() > 0)
            return createCustomFieldImplWithValuesByCustomEntityEntry(customField, customFieldValues);

        return createCustomFieldImplWithValues(customField, customFieldValues);
    }

    private List<String> getCustomFieldValuesAsListString(List<CustomFieldValue> customFieldValues) {
        List<String> stringValues = new ArrayList<String>();

        for (CustomFieldValue customFieldValue : customFieldValues) {
            stringValues.add(customFieldValue.getExternalValue());
        }
        return stringValues;
    }

    private List<String> getCustomFieldValuesAsListStringByCustomEntityEntry(List<CustomEntityEntry> customEntityEntries) {
        List<String> stringValues = new ArrayList<String>();

        for (CustomEntityEntry customEntityEntry : customEntityEntries) {
            stringValues.add(customEntityEntry.getDescription());
        }
        return stringValues;
    }

    /**
     * Returns the fields in input order. Fields not allowed to view are skipped. A field with no
     * stored values is added bare only when shouldIncludeCustomFieldsWithoutValues is true. A
     * field with values is added only when a non-null model could be built.
     */
    public List<CustomFieldImpl> getCustomFieldsAllTypesWithValues(List<CustomField> customFields, boolean shouldIncludeCustomFieldsWithoutValues) {

        List<CustomFieldImpl> customFieldsToIncludeInDynamicForm = new ArrayList<CustomFieldImpl>();

        for (CustomField customField : customFields) {
            if (customField.isAllowedToView()) {
                // Values are read for whichever record the current TaskExecutionManager state
                // points to for this field's owner type, so results depend on the task and item
                // that are active.
                List<CustomFieldValue> customFieldValues = customFieldValueService
                        .retrieveByCustomField(customField, TaskExecutionManager.getInstance()).getQueryResult();

                if (customFieldValues.isEmpty()) {
                    if (shouldIncludeCustomFieldsWithoutValues) {
                        customFieldsToIncludeInDynamicForm.add(new CustomFieldImpl(customField));
                    }
                } else {
                    CustomFieldImpl customFieldWithValues = getCustomFieldImplByCustomFieldEntityTypeOrCustomFieldValueSizeBiggerThanOne(customField, customFieldValues);

                    if (customFieldWithValues != null)
                        customFieldsToIncludeInDynamicForm.add(customFieldWithValues);
                }
            }
        }

        return customFieldsToIncludeInDynamicForm;
    }

    public List<CustomFieldImpl> getCustomFieldsLocationWithValues(boolean shouldIncludeCustomFieldsWithoutValues) {
        return getCustomFieldsAllTypesWithValues(this.retrieveLocalCustomFields().getQueryResult(), shouldIncludeCustomFieldsWithoutValues);
    }

    /**
     * Task fields never include entries without values, unlike the location variant, which lets
     * the caller choose.
     */
    public List<CustomFieldImpl> getCustomFieldsTaskWithValues() {
        return getCustomFieldsAllTypesWithValues(this.retrieveTaskCustomFields().getQueryResult(), false);
    }

    /**
     * Takes the first row of the query, or null when nothing matches that central id.
     */
    public CustomField retrieveByCentralId(long centralId) {
        DataResult<CustomField> res = customFieldDao.retrieveByCentralId(centralId);
        return res.getQueryResult().size() > 0 ? res.getQueryResult().get(0) : null;
    }

    /**
     * Takes the first matching structural field, or null when the entity type has no field with
     * that structural function.
     */
    public CustomField retrieveStructuralCustomField(CustomFieldEntityType entityType, CustomFieldStructuralFunctionType structuralType) {
        DataResult<CustomField> res = customFieldDao.retrieveStructuralCustomField(entityType, structuralType);

        return res.getQueryResult().size() > 0 ? res.getQueryResult().get(0) : null;
    }

    private CustomFieldImpl createCustomFieldImpl(CustomField customField) {
        return new CustomFieldImpl(customField);
    }

    public DataResult<CustomField> deleteByCustomEntity(CustomEntity customEntity) {
        return customFieldDao.deleteByCustomEntity(customEntity);
    }

    public long getCustomEntityIdFromCustomFieldWithEntityRelationship(long customFieldId) {
        return customFieldDao.getCustomEntityIdFromCustomFieldWithEntityRelationship(customFieldId);
    }

    public boolean isCustomFieldFromEntityType(long customFieldId, CustomFieldEntityType entityType) {
        return customFieldDao.isCustomFieldFromEntityType(customFieldId, entityType);
    }

    public boolean isCustomFieldWithCustomEntityRelationship(long customFieldId) {
        return customFieldDao.isCustomFieldWithCustomEntityRelationship(customFieldId);
    }

    public DataResult<CustomField> retrieveAgentCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.PERSON);
    }

    public HashSet<Long> retrieveAllIds() {
        return customFieldDao.retrieveAllIds("centralId");
    }

    public List<CustomField> retrieveByEntityTypeItemAndAlowedToViewTrue() {
        return customFieldDao.retrieveByEntityTypeItemAndAlowedToViewTrue().getQueryResult();
    }

    public List<CustomField> retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch() {
        return customFieldDao.retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch().getQueryResult();
    }

    public DataResult<CustomField> retrieveItemCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.ITEM);
    }

    public DataResult<CustomField> retrieveLocalCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.LOCATION);
    }

    public DataResult<CustomField> retrieveLocationItemCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.LOCATION_ITEM);
    }

    public DataResult<CustomField> retrieveStructuralAndStructuralItemMixFunction(CustomFieldEntityType customFieldEntityType) {
        return customFieldDao.retrieveStructuralAndStructuralItemMixFunction(customFieldEntityType);
    }

    public DataResult<CustomField> retrieveTaskCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.TASK);
    }

    public DataResult<CustomField> retrieveTaskItemCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.TASK_ITEM);
    }
}
