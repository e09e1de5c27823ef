/*
 * Builds, reads and saves the user's choice of which task and location fields the search uses,
 * kept as a set of string keys in AppRuntime together with an "already updated" flag. Static
 * fields use a plain id, and custom fields use "centralId_origin", where origin 1 means a
 * task-owned field and 2 any other owner. loadSearchTaskAndLocationFields merges the five static
 * fields with the searchable custom fields and marks each one selected from the stored set.
 * saveSelectedSearchTaskAndLocationFields writes the set back and sets the flag. storeBasicFields
 * seeds the set with the five static ids only while the flag is still unset.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchTaskAndLocationFieldsService {

    /**
     * Used only to resolve the display strings of the static fields.
     */
    private final Context context;
    private final AppRuntime appRuntime;
    private final CustomFieldService customFieldService;
    /**
     * Read once in the constructor and not used by any method here.
     */
    private final FeatureToggle featureToggle;

    public SearchTaskAndLocationFieldsService(Context context) {
        this.context = context;
        appRuntime = new AppRuntime(context);
        customFieldService = new CustomFieldService(context);
        FeatureToggleService featureToggleService = new FeatureToggleService(context);
        featureToggle = featureToggleService.getFeatureToggle();
    }

    /**
     * Custom fields get their origin appended to the id, so field 42 owned by a task becomes
     * "42_1". That is the same key format the stored selection and
     * removeTaskOrLocationCustomFieldsFromSearchCriteria use. Static fields keep the bare id and
     * pass origin 0.
     */
    private SearchTaskAndLocationField createSearchField(String fieldId, String fieldDescription, boolean selected, boolean isCustomField, int customFieldOrigin) {
        SearchTaskAndLocationField field = new SearchTaskAndLocationField();
        field.setFieldId(isCustomField ? fieldId + "_" + customFieldOrigin : fieldId);
        field.setFieldDescription(fieldDescription);
        field.setCustomField(isCustomField);
        field.setSelected(selected);
        field.setCustomFieldOrigin(customFieldOrigin);
        return field;
    }

    /**
     * Splits a stored key back into id and origin: "42_1" gives ["42", "1"], and
     * "task.searchableObservationColumn" has no underscore and gives a one-element array. Callers
     * tell the two cases apart by the array length.
     */
    private String[] getFieldIdWithOrigin(String fieldIdWithOrigin) {
        String[] fieldIdWithOriginArray;

        if (fieldIdWithOrigin.contains("_")) {
            fieldIdWithOriginArray = fieldIdWithOrigin.split("_");
        } else {
            fieldIdWithOriginArray = new String[]{fieldIdWithOrigin};
        }

        return fieldIdWithOriginArray;
    }

    private void loadCustomFields(List<SearchTaskAndLocationField> searchTaskAndLocationFields, Set<String> selectedSearchTaskAndLocationFields) {
        int customFieldOrigin;
        // The origin is chosen per field: 1 when the owner entity is TASK and 2 for any other
        // owner type.
        List<CustomField> customFields = customFieldService.retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch();

        for (CustomField customField : customFields) {
            String fieldId = String.valueOf(customField.getCentralId());
            if (customField.getOwnerEntityType() == CustomFieldEntityType.TASK) {
                customFieldOrigin = 1;
            } else {
                customFieldOrigin = 2;
            }

            // The selected state is looked up with the same "id_origin" key that createSearchField
            // builds, so a saved custom selection is matched on the next load.
            searchTaskAndLocationFields.add(createSearchField(fieldId, customField.getDescription(), selectedSearchTaskAndLocationFields.contains(fieldId + "_" + customFieldOrigin), true, customFieldOrigin));
        }
    }

    private void loadStaticFields(List<SearchTaskAndLocationField> searchTaskAndLocationFields, Set<String> selectedSearchTaskAndLocationFields) {
        // Until the flag is set, every static field is shown as selected whatever the stored set
        // holds. After that, only ids in the set are selected.
        boolean appAlreadyUpdated = appRuntime.isSearchTaskAndLocationFieldsAlreadyUpdated();
        searchTaskAndLocationFields.add(createSearchField(
                "task.searchableLocationAlternativeIdColumn",
                context.getString(R.string.locationId),
                appAlreadyUpdated ? selectedSearchTaskAndLocationFields.contains("task.searchableLocationAlternativeIdColumn") : true,
                false, 0));
        searchTaskAndLocationFields.add(createSearchField("task.searchableLocationDescriptionColumn", context.getString(R.string.locationDescription), appAlreadyUpdated ? selectedSearchTaskAndLocationFields.contains("task.searchableLocationDescriptionColumn") : true, false, 0));
        searchTaskAndLocationFields.add(createSearchField("task.searchableLocationAddressColumn", context.getString(R.string.locationAddress), appAlreadyUpdated ? selectedSearchTaskAndLocationFields.contains("task.searchableLocationAddressColumn") : true, false, 0));
        searchTaskAndLocationFields.add(createSearchField("task.searchableObservationColumn", context.getString(R.string.taskObservation), appAlreadyUpdated ? selectedSearchTaskAndLocationFields.contains("task.searchableObservationColumn") : true, false, 0));
        searchTaskAndLocationFields.add(createSearchField("task.searchableLocationCorporateNameColumn", context.getString(R.string.locationCorporateName), appAlreadyUpdated ? selectedSearchTaskAndLocationFields.contains("task.searchableLocationCorporateNameColumn") : true, false, 0));
    }

    /**
     * Rebuilds lightweight field objects from the stored keys alone. Only the id, the custom flag
     * and the origin are set, and description and selected stay at their defaults. For "42_2" the
     * result has id "42", custom true and origin 2. A key without an underscore gives custom false
     * and origin 0. The order follows the iteration order of the stored set.
     */
    public List<SearchTaskAndLocationField> getSelectedFields() {
        List<SearchTaskAndLocationField> selectedSearchTaskAndLocationFields = new ArrayList<>();
        Set<String> selectedSearchTaskAndLocationFieldsIds = appRuntime.getSelectedSearchTaskAndLocationFields();

        SearchTaskAndLocationField selectedField;
        for (String fieldIdAndOrigin : selectedSearchTaskAndLocationFieldsIds) {
            String[] fieldIdAndOriginArray = getFieldIdWithOrigin(fieldIdAndOrigin);
            selectedField = new SearchTaskAndLocationField();
            selectedField.setFieldId(fieldIdAndOriginArray[0]);
            selectedField.setCustomField(fieldIdAndOriginArray.length == 2);

            if (fieldIdAndOriginArray.length == 2) {
                selectedField.setCustomFieldOrigin(Integer.valueOf(fieldIdAndOriginArray[1]));
            } else {
                selectedField.setCustomFieldOrigin(0);
            }

            selectedSearchTaskAndLocationFields.add(selectedField);
        }

        return selectedSearchTaskAndLocationFields;
    }

    /**
     * Static fields are added before custom fields, so the five static entries always come first
     * in the returned list.
     */
    public List<SearchTaskAndLocationField> loadSearchTaskAndLocationFields() {
        List<SearchTaskAndLocationField> searchTaskAndLocationFields = new ArrayList<>();
        Set<String> selectedSearchTaskAndLocationFields = appRuntime.getSelectedSearchTaskAndLocationFields();
        loadStaticFields(searchTaskAndLocationFields, selectedSearchTaskAndLocationFields);
        loadCustomFields(searchTaskAndLocationFields, selectedSearchTaskAndLocationFields);
        return searchTaskAndLocationFields;
    }

    /**
     * Drops the given custom fields from the stored selection, using the same origin rule as
     * loadCustomFields. A key that is not in the set is skipped. An empty list leaves the stored
     * data untouched and nothing is written.
     */
    public void removeTaskOrLocationCustomFieldsFromSearchCriteria(List<CustomField> updatedTaskCustomFields) {
        if (updatedTaskCustomFields.size() > 0) {
            List<String> customFieldsToRemove = new ArrayList<>();
            for (CustomField updatedCustomField : updatedTaskCustomFields) {
                if (updatedCustomField.getOwnerEntityType() == CustomFieldEntityType.TASK) {
                    customFieldsToRemove.add(updatedCustomField.getCentralId() + "_1");
                } else {
                    customFieldsToRemove.add(updatedCustomField.getCentralId() + "_2");
                }
            }

            Set<String> selectedFields = appRuntime.getSelectedSearchTaskAndLocationFields();

            for (String fieldToRemove : customFieldsToRemove) {
                if (selectedFields.contains(fieldToRemove)) {
                    selectedFields.remove(fieldToRemove);
                }
            }

            // The edited set is written back explicitly, so the removal is persisted.
            appRuntime.setSelectedSearchTaskAndLocationFields(selectedFields);
        }
    }

    /**
     * Persists the ids of the selected entries only. Custom entries already carry the "_origin"
     * suffix from createSearchField, so the stored keys match what loadCustomFields looks for.
     * Setting the flag makes later loads respect this exact selection, even an empty one.
     */
    public void saveSelectedSearchTaskAndLocationFields(List<SearchTaskAndLocationField> searchTaskAndLocationFields) {
        Set<String> selectedFieldIds = new HashSet<>();

        for (SearchTaskAndLocationField searchTaskAndLocationField : searchTaskAndLocationFields) {
            if (searchTaskAndLocationField.isSelected()) {
                selectedFieldIds.add(searchTaskAndLocationField.getFieldId());
            }
        }

        appRuntime.setSelectedSearchTaskAndLocationFields(selectedFieldIds);
        appRuntime.setSearchTaskAndLocationFieldsAlreadyUpdated(true);
    }

    /**
     * Seeds the defaults once. When the flag is already set, the user's saved selection is left as
     * it is.
     */
    public void storeBasicFields() {
        if (!appRuntime.isSearchTaskAndLocationFieldsAlreadyUpdated()) {
            Set<String> basicFields = new HashSet<>(5);
            basicFields.add("task.searchableLocationAlternativeIdColumn");
            basicFields.add("task.searchableLocationDescriptionColumn");
            basicFields.add("task.searchableLocationAddressColumn");
            basicFields.add("task.searchableObservationColumn");
            basicFields.add("task.searchableLocationCorporateNameColumn");
            appRuntime.setSelectedSearchTaskAndLocationFields(basicFields);

            appRuntime.setSearchTaskAndLocationFieldsAlreadyUpdated(true);
        }
    }
}
