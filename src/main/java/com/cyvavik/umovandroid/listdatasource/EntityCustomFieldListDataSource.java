/*
 * Builds the list for a custom field whose values point to entries of a custom entity. setArgs
 * stores the arguments and immediately loads the custom field whose id is the first argument, so
 * it must be called before getData; until then getData returns empty content and getCustomEntityId
 * returns 0. getData loads the entity and turns each of its entries into a SimpleModel, labelled
 * by the field's internal and external list fields. It then reads the field's saved values and
 * either fetches just those entries for a grid, or trims the entity's lists down to the selected
 * entries.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomEntityService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EntityCustomFieldListDataSource extends ListDataSource {

    private final Context context;
    private TaskExecutionManager taskExecutionManager;

    /**
     * Set only by loadCustomField, and null when the lookup finds no field, in which case getData
     * and getCustomEntityId fall back to empty content and 0.
     */
    private CustomField customField;

    private CustomFieldService customFieldService;
    private CustomEntityService customEntityService;
    private CustomEntityEntryService customEntityEntryService;
    private CustomFieldValueService customFieldValueService;

    public EntityCustomFieldListDataSource(Context context,
            TaskExecutionManager taskExecutionManager) {
        this.context = context;

        customFieldValueService = new CustomFieldValueService(context);
        customFieldService = new CustomFieldService(context);
        customEntityService = new CustomEntityService(context);
        customEntityEntryService = new CustomEntityEntryService(context);

        this.taskExecutionManager = taskExecutionManager;
    }

    /**
     * Compares the id text with the decimal text of each value's long, so id "42" matches a value
     * of 42 but "042" does not; an empty vector gives false.
     */
    private boolean contains(String id, Vector customFieldValues) {
        for (int i = 0; i < customFieldValues.size(); i++) {
            CustomFieldValue customFieldValue = (CustomFieldValue) customFieldValues.elementAt(i);
            if (String.valueOf(customFieldValue.getValueAsLong()).equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes an entry at the same position from the three parallel lists (values, identifiers,
     * object ids), so they must stay the same length and aligned. The i-- keeps the element that
     * shifts into slot i from being skipped: ids [5, 7, 9] with selected value 7 removes index 0,
     * rechecks index 0 (now 7, kept), then removes 9, leaving [7].
     */
    private void filterCustomEntityBySelectedCustomEntityEntries(
            CustomEntity customEntity, Vector customFieldValues) {
        for (int i = 0; i < customEntity.getListObjectIds().size(); i++) {
            String id = customEntity.getListObjectIds().get(i);

            if (!contains(id, customFieldValues)) {
                customEntity.getListValues().remove(i);
                customEntity.getListIdentifiers().remove(i);
                customEntity.getListObjectIds().remove(i);
                i--;
            }
        }
    }

    /**
     * Returns null when the entity is not found; otherwise appends one SimpleModel per entry, with
     * the internal list field's value as alternativeId and the external list field's value as
     * description.
     */
    private CustomEntity getCustomEntity(long customEntityId, CustomField customField) {
        CustomEntity customEntity = getCustomEntityById(customEntityId);

        if (customEntity != null) {
            Vector<CustomEntityEntry> customEntityEntries =
                    getCustomEntityEntriesByCustomEntityId(customEntityId);
            for (int i = 0; i < customEntityEntries.size(); i++) {
                CustomEntityEntry customEntityEntry = customEntityEntries.elementAt(i);

                SimpleModel customEntityEntryAsListableObject = new SimpleModel();
                customEntityEntryAsListableObject.setId(customEntityEntry.getId());

                customEntityEntryAsListableObject
                        .setAlternativeId(customEntityEntryService.getEntryValueToFieldIdentifier(
                                customField.getInternalListField(), customEntityEntry));
                customEntityEntryAsListableObject.setDescription(customEntityEntryService
                        .getEntryValueToFieldIdentifier(customField.getExternalListField(),
                                customEntityEntry));
                customEntity.add(customEntityEntryAsListableObject);
            }
        }

        return customEntity;
    }

    /**
     * Queries with a template carrying only the id and takes the first match; null when the result
     * is not ok or is empty.
     */
    private CustomEntity getCustomEntityById(long customEntityId) {
        CustomEntity customEntity = new CustomEntity();
        customEntity.setId(customEntityId);

        DataResult<CustomEntity> result = customEntityService.retrieve(customEntity);
        if (result.isOkAndNotEmpty()) {
            return result.getQueryResult().get(0);
        }

        return null;
    }

    /**
     * The query result is wrapped in a new Vector so callers can use elementAt.
     */
    private Vector getCustomEntityEntriesByCustomEntityId(long customEntityId) {
        CustomEntityEntryService customEntityEntryService =
                new CustomEntityEntryService(context);
        DataResult dataResult = customEntityEntryService.retrieveByCustomEntityId(customEntityId);

        return new Vector(dataResult.getQueryResult());
    }

    /**
     * Each value's alternativeId must be numeric text; Long.parseLong throws NumberFormatException
     * otherwise, and an empty vector gives an empty list.
     */
    private List<Long> getCustomEntityEntriesIdsFromCustomFieldValues(Vector customFieldValues) {
        List<Long> customEntityEntryIds = new ArrayList<Long>();

        for(Object object : customFieldValues) {
            CustomFieldValue customFieldValue = (CustomFieldValue) object;

            customEntityEntryIds.add(Long.parseLong(customFieldValue.getAlternativeId()));
        }

        return customEntityEntryIds;
    }

    /**
     * Same lookup pattern as getCustomEntityById, but matched on the central id.
     */
    private CustomField getCustomFieldById(long customFieldId) {
        CustomField customField = new CustomField();
        customField.setCentralId(customFieldId);

        DataResult<CustomField> result = customFieldService.retrieve(customField);
        if (result.isOkAndNotEmpty()) {
            return result.getQueryResult().get(0);
        }

        return null;
    }

    private Vector getSelectedCustomCustomFieldValues(CustomField customField) {
        List<CustomFieldValue> customFieldValues = getCustomFieldValues(customField);
        return new Vector<CustomFieldValue>(customFieldValues);
    }

    @Override
    public long getCustomEntityId() {
        if (customField == null) {
            return 0;
        } else {
            return customField.getCustomEntityId();
        }
    }

    @Override
    public ActivityListContent getData() {
        if (customField == null) {
            return new ActivityListContent();
        }

        // The entity is built from the field's own custom entity id, so the list only covers
        // entries of the entity the field refers to.
        CustomEntity customEntity = getCustomEntity(customField.getCustomEntityId(), customField);
        if (customEntity == null) {
            return new ActivityListContent();
        }

        Vector selectedCustomFieldValues = getSelectedCustomCustomFieldValues(customField);

        // Grid mode applies when the external value field names more than one field id; there the
        // selected entries are fetched directly by id rather than filtered out of the entity.
        if(mustShowListAsGrid()) {
            List<Long> customEntityEntriesIds =
                    getCustomEntityEntriesIdsFromCustomFieldValues(selectedCustomFieldValues);
            Vector<CustomEntityEntry> customEntityEntries =
                    new Vector<CustomEntityEntry>(
                         customEntityEntryService.retrieveByIds(customEntityEntriesIds)
                                    .getQueryResult());

            return new ActivityListContent(context, customEntity, customEntityEntries, this);
        } else {
            if(selectedCustomFieldValues != null) {
                // Drops every entity entry whose object id does not match a selected value, so the
                // plain list shows only the chosen entries.
                filterCustomEntityBySelectedCustomEntityEntries(customEntity,
                        selectedCustomFieldValues);
            }

            return new ActivityListContent(customEntity);
        }

    }

    /**
     * The base call must come first because loadCustomField reads the custom field id from the
     * newly stored arguments.
     */
    @Override
    public void setArgs(Vector args) {
        super.setArgs(args);
        loadCustomField();
    }

    /**
     * The first argument must be a String holding a long; any other type throws ClassCastException
     * and non-numeric text throws NumberFormatException.
     */
    private long getCustomFieldId() {
        return Long.parseLong((String) getArgs().elementAt(0));
    }

    private void loadCustomField() {
        customField = getCustomFieldById(getCustomFieldId());
    }

    /**
     * Fetches the values saved for this field, passing the task execution manager so the lookup
     * can use the current execution.
     */
    public List<CustomFieldValue> getCustomFieldValues(CustomField customField) {
        return customFieldValueService.retrieveByCustomField(customField, taskExecutionManager)
                .getQueryResult();
    }
}
