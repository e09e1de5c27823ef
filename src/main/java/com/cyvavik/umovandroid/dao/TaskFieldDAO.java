/*
 * Maps TaskField settings to the TASKFIELD table, keyed by fieldId rather than by a separate id
 * column, and offers two reads of the fields flagged showOnView. The editable, mandatory and
 * showOnView flags are stored as integers and read back as true only when the stored value is 1.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.TaskField;

import java.util.Arrays;
import java.util.List;

public class TaskFieldDAO extends DAO<TaskField> {

    public TaskFieldDAO(Context context) {
        super("TASKFIELD", context);
    }

    @Override
    protected TaskField readFromCursor(Cursor cursor) {
        TaskField taskField = new TaskField();
        taskField.setFieldId(     cursor.getInt(     cursor.getColumnIndexOrThrow("fieldId")));
        taskField.setDefaultValue(cursor.getString(  cursor.getColumnIndexOrThrow("defaultValue")));
        taskField.setEditable(    cursor.getInt(     cursor.getColumnIndexOrThrow("editable")) == 1);
        taskField.setMandatory(   cursor.getInt(     cursor.getColumnIndexOrThrow("mandatory")) == 1);
        taskField.setShowOnView(  cursor.getInt(     cursor.getColumnIndexOrThrow("showOnView")) == 1);
        return taskField;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TaskField taskField) {
        // fieldId is the identity here, so matching a TaskField to its row depends on fieldId
        // alone.
        return new Criteria("fieldId", taskField.getFieldId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TaskField taskField, ContentValues values) {
        values.put("fieldId", taskField.getFieldId());
        values.put("defaultValue", taskField.getDefaultValue());
        values.put("editable", taskField.isEditable());
        values.put("mandatory", taskField.isMandatory());
        values.put("showOnView", taskField.isShowOnView());
    }

    /**
     * Combines showOnView = 1 with an "in" test over the fixed field ids 15, 16 and 17. A field
     * outside that list is left out even when it is visible, and a listed field is left out when
     * its showOnView is 0.
     */
    public List<TaskField> retrieveTaskFiltersWhenVisibileToShowOnView() {
        List<Integer> fieldstoFilter = Arrays.asList(15,
                                                     16,
                                                     17);
        return this.retrieve(new Criteria("showOnView", 1).and("fieldId", "in", fieldstoFilter)).getQueryResult();
    }

    /**
     * Uses the same showOnView filter without the field-id restriction and returns the query
     * result list of every visible field.
     */
    public List<TaskField> retrieveAllFieldsWhenIsVisibleForShowOnView() {
        return this.retrieve(new Criteria("showOnView", 1)).getQueryResult();
    }
}
