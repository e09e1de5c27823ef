package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.ActivityListContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base of all list sources. The args layout is: index 1 holds the internal value field and index 2
 * the external value field, which is a space-separated list of field ids. Loaded data stays cached
 * until it is cleared.
 */
public abstract class ListDataSource {

    /**
     * Keep the field params
     */
    private Vector args;

    /**
     * Keep the id of the field which list is generated from
     */
    private long listFieldId;

    /**
     * String used internally for the order of the list data
     */
    private String orderColumn;

    /**
     * Keep the list data recently read in memory
     */
    private ActivityListContent bufferedData;

    /**
     * Remove data from cache and reload it
     */
    public void forceRefreshBufferedData() {
        clearBufferedData();

        getBufferedData();
    }

    /**
     * Get Data from memory, loading it first if not buffered yet
     *
     * @return buffered data
     */
    public ActivityListContent getBufferedData() {
        // getData runs only while nothing is cached. If it returns null, it will run again on
        // every call.
        if (bufferedData == null) {
            bufferedData = getData();
        }
        return bufferedData;
    }

    /**
     * Retrieve any fields selected for external value
     *
     * @return string saved in the define
     */
    public String getExternalValueField() {
        // With fewer than three args there is no external field, which makes the list
        // single-column.
        if (getArgs() == null || getArgs().size() < 3) {
            return "";
        } else {
            return (String) getArgs().elementAt(2);
        }
    }

    /**
     * Retrieve array of Fields Ids to show
     *
     * @return ids of the fields to show, split from the external value field
     */
    public String[] getFieldsIdsToShow() {

        // An empty external field still yields one id, so the length is 1 and the list is not
        // shown as a grid.
        if (TextUtils.isEmpty(getExternalValueField())) {
            return new String[] { "" };
        } else {
            // The split is on single spaces: "description id" gives two ids and so a grid. A
            // double space would produce an empty id.
            return getExternalValueField().split(" ");
        }
    }

    /**
     * Retrieve the names of the fields to show
     *
     * @return display names of the fields to show
     */
    public List<String> getFieldsNamesToShow(Context context, CustomEntity customEntity) {
        List<String> fields = new ArrayList<String>();

        String[] fieldIds = getFieldsIdsToShow();
        for (String fieldId : fieldIds) {
            if (fieldId.equals("description")) {
                fields.add(context.getResources().getString(R.string.description));
            } else if (fieldId.equals("alternativeId")) {
                fields.add(context.getResources().getString(R.string.alternativeId));
            } else if (fieldId.equals("id")) {
                fields.add(context.getResources().getString(R.string.internalId));
            } else {
                // Any other id is looked up among the entity's custom fields. An unknown id adds
                // "" so names stay aligned with ids.
                CustomField customField = (CustomField) customEntity.getCustomFields().get(fieldId);

                fields.add(customField == null ? "" : customField.getDescription());
            }
        }

        return fields;
    }

    public abstract ActivityListContent getData();

    /**
     * Verify if it is possible to show as an automatic value
     *
     * @return the only element, or null if the list has not exactly one
     */
    public SimpleModel getFirstElementWhenUniqueListHasOneElement() {
        ActivityListContent customEntity = getBufferedData();
        // An automatic value is offered only when there is exactly one element. Zero or several
        // elements give null.
        if (customEntity != null && customEntity.toListableObject().getListIdentifiers().size() == 1) {
            return getBufferedData().toListableObject().get(0);
        }
        return null;
    }

    /**
     * Retrieve any fields selected for internal value
     *
     * @return string saved in the define
     */
    public String getInternalValueField() {
        if (getArgs() == null || getArgs().size() < 2) {
            return "";
        } else {
            return (String) getArgs().elementAt(1);
        }

    }

    /**
     * Verify if this datasource is empty
     *
     * @return true if not empty, false otherwise
     */
    public boolean hasData() {
        ActivityListContent bufferedData = getBufferedData();
        return bufferedData != null && bufferedData.getElements().size() > 0;
    }

    /**
     * Remove any data loaded before
     */
    public void clearBufferedData() {
        bufferedData = null;
    }

    public Vector getArgs() {
        return args;
    }

    public abstract long getCustomEntityId();

    public long getListFieldId() {
        return listFieldId;
    }

    public String getOrderColumn() {
        return orderColumn;
    }

    public boolean hasOrderColumn() {
        return !TextUtils.isEmpty(this.orderColumn);
    }

    public boolean mustShowListAsGrid() {
        // For example, "description alternativeId" holds two ids, so the list is shown as a grid.
        return getFieldsIdsToShow().length > 1;
    }

    public void setArgs(Vector args) {
        this.args = args;
    }

    public void setListFieldId(long listFieldId) {
        this.listFieldId = listFieldId;
    }

    public void setOrderColumn(String orderColumn) {
        this.orderColumn = orderColumn;
    }
}
