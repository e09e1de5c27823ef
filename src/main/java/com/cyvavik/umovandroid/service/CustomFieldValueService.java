/*
 * Loads, deletes and converts custom field values, mostly by passing calls to CustomFieldValueDAO.
 * retrieveByCustomField turns a field's owner entity type into the current record id taken from
 * TaskExecutionManager, and the other lookups build on it. Values become ExpressionValue objects
 * built from SimpleModel (internal value, external value) for expression evaluation.
 * retrieveExpressionValue tries the loaded fields' JSON, then the custom-entity relationship
 * retriever, then the database. For locations, stored or default values are merged into the
 * location's full field set and written back as JSON. Values can also be written to JSON with
 * Gson.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.cyvavik.umovandroid.dao.CustomFieldValueDAO;
import com.cyvavik.umovandroid.expressions.EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Location;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class CustomFieldValueService extends CrudService<CustomFieldValue> {
    private CustomFieldValueDAO customFieldValueDao;


    public CustomFieldValueService(Context ctx) {
        super(new CustomFieldValueDAO(ctx));
        customFieldValueDao = (CustomFieldValueDAO) getDAO();
    }

    /**
     * Shapes the result by count: no values gives an empty-string ExpressionValue, one gives a
     * single SimpleModel, and two or more give a Vector of SimpleModels in list order. A
     * description is attached only when it is non-empty.
     */
    private ExpressionValue convertCustomFieldValuesListToExpressionValue(
            List<CustomFieldValue> customFieldValues, String customFieldDescription) {
        ExpressionValue expressionValue;

        if (customFieldValues.size() == 0) {
            expressionValue = new ExpressionValue("");

        } else if (customFieldValues.size() == 1) {
            expressionValue = new ExpressionValue(convertCustomFieldValueToSimpleModel(customFieldValues.get(0)));

        } else {
            expressionValue = new ExpressionValue(convertCustomFieldValuesListToSimpleModelVector(customFieldValues));
        }

        if (!customFieldDescription.isEmpty())
            expressionValue.setFieldDescription(customFieldDescription);

        return expressionValue;
    }

    private Vector convertCustomFieldValuesListToSimpleModelVector(
            List<CustomFieldValue> customFieldValues) {
        Vector vector = new Vector();
        for (CustomFieldValue customFieldValue : customFieldValues) {
            vector.add(convertCustomFieldValueToSimpleModel(customFieldValue));
        }
        return vector;
    }

    /**
     * Prefers the item set for expression evaluation, falls back to the current item, and returns
     * 0 when neither is set.
     */
    private long getCurrentItemId(TaskExecutionManager taskExecutionManager) {
        if (taskExecutionManager.getCurrentItemForExpression() == null){
            return taskExecutionManager.getCurrentItem() == null ? 0 : taskExecutionManager.getCurrentItem().getId();
        }
        return taskExecutionManager.getCurrentItemForExpression().getId();
    }

    /**
     * Keeps only the first stored value of each field and skips fields with none. The result can
     * therefore be shorter than the input and its positions need not line up with it.
     */
    private ArrayList<CustomFieldValue> getCustomFieldsValueByCustomFieldLocation(List<CustomField> localCustomFields) {
        ArrayList<CustomFieldValue> customFieldsUniqueValue = new ArrayList<CustomFieldValue>();

        for (CustomField localCustomField : localCustomFields) {
            List<CustomFieldValue> customFieldValues = retrieveByCustomField(localCustomField, TaskExecutionManager.getInstance()).getQueryResult();

            if (!customFieldValues.isEmpty()){
                customFieldsUniqueValue.add(customFieldValues.get(0));
            }

        }
        return customFieldsUniqueValue;
    }

    /**
     * Reads the feature toggle on every call, so a change to legacy list-expression mode applies
     * to the next lookup.
     */
    private ExpressionValue getExpressionValueFromLegacyJson(String id, Hashtable<String, CustomFieldImpl> customFields) {
        FeatureToggle featureToggle = new FeatureToggleService().getFeatureToggle();
        ExpressionValue expressionValue = new CustomFieldManager().getCustomFieldExpressionValue(customFields, id
                , featureToggle.isLegacyModeOnListExpressions());
        return expressionValue;
    }


    /**
     * Builds the custom field in its old structure, holding the internal value of the
     * given value among its identifiers and the external value among its values.
     *
     * @return the custom field, or null when no custom field has the value's custom field id
     */
    public CustomField convertCustomFieldValueToOldCustomFieldStructure(CustomFieldValue customFieldValue) {
        // Looks up the field service through the service provider rather than building a new one.
        CustomFieldService customFieldService = getServiceProvider().getService(CustomFieldService.class);
        CustomField customField = customFieldService.retrieveByCentralId(customFieldValue.getCustomFieldId());

        if (customField != null) {
            customField.getIdentifiers().add(customFieldValue.getInternalValue());
            customField.getValues().add(customFieldValue.getExternalValue());
            return customField;
        }

        return null;
    }

    /**
     * Starts from every location field, including those without values, keyed by central id. It
     * overlays the given values and writes the merged set to the location as JSON, so the location
     * ends up with the full field set rather than only the changed fields.
     */
    public void convertCustomFieldValuesToLocalCustomFields(List<CustomFieldValue> customFieldsFromResult, Location currentLocation) {
        List<CustomFieldImpl> customFields = new CustomFieldService(getContext()).getCustomFieldsLocationWithValues(true);

        Hashtable<String, CustomFieldImpl> customFieldsHash = getCustomFieldsHash(customFields);

        customFieldsHash = getCustomFieldsFilled(customFieldsFromResult, customFieldsHash);
        CustomFieldManager manager = new CustomFieldManager();

        currentLocation.setCustomFieldsUniqueField(manager.getCustomFieldsAsJSON(customFieldsHash));
    }

    /**
     * Each value whose field exists replaces that field's entry. When both the first identifier
     * and the first value are empty, the entry is removed instead. For example, field 7 with
     * "3"/"Blue" replaces key "7", while field 7 with ""/"" deletes it. Values whose field is not
     * found are ignored.
     */
    private Hashtable<String, CustomFieldImpl> getCustomFieldsFilled(List<CustomFieldValue> customFieldsFromResult,
                                                                     Hashtable<String, CustomFieldImpl> customFieldsHash) {

        for (CustomFieldValue customFieldValue : customFieldsFromResult) {
            CustomField customField = convertCustomFieldValueToOldCustomFieldStructure(customFieldValue);
            if (customField != null) {
                if (customField.getIdentifiers().get(0).equals("") && customField.getValues().get(0).equals("")) { //if the values are empty..
                    customFieldsHash.remove(String.valueOf(customField.getCentralId()));
                } else {
                    customFieldsHash.put(String.valueOf(customField.getCentralId()), new CustomFieldImpl(customField));
                }
            }
        }
        return customFieldsHash;
    }

    /**
     * Keys are String.valueOf(centralId). If two fields share a central id, the later one in the
     * list wins.
     */
    private Hashtable<String, CustomFieldImpl> getCustomFieldsHash(List<CustomFieldImpl> customFields) {
        Hashtable<String, CustomFieldImpl> customFieldsHash = new Hashtable<String, CustomFieldImpl>();

        for (CustomFieldImpl customField : customFields) {
            customFieldsHash.put(String.valueOf(customField.getCentralId()),
                    customField);
        }

        return customFieldsHash;
    }

    /**
     * Acts only when the field has a non-zero custom entity data source and the value converts to
     * an integer. That integer is taken as an entry id, and a found entry replaces the value with
     * a SimpleModel of its alternative id and description. Otherwise the value is returned
     * unchanged.
     */
    public ExpressionValue convertExpressionValueWithInternalIdToValueWithCustomEntityEntry(ExpressionValue expressionValue, CustomField customField) {

        if (customField.getCustomEntityDataSourceId() != 0) {
            CustomEntityEntryService customEntityEntryService =
                    getServiceProvider().getService(CustomEntityEntryService.class);

            if (expressionValue.toInteger() != null) {
                CustomEntityEntry customEntityEntry = customEntityEntryService.retrieveById(expressionValue.toInteger().longValue());
                if (customEntityEntry != null)
                    expressionValue = new ExpressionValue(new SimpleModel(customEntityEntry.getAlternativeId(), customEntityEntry.getDescription(), ""));
            }
        }

        return expressionValue;
    }

    private SimpleModel convertCustomFieldValueToSimpleModel(CustomFieldValue customFieldValue) {
        return new SimpleModel(customFieldValue.getInternalValue(), customFieldValue.getExternalValue(), "");
    }

    /**
     * Each value is written with only three properties, e.g.
     * [{"customFieldId":5,"internalValue":"3","externalValue":"Blue"}]. Any other CustomFieldValue
     * properties are left out.
     */
    public String convertValuesToJson(List<CustomFieldValue> fieldValues) {
        GsonBuilder gson = new GsonBuilder();

        gson.registerTypeAdapter(CustomFieldValue.class, createJsonSerializer());

        Gson builder = gson.create();

        return builder.toJson(fieldValues);
    }

    private JsonSerializer<CustomFieldValue> createJsonSerializer() {

        return new JsonSerializer<CustomFieldValue>() {

            @Override
            public JsonElement serialize(CustomFieldValue customFieldValue, Type typeOfSrc,
                                JsonSerializationContext context) {
                JsonObject jsonObject = new JsonObject();

                jsonObject.addProperty("customFieldId", customFieldValue.getCustomFieldId());
                jsonObject.addProperty("internalValue", customFieldValue.getInternalValue());
                jsonObject.addProperty("externalValue", customFieldValue.getExternalValue());

                return jsonObject;
            }

        };
    }

    public DataResult<CustomFieldValue> deleteByCustomEntity(CustomEntity customEntity) {
        return customFieldValueDao.deleteByCustomEntity(customEntity);
    }

    public DataResult<CustomFieldValue> deleteByCustomFieldIdAndRecordId(long customFieldCentralId, long recordId) {
        return customFieldValueDao.deleteByCustomFieldIdAndRecordId(customFieldCentralId, recordId);
    }

    public DataResult<CustomFieldValue> deleteByCustomFieldIdIn(Set<Long> customFieldIds) {
        return customFieldValueDao.deleteByCustomFieldIdIn(customFieldIds);
    }

    public DataResult<CustomFieldValue> deleteByEntityTypeAndRecordIdIn(CustomFieldEntityType customFieldEntityType, Set<Long> recordIds) {
        return customFieldValueDao.deleteByEntityTypeAndRecordIdIn(customFieldEntityType, recordIds);
    }

    public DataResult<CustomFieldValue> deleteByLocal(Location local) {
        return customFieldValueDao.deleteByEntityTypeAndId(CustomFieldEntityType.LOCATION, local.getCentralId());
    }

    public void deleteByLocationId(long locationId) {
        customFieldValueDao.deleteByLocationId(locationId);
    }

    public void deleteByTaskId(long taskId) {
        customFieldValueDao.deleteByTaskId(taskId);
    }

    public DataResult<CustomFieldValue> deleteValuesFromUnknowItems() {
        return customFieldValueDao.deleteValuesFromUnknowItems();
    }

    public ExpressionValue getExpressionValueFromCustomFieldListRelationshipWithCustomEntity(String id, TaskExecutionManager taskExecutionManager) {
        return new EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity(getContext(), taskExecutionManager).getValue(id);

    }

    public long getNextMinorNegativeCentralId() {
        return customFieldValueDao.getNextMinorNegativeValue("centralId");
    }

    public HashSet<Long> retrieveAllIds() {
        return customFieldValueDao.retrieveAllIds("centralId");
    }

    public DataResult<CustomFieldValue> retrieveByRecordIdAndCustomFieldId(long recordId, long customFieldId) {
        return customFieldValueDao.retrieveByRecordIdAndCustomFieldId(recordId, customFieldId);
    }

    public List<CustomFieldValue> retrieveCustomFieldIdAndEntityIdAndCentralId() {
        return customFieldValueDao.retrieveCustomFieldIdAndEntityIdAndCentralId().getQueryResult();
    }

    public void transferCustomFieldValuesToRecreatedTask(long taskId, long recreatedTaskId) {
        customFieldValueDao.updateCustomFieldValuesToRecreatedTask(taskId, recreatedTaskId);
    }

    public DataResult<CustomFieldValue> updateByCustomFieldIdAndRecordId(CustomFieldValue customFieldValue) {
        return customFieldValueDao.updateByCustomFieldIdAndRecordId(customFieldValue);
    }


    /**
     * Returns the external value of the first entry whose customFieldId equals the field's central
     * id. When nothing matches it returns "", the same result as a matching value whose external
     * value is empty.
     */
    public String findExternalValueByCustomField(List<CustomFieldValue> customFieldValues, CustomField customField) {

        for (CustomFieldValue customFieldValue: customFieldValues){

            if (customFieldValue.getCustomFieldId() == customField.getCentralId()){
                return customFieldValue.getExternalValue();
            }
        }

        return "";

    }

    /**
     * If the field is missing, the result gets no description. Any exception during lookup or
     * conversion is printed and turned into an empty-string ExpressionValue, so callers never see
     * a thrown error from here.
     */
    public ExpressionValue getExpressionValueFromDatabase(long recordId, long customFieldId) {
        try {
            CustomFieldService customFieldService = new CustomFieldService(getContext());
            CustomField customField = customFieldService.retrieveByCentralId(customFieldId);
            DataResult<CustomFieldValue> retrieveByRecordIdAndCustomFieldIdResult = retrieveByRecordIdAndCustomFieldId(recordId, customFieldId);
            List<CustomFieldValue> customFieldValues = retrieveByRecordIdAndCustomFieldIdResult.getQueryResult();
            String customFieldDescription = customField != null ? customField.getDescription() : "";
            return convertCustomFieldValuesListToExpressionValue(customFieldValues, customFieldDescription);
        } catch (Exception e) {
            e.printStackTrace();
            return new ExpressionValue("");
        }
    }

    /**
     * With defaults, one value is built per field: its internal and external values are both the
     * field's default, its record is the location's central id, and its type is LOCATION. Without
     * defaults, the first stored value of each field is used. These are read for the current
     * task's location, not the location passed in.
     */
    public ArrayList<CustomFieldValue> populateCustomFieldValuesWithDefaultValuesOrOwnValues(Location currentLocation, List<CustomField> localCustomFields, boolean shouldAddDefaultValues) {

        ArrayList<CustomFieldValue> customFieldValues = new ArrayList<>();
        if (shouldAddDefaultValues) {

            for (CustomField customField : localCustomFields) {
                CustomFieldValue customFieldValue = new CustomFieldValue();
                customFieldValue.setCustomFieldId(customField.getCentralId());
                customFieldValue.setEntityType(CustomFieldEntityType.LOCATION);
                customFieldValue.setExternalValue(customField.getDefaultValue());
                customFieldValue.setInternalValue(customField.getDefaultValue());
                customFieldValue.setCustomEntityId(customField.getCustomEntityId());
                customFieldValue.setRecordId(currentLocation.getCentralId());

                customFieldValues.add(customFieldValue);
            }

        } else {
            customFieldValues = getCustomFieldsValueByCustomFieldLocation(localCustomFields);
        }

        return customFieldValues;
    }

    /**
     * Record id starts at 0 and stays 0 when there is no current task (TASK, LOCATION), or when
     * the location type id can't be parsed. Owner types not handled by the switch also leave it 0.
     * The final query then looks for values stored against record 0.
     */
    public DataResult<CustomFieldValue> retrieveByCustomField(CustomField customField, TaskExecutionManager taskExecutionManager) {
        long idRecord = 0;

        switch (customField.getOwnerEntityType()) {
            case TASK:
                if (taskExecutionManager.getCurrentTask() != null)
                    idRecord = taskExecutionManager.getCurrentTask().getId();
                break;
            case TASK_ITEM:
                TaskItemService taskItemService = new TaskItemService(getContext());
                // Task-item and location-item values are stored against the link row's id, so that
                // id is looked up from the current task (or its location) and the current item.
                idRecord = taskItemService.getIdByTaskAndItem(taskExecutionManager.getCurrentTask().getId(), getCurrentItemId(taskExecutionManager));
                break;
            case LOCATION:
                if (taskExecutionManager.getCurrentTask() != null)
                    idRecord = taskExecutionManager.getCurrentTask().getLocationId();
                break;
            case LOCATION_ITEM:
                LocationItemService locationItemService = new LocationItemService(getContext());
                idRecord = locationItemService.getIdByLocationAndItem(taskExecutionManager.getCurrentTask().getLocationId(),
                        getCurrentItemId(taskExecutionManager));
                break;
            case PERSON:
                AgentService agentService = new AgentService(getContext());
                idRecord = agentService.getCurrentAgent().getCentralId();
                break;
            case ITEM:
                idRecord = getCurrentItemId(taskExecutionManager);
                break;
            case LOCATION_TYPE:
                try {
                    idRecord = Long.parseLong(taskExecutionManager.getCurrentTask().getLocation().getLocationTypeId());
                } catch (Exception e) {
                }
                break;
        }

        return retrieveByRecordIdAndCustomFieldId(idRecord, customField.getCentralId());
    }

    /**
     * Multiple-field lookups use only the loaded fields' JSON. Fields linked to a custom entity
     * try the relationship retriever first and then the database. Other fields try the JSON, then
     * the retriever, then the database, each step running only when the one before gave a blank
     * value.
     */
    public ExpressionValue retrieveExpressionValue(long customFieldId, String internalValue, Hashtable<String, CustomFieldImpl> customFields
            , TaskExecutionManager taskExecutionManager, boolean isMultipleCustomFields, boolean customFieldWithCustomEntityRelationship) {


        if (isMultipleCustomFields) {
            return getExpressionValueFromLegacyJson(internalValue, customFields);
        }

        if (customFieldWithCustomEntityRelationship) {
            ExpressionValue expressionValue = getExpressionValueFromCustomFieldListRelationshipWithCustomEntity(internalValue
                    , taskExecutionManager);

            // Long.parseLong runs before the database lookup's own try block. A non-numeric
            // internalValue therefore throws NumberFormatException out of this method.
            return expressionValue.isBlankValue()
                    ? getExpressionValueFromDatabase(customFieldId, Long.parseLong(internalValue)) : expressionValue;
        }

        ExpressionValue expressionValue = getExpressionValueFromLegacyJson(internalValue, customFields);

        if (expressionValue.isBlankValue())
            expressionValue = getExpressionValueFromCustomFieldListRelationshipWithCustomEntity(internalValue
                    , taskExecutionManager);


        return expressionValue.isBlankValue()
                ? getExpressionValueFromDatabase(customFieldId, Long.parseLong(internalValue)) : expressionValue;

    }

    /**
     * Parses the external value as an int. It returns null when the structural field or its value
     * is missing, or when the text is not an integer such as "12a".
     */
    public Integer retrieveIntStructuralCustomFieldValue(CustomFieldEntityType entityType, CustomFieldStructuralFunctionType type, long recordId) {
        SimpleModel columnDataModel = retrieveStructuralCustomFieldValue(entityType, type, recordId);
        if (columnDataModel != null) {
            try {
                return Integer.parseInt(columnDataModel.getExternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Finds the field with the given structural function for the entity type, then returns the
     * first value stored for that record, or null when there is no field or no value.
     */
    public CustomFieldValue retrieveStructuralCustomFieldValue(CustomFieldEntityType entityType, CustomFieldStructuralFunctionType type, long recordId) {
        CustomFieldService customFieldService = getServiceProvider().getService(CustomFieldService.class);
        CustomField customField = customFieldService.retrieveStructuralCustomField(entityType, type);

        if (customField != null) {
            List<CustomFieldValue> customFieldValueList = retrieveByRecordIdAndCustomFieldId(recordId, customField.getCentralId()).
                    getQueryResult();
            if (customFieldValueList.size() > 0) {
                return customFieldValueList.get(0);
            }
        }
        return null;
    }
}
