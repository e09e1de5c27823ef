/*
 * Evaluates a formula operand tagged "C" that reads a field from entries of a custom entity. When
 * a relationship field id is set, the answer of that field is used to find matching entries, and
 * their values of customFieldIdToReturn come back as a list of models. If that returned field
 * relates to another custom entity, the matches are treated as entry ids and loaded to build
 * models with alternative id, description and id. Without a relationship, customFieldId is read
 * from the manipulator's current entry. Only the non-relationship form converts to an SQL clause,
 * and only the relationship form reports a referenced field id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.customEntity;

import android.text.TextUtils;

import com.cyvavik.umovandroid.expressions.CustomEntityEntryManipulator;
import com.cyvavik.umovandroid.expressions.CustomEntityManipulatorImpl;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@FormulaOperandToken(value = "C")
public class CustomEntityOperand extends Operand {
    /**
     * The four arguments come from the formula by position.
     */
    @FormulaOperandArg(0)
    private String customEntityId;

    /**
     * Either "description", "alternativeId" or a numeric custom field id, as convertToSQLClause
     * shows.
     */
    @FormulaOperandArg(1)
    private String customFieldId;

    @FormulaOperandArg(2)
    private String customFieldIdToReturn;

    /**
     * Null selects the current-entry mode; a value starting with "$" refers to no field id.
     */
    @FormulaOperandArg(3)
    private String fieldIdForRelationship;

    private CustomEntityEntryManipulator customEntityEntryManipulator;
    private CustomEntityManipulatorImpl customEntityManipulator;

    @Override
    public ExpressionValue calculateValue() {
        // Stays "" whenever no match, entry or attribute value replaces it.
        ExpressionValue value = new ExpressionValue("");

        if(isCustomEntityOperandWithRelationship()){
            // The toggle is read once and decides whether either list stops after its first model.
            FeatureToggleService toggleService = new FeatureToggleService();
            FeatureToggle featureToggle = toggleService.getFeatureToggle();
            CustomEntityEntryManipulator databaseCustomEntityEntryManipulator = getCustomEntityEntryManipulator();
            String relationshipAnswer = getRelationshipAnswer();
            // An answer that cannot be read gives an invalid value rather than a lookup with null.
            if(relationshipAnswer == null){
                return ExpressionValue.createInvalidValue();
            }
            // The list is used below without a null check, so this call must return a list, even
            // if it is empty.
            List<String> matchingEntries = databaseCustomEntityEntryManipulator.getValueOfFieldOfEntry(customFieldIdToReturn, customEntityId, customFieldId, relationshipAnswer);

            // When the returned field refers to another custom entity, the matches are entry ids.
            // They are parsed and loaded to build models with alternative id, description and id.
            // Any failure, such as a non-numeric id, makes the value invalid.
            if(isCustomFieldWithCustomEntityDataSourceId()){
                // An empty match list leaves the "" value rather than an invalid one.
                if(!matchingEntries.isEmpty()){
                    try{
                        List<Long> matchingEntriesLong = getArrayAsLongValues(matchingEntries);
                        CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(getContext());
                        List<CustomEntityEntry> result = customEntityEntryService.retrieveByIds(matchingEntriesLong).getQueryResult();
                        // A null or empty query result also leaves the "" value.
                        if(result != null && !result.isEmpty()){
                            List<SimpleModel> bindList = new ArrayList<>(result.size());
                            for(CustomEntityEntry customEntityEntry : result){
                                bindList.add(new SimpleModel(customEntityEntry.getAlternativeId(), customEntityEntry.getDescription(),
                                        String.valueOf(customEntityEntry.getId())));
                                // The break comes after the add, so with the toggle on the list
                                // holds exactly one model.
                                if(featureToggle.isEnableGetOnlyOneRecordOnCustomEntityOperand()){
                                    break;
                                }
                            }

                            value = new ExpressionValue(bindList);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        value = ExpressionValue.createInvalidValue();
                    }
                }
            }
            else if(!matchingEntries.isEmpty()){
                List<SimpleModel> bindList = new ArrayList<>(matchingEntries.size());
                for(String entry : matchingEntries){
                    SimpleModel simpleModel = new SimpleModel();
                    simpleModel.setAlternativeId(entry);
                    simpleModel.setDescription(entry);
                    bindList.add(simpleModel);
                    if(featureToggle.isEnableGetOnlyOneRecordOnCustomEntityOperand()){
                        break;
                    }
                }
                value = new ExpressionValue(bindList);
            }
        }
        else {
            // The entity ids are compared as strings, so customEntityId "12" matches an entry
            // whose entity id is 12. A matching entry with an empty attribute leaves "".
            CustomEntityEntry entry = getCustomEntityEntryManipulator().getCurrent();
            if (entry != null && customEntityId.equals(String.valueOf(entry.getCustomEntityId()))) {
                CustomEntityEntryService service = new CustomEntityEntryService(getContext());
                String attributeValue = service.getEntryValueToFieldIdentifier(customFieldId, entry);
                if (!TextUtils.isEmpty(attributeValue)) {
                    value = new ExpressionValue(attributeValue);
                }
            }
            else{
                // With no current entry, or one from another entity, the value wraps a null
                // string. The cast selects the String constructor.
                value = new ExpressionValue((String) null);
            }
        }

        return value;
    }

    @Override
    public String convertToSQLClause(boolean isSimulationEntry) {
        CustomEntityEntryService service = new CustomEntityEntryService(getContext());
        String clause;
        // "description" and "alternativeId" map to built-in entry columns, and any other id is
        // loaded as a custom field by central id. A non-numeric entity or field id throws
        // NumberFormatException here.
        if(customFieldId.equals("description")){
            clause = service.convertEntryDescriptionToSQLClauseWithCustomEntityId(Long.valueOf(customEntityId), isSimulationEntry);
        }
        else if(customFieldId.equals("alternativeId")){
            clause = service.convertEntryAlternativeIdToSQLClauseWithCustomEntityId(Long.valueOf(customEntityId), isSimulationEntry);
        }
        else {
            CustomFieldService customFieldService = new CustomFieldService(getContext());
            clause = service.convertEntryCustomFieldToSQLClause(customFieldService.retrieveByCentralId(Long.valueOf(customFieldId)), isSimulationEntry);
        }
        return clause;
    }

    /**
     * Throws NumberFormatException on the first non-numeric or null element; e.g. ["3", "x"] fails
     * at "x". Order and duplicates are kept.
     */
    public List<Long> getArrayAsLongValues(List<String> array){
        List<Long> longList = new ArrayList<>(array.size());
        for(String entry : array){
            longList.add(Long.valueOf(Long.parseLong(entry)));
        }

        return longList;
    }

    /**
     * Created on first use with the context and task execution manager; an instance passed to the
     * setter beforehand is kept instead.
     */
    public CustomEntityEntryManipulator getCustomEntityEntryManipulator() {
        if (customEntityEntryManipulator == null) {
            customEntityEntryManipulator = new CustomEntityEntryManipulator(getContext(), getTaskExecutionManager());
        }
        return customEntityEntryManipulator;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        List<Long> result = null;

        // Without a relationship the result is null. Otherwise the id is parsed as a long, so "42"
        // gives [42] and a non-numeric id throws.
        if(isCustomEntityOperandWithRelationship()){
            /*A relationship starting with "$" references no field id.*/
            if(!fieldIdForRelationship.startsWith("$")){
                result = Arrays.asList(Long.parseLong(fieldIdForRelationship));
            }
        }

        return result;
    }

    /**
     * Null when the answer cannot be read.
     */
    private String getRelationshipAnswer(){
        // Any exception is swallowed and mapped to null, which calculateValue turns into an
        // invalid value.
        try{
            return getAnswerFieldIdRelationship(fieldIdForRelationship);
        }
        catch (Exception ex){

        }

        return null;
    }

    private boolean isCustomEntityOperandWithRelationship(){
        return fieldIdForRelationship != null;
    }

    /**
     * Returns false when customFieldIdToReturn is not numeric or the lookup throws, so those cases
     * take the plain-value branch.
     */
    private boolean isCustomFieldWithCustomEntityDataSourceId(){
        boolean result = false;

        try{
            CustomFieldService customFieldService = new CustomFieldService(getContext());
            result = customFieldService.isCustomFieldWithCustomEntityRelationship(Long.parseLong(customFieldIdToReturn));
        }
        catch (Exception ex){

        }

        return result;
    }

    @Override
    public boolean canBeConvertedToSQLClause(boolean isSimulationEntry) {
        // Relationship operands depend on a form answer read at evaluation time, so only the plain
        // form can become SQL.
        return !isCustomEntityOperandWithRelationship();
    }

    /**
     * True only when customFieldId parses as a long; e.g. "15" gives true, while "description" or
     * null gives false.
     */
    public boolean fieldIsCustomField() {
        try {
            Long.parseLong(customFieldId);
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    public String getCustomEntityId() {
        return customEntityId;
    }

    public String getCustomFieldId() {
        return customFieldId;
    }

    public String getCustomFieldIdToReturn() {
        return customFieldIdToReturn;
    }

    @Override
    public String getOperandDescription() {
        return getValue().getDescription();
    }

    public void setCustomEntityEntryManipulator(CustomEntityEntryManipulator customEntityEntryManipulator) {
        this.customEntityEntryManipulator = customEntityEntryManipulator;
    }

    public void setCustomEntityId(String customEntityId) {
        this.customEntityId = customEntityId;
    }

    public void setCustomEntityManipulator(CustomEntityManipulatorImpl customEntityManipulator) {
        this.customEntityManipulator = customEntityManipulator;
    }

    public void setCustomFieldId(String customFieldId) {
        this.customFieldId = customFieldId;
    }

    public void setCustomFieldIdToReturn(String customFieldIdToReturn) {
        this.customFieldIdToReturn = customFieldIdToReturn;
    }

}
