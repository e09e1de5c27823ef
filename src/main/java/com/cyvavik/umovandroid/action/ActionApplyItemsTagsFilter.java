/*
 * Applies the tag filter chosen in an items dialog. It closes the dialog and stores the tags on
 * the shared TaskExecutionManager. With no tags it switches back to the full item list through
 * ActionShowItems. Otherwise it queries items by the tags within the current section and task, and
 * passes the result to the items fragment on the UI thread. Callers supply the dialog and the tags
 * through the setters before doAction runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ItemService;

import java.util.Set;

public class ActionApplyItemsTagsFilter extends LinkedAction {

    /**
     * Optional; closeItemsTagsDialog skips the dismiss when none was set.
     */
    private Dialog itemsFilterDialog;
    /**
     * Null or empty means no filter.
     */
    private Set<String> selectedItemsTags;
    private ItemsFragment itemsFragment;
    private ItemService itemService;

    public ActionApplyItemsTagsFilter(Activity activity, ItemsFragment itemsFragment) {
        super(activity);
        this.itemService = new ItemService(activity);
        this.itemsFragment = itemsFragment;
    }

    private void closeItemsTagsDialog(){
        if(itemsFilterDialog != null){
            itemsFilterDialog.dismiss();
        }
    }

    @Override
    public void doAction() {
        closeItemsTagsDialog();

        // Stored before the branch, so a null or empty selection also clears the tags held by the
        // execution manager.
        TaskExecutionManager.getInstance().setSelectedItemsTags(selectedItemsTags);
        if (selectedItemsTags == null || selectedItemsTags.isEmpty()) {
            // Mode 0 goes with the unfiltered item list and mode 3 with the tag-filtered result
            // below.
            TaskExecutionManager.getInstance().setModeShowItems(0);
            getResult().setNextAction(new ActionShowItems(getActivity()));
        } else {
            TaskExecutionManager.getInstance().setModeShowItems(3);
            Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
            Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();

            DataResult<Item> dataResult = itemService.retrieveByItemsTagsAndSectionId(selectedItemsTags, currentSection, currentTask,
                    TaskExecutionManager.getInstance());
            loadResultFromItemsTagsFilter(dataResult);
        }

    }

    /**
     * The fragment is updated inside runOnUiThread. The parameter is final so the anonymous
     * Runnable can capture it.
     */
    private void loadResultFromItemsTagsFilter(final DataResult<Item> result){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.loadResultFromItemsFilter(result);
            }
        });
    }

    @Override
    public void saveStateForRestore() {

    }

    public void setItemsFilterDialog(Dialog itemsFilterDialog) {
        this.itemsFilterDialog = itemsFilterDialog;
    }

    public void setSelectedItemsTags(Set<String> selectedItemsTags) {
        this.selectedItemsTags = selectedItemsTags;
    }

    @Override
    public void undoAction() {

    }
}
