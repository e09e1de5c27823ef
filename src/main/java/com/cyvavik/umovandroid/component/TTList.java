/*
 * Abstract base for list-type components whose rows come from a ListDataSource built from the
 * field's list data and id. The component may be hidden when it has no content and reports valid
 * content only while the data source has data. refreshContent reloads the data source, then shows
 * or hides the view and calls one of two hooks that subclasses override to set or clear their
 * answer. Nothing beyond the base state is written to or read from the Parcel.
 */
package com.cyvavik.umovandroid.component;

import android.content.Context;
import android.os.Parcel;

import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSourceFactory;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public abstract class TTList extends TTComponent {

    private ListDataSource dataSource;

    public TTList(Field field, int layoutId, Context context, TaskExecutionManager taskManager) {
        super(field, layoutId, taskManager);
        setCanBeHiddenIfWithoutContent(true);

        ListDataSourceFactory factory = new ListDataSourceFactory(context, taskManager);
        // The data source is chosen by the factory from the field's list data, keyed by the field
        // id, and rows are ordered by the field's grid ordination column.
        this.dataSource = factory.createDataSource(field.getListData(), field.getId());
        dataSource.setOrderColumn(field.getFieldOrdinationOnGrid());
    }

    @Override
    public long getCustomEntityId() {
        return this.dataSource.getCustomEntityId();
    }

    public ListDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public boolean hasValidContent() {
        return dataSource.hasData();
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.LIST_BASE_COMPONENT.getType());
    }


    /**
     * Reads nothing extra because doBackupComponentProperties writes nothing extra.
     */
    public TTList(Parcel in) {
        super(in);

    }


    @Override
    protected void doBackupComponentProperties(Parcel dest) {
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);

    }

    @Override
    public void refreshContent() {

        // Buffered rows are reloaded first, before the visibility decision below.
        dataSource.forceRefreshBufferedData();

        // update the view visibility

        if (mustShow()) {

            showView();

            // Set the first component or the answer null on the elements fields for dependecy fields depending on this list
            setEmptyOrFirstListElementAsAnswerAfterRefreshList();
        } else {
            hideView();
            // Clear value of list when no elements are found
            clearAnswerWhenHasNoElementsAtList();
        }


    }

    /**
     * Hook for subclasses; empty here, so a plain list keeps its answer when it becomes empty.
     */
    public void clearAnswerWhenHasNoElementsAtList(){

    }

    /**
     * Hook for subclasses to pick an empty answer or the first row after a refresh that leaves the
     * list shown.
     */
    public void setEmptyOrFirstListElementAsAnswerAfterRefreshList(){

    }
}
