package com.cyvavik.umovandroid.action;

import android.widget.BaseAdapter;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;

import java.util.List;

/**
 * Describes a list to show in one of two forms: a data list with a callback (first two
 * constructors), or an adapter with a cancelable flag. Fields a constructor does not set keep
 * their defaults, null or false.
 */
public class ActionList {
    private ActionListCallback callback;
    private List<?> list;
    private String title;
    private BaseAdapter baseAdapter;
    private SimpleOptionAdapter simpleOptionAdapter;
    private boolean showListWithHasOnlyOneItem;
    private boolean cancelable;
    private boolean showAddButton;

    /**
     * Create an ActionList object
     *
     * @param list                        The List with data
     * @param title                       The title of list
     * @param showListWithHasOnlyOneItem  Whether the list is shown when it has only one item
     * @param callback                    The callback with the event onSelectItem
     * @param showAddButton               If true shows the add button to add new item
     */
    public ActionList(List<?> list, String title,
                      boolean showListWithHasOnlyOneItem,
                      ActionListCallback callback, boolean showAddButton) {
        // The four-argument constructor leaves showAddButton false; this one sets it afterwards.
        this(list, title, showListWithHasOnlyOneItem, callback);
        this.showAddButton = showAddButton;
    }

    /**
     * Create an ActionList object
     *
     * @param list                        The List with data
     * @param title                       The title of list
     * @param showListWithHasOnlyOneItem  Whether the list is shown when it has only one item
     * @param callback                    The callback with the event onSelectItem
     */
    public ActionList(List<?> list, String title,
                      boolean showListWithHasOnlyOneItem,
                      ActionListCallback callback) {
        this.setList(list);
        this.setTitle(title);
        this.setShowListWithHasOnlyOneItem(showListWithHasOnlyOneItem);
        this.setCallback(callback);
    }

    /**
     * This form leaves list and callback null and showListWithHasOnlyOneItem false.
     * hasSimpleOptionAdapter tells callers which form they have.
     */
    public ActionList(SimpleOptionAdapter simpleOptionAdapter, String title, boolean cancelable){
        this.setSimpleOptionAdapter(simpleOptionAdapter);
        this.setTitle(title);
        this.setCancelable(cancelable);
    }

    /**
     * Same as the SimpleOptionAdapter form, but for any BaseAdapter; the list and callback stay
     * null.
     */
    public ActionList(BaseAdapter baseAdapter, String title, boolean cancelable){
        this.setBaseAdapter(baseAdapter);
        this.setTitle(title);
        this.setCancelable(cancelable);
    }

    public BaseAdapter getBaseAdapter() {
        return baseAdapter;
    }

    public ActionListCallback getCallback() {
        return callback;
    }

    public List<?> getList() {
        return list;
    }

    public SimpleOptionAdapter getSimpleOptionAdapter() {
        return simpleOptionAdapter;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Together with hasSimpleOptionAdapter, distinguishes the adapter forms from the list form,
     * where both adapters are null.
     */
    public boolean hasBaseAdapter() {
        return this.baseAdapter != null;
    }

    public boolean hasSimpleOptionAdapter(){
        return this.simpleOptionAdapter != null;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isShowAddButton() {
        return showAddButton;
    }

    public boolean isShowListWithHasOnlyOneItem() {
        return showListWithHasOnlyOneItem;
    }

    public void setBaseAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    public void setCallback(ActionListCallback callback) {
        this.callback = callback;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setList(List<?> list) {
        this.list = list;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public void setShowListWithHasOnlyOneItem(boolean showListWithHasOnlyOneItem) {
        this.showListWithHasOnlyOneItem = showListWithHasOnlyOneItem;
    }

    public void setSimpleOptionAdapter(SimpleOptionAdapter simpleOptionAdapter) {
        this.simpleOptionAdapter = simpleOptionAdapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * onAddItem belongs to the add button that showAddButton enables. onSelectItem receives an
     * element of the list.
     */
    public interface ActionListCallback {
        void onAddItem();

        void onSelectItem(Object item);
    }
}
