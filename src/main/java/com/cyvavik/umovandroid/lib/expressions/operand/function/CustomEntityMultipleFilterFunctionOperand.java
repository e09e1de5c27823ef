/*
 * Looks up one value from custom entity entries that match up to three "field eq operand" clauses.
 * calculateValue splits each clause at "eq" and evaluates the operand part as a sub-expression
 * through an OperandParser. It puts the field names and the evaluated values into a
 * CustomEntityMultipleFilter and asks CustomEntityEntryService for the matching values. The first
 * match is used, but two feature-toggled steps can change it. One rotates through several matches
 * per current item, using a static counter map that all instances share until
 * clearDarcyPachecoFieldItemAndIndex resets it. The other replaces an entry id with that entry's
 * alternative id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.HashMap;
import java.util.List;

/**
 * Defines a customEntityMultipleFilter function that retrieves one value from the custom entity entries based on custom entity's id and constraints
 * The result could be used in the section duplicate or in the section hint.
 *
 * <br><br>
 * Synopsis: <code>CUSTOMENTITY_MULTIPLE_FILTER</code> <i class="paramNames">"Custom entity ID"
 * "ID of field which should be returned" "Whereclause 1" "Whereclause 2" "Whereclause 3"</i>
 *
 *
 * @see com.cyvavik.umovandroid.lib.expressions.operand.Operand
 * @see com.cyvavik.umovandroid.model.CustomEntityMultipleFilter
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "CUSTOMENTITY_MULTIPLE_FILTER")
public class CustomEntityMultipleFilterFunctionOperand extends Operand {

    /**
     * Formula argument 1: the custom entity to search, passed to the filter unchanged as text.
     */
    @FormulaOperandArg(value = 1)
    private String customEntityId;

    /**
     * Formula argument 2: the field whose value is returned. It is also part of the rotation key,
     * and it is parsed as a long when the relationship check runs.
     */
    @FormulaOperandArg(value = 2)
    private String fieldIdToBeReturned;

    /**
     * Formula arguments 3 to 5 are optional clauses of the form field, then "eq", then an operand
     * expression; an empty clause contributes empty strings.
     */
    @FormulaOperandArg(value = 3)
    private String whereClause1;

    @FormulaOperandArg(value = 4)
    private String whereClause2;

    @FormulaOperandArg(value = 5)
    private String whereClause3;

    /**
     * Static, so counters persist across evaluations and instances, keyed by returned field id
     * plus current item id, until clearDarcyPachecoFieldItemAndIndex is called.
     */
    private static final HashMap<String, Integer> darcyPachecoFieldItemAndIndex = new HashMap<>();

    /**
     * Picks a different match on each call for the same field and item. With matches [A, B],
     * successive calls return A, then B, then "" from then on.
     */
    private String getDarcyPachecoValue(List<String> values) {

        BaseEntity entry = getTaskExecutionManager().getCurrentItemForExpression();
        // Without a current item there is no key, so the method returns "" and leaves the map
        // untouched.
        if (entry == null) {
            return "";
        }

        int index = 0;
        String darcyPachecoKey = fieldIdToBeReturned + "_" + entry.getId();

        // The first call stores 0 and uses index 0; each later call increments the stored index
        // and uses the new one.
        if (darcyPachecoFieldItemAndIndex.containsKey(darcyPachecoKey)) {
            index = darcyPachecoFieldItemAndIndex.get(darcyPachecoKey);
            index++;
            darcyPachecoFieldItemAndIndex.put(darcyPachecoKey, index);
        } else {
            darcyPachecoFieldItemAndIndex.put(darcyPachecoKey, 0);
        }

        // Once the counter passes the number of matches, the result stays "" until the map is
        // cleared.
        if (index < values.size()) {
            return values.get(index);
        } else {
            return "";
        }
    }

    /**
     * Evaluates an operand expression within the owner expression and returns its value as text;
     * empty input returns "" without parsing.
     */
    private String getValue(OperandParser parser, String whereClause) {

        if (TextUtils.isEmpty(whereClause)) {
            return "";
        }

        return parser.parseOperand(whereClause, getOwnerExpression()).getValue().toString();

    }

    /**
     * Returns the text before the first "eq", so "12eq#F34" gives "12". A non-empty clause must
     * contain "eq": otherwise indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    private String getWhereClauseField(String whereClausePartial) {

        if (TextUtils.isEmpty(whereClausePartial)) {
            return "";
        }

        int index = whereClausePartial.indexOf("eq");
        return whereClausePartial.substring(0, index);
    }

    /**
     * Returns the text after the first "eq", so "12eq#F34" gives "#F34", which is then evaluated
     * as an expression.
     */
    private String getWhereClauseOperand(String whereClausePartial) {

        if (TextUtils.isEmpty(whereClausePartial)) {
            return "";
        }


        int index = whereClausePartial.indexOf("eq");
        return whereClausePartial.substring(index + "eq".length());
    }

    @Override
    public ExpressionValue calculateValue() {
        // One parser is shared by all three clause evaluations.
        OperandParser parser = new OperandParser(getContext(), getTaskExecutionManager());

        // Field names are split out first, so a non-empty clause without "eq" throws here, before
        // any parsing or query.
        String whereClauseField1 = getWhereClauseField(whereClause1);
        String whereClauseField2 = getWhereClauseField(whereClause2);
        String whereClauseField3 = getWhereClauseField(whereClause3);

        String whereClauseOperand1 = getWhereClauseOperand(whereClause1);
        String whereClauseOperand2 = getWhereClauseOperand(whereClause2);
        String whereClauseOperand3 = getWhereClauseOperand(whereClause3);

        // Each operand is evaluated now, so the filter holds concrete values rather than
        // expressions.
        String whereClauseOperandValue1 = getValue(parser, whereClauseOperand1);
        String whereClauseOperandValue2 = getValue(parser, whereClauseOperand2);
        String whereClauseOperandValue3 = getValue(parser, whereClauseOperand3);

        CustomEntityMultipleFilter customEntityMultipleFilter = new CustomEntityMultipleFilter();
        customEntityMultipleFilter.setCustomEntityId(customEntityId);
        customEntityMultipleFilter.setFieldIdToBeReturned(fieldIdToBeReturned);
        customEntityMultipleFilter.setWhereClauseField1(whereClauseField1);
        customEntityMultipleFilter.setWhereClauseField2(whereClauseField2);
        customEntityMultipleFilter.setWhereClauseField3(whereClauseField3);
        customEntityMultipleFilter.setWhereClauseValue1(whereClauseOperandValue1);
        customEntityMultipleFilter.setWhereClauseValue2(whereClauseOperandValue2);
        customEntityMultipleFilter.setWhereClauseValue3(whereClauseOperandValue3);

        // The toggles are read once and decide the two optional steps below.
        FeatureToggle featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();

        CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(getContext());
        List<String> valuesFound = customEntityEntryService.getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(customEntityMultipleFilter);

        // No match leaves the result as an empty string.
        String value = "";
        if (valuesFound.size() > 0) {
            value = valuesFound.get(0);

            // Rotation applies only with more than one match, the toggle enabled, a current
            // section whose alternative id equals SPECIALSECTION1 ignoring case, and duplicate
            // items allowed in that section.
            if (valuesFound.size() > 1 && featureToggle.isEnableDarcyPachecoRules() && getTaskExecutionManager().getCurrentSection().getAlternativeId().equalsIgnoreCase("SPECIALSECTION1")
                    && getTaskExecutionManager().getCurrentSection().isAllowDuplicateItems()) {
                value = getDarcyPachecoValue(valuesFound);
            }

            // An empty value skips the relationship lookup, which also avoids parsing "" as a
            // long.
            if (!TextUtils.isEmpty(value)) {

                boolean shouldGetAlternativIdOfCustomEntityEntry = featureToggle.isCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction();

                if (shouldGetAlternativIdOfCustomEntityEntry) {
                    // When the returned field relates to a custom entity, the value holds an entry
                    // id. Both fieldIdToBeReturned and the value must then be numeric, or
                    // Long.parseLong throws NumberFormatException.
                    if (new CustomFieldService(getContext())
                            .isCustomFieldWithCustomEntityRelationship(Long.parseLong(fieldIdToBeReturned))) {

                        CustomEntityEntry customEntityEntry = new CustomEntityEntryService(getContext()).retrieveById(Long.parseLong(value));
                        // An id with no stored entry gives an empty result instead of the raw id.
                        if (customEntityEntry == null) {
                            value = "";
                        } else {
                            value = customEntityEntry.getAlternativeId();
                        }
                    }
                }
            }

        }

        return new ExpressionValue(value);
    }

    @Override
    public String getOperandDescription() {
        // Returns the fixed function token, whatever the arguments are.
        return "CUSTOMENTITY_MULTIPLE_FILTER";
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }

    /**
     * Clears the stored value indexes of the field items
     */
    public static void clearDarcyPachecoFieldItemAndIndex() {
        // Resets every rotation counter for all instances, so the next rotating call for any key
        // starts again at the first match.
        darcyPachecoFieldItemAndIndex.clear();
    }
}
