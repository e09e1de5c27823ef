/*
 * The items of the current section are shown filtered to collected or not collected items, or the
 * filter is cleared, according to the section and the view mode. Before choosing, it clears the
 * selected item tags and closes an optional tags dialog. When no ItemsFragment was given, every
 * path reopens the items screen through ActionShowItems instead. With a fragment, filtering sets a
 * show-items mode on TaskExecutionManager, fetches the matching items and passes them to the
 * fragment on the UI thread. The action is guarded by task and activity availability and downtime
 * constraints.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;

/**
 * Shows the items of the current section filtered by collected or not collected items.
 */

public class ActionManageCollectedItemsViewMode extends LinkedAction {
    /**
     * These are the viewMode values. Only 1 is checked explicitly, and any other value gets the
     * not-collected filter.
     */
    public final static int VIEW_MODE_COLLECTED_ITEMS = 1;
    public final static int VIEW_MODE_NOT_COLLECTED_ITEMS = 2;
    private final ItemsFragment itemsFragment;
    private final int viewMode;
    private final ItemService itemService;

    /**
     * This dialog is optional and is set through setItemsTagsDialog before the action runs. If it
     * is null, nothing is dismissed.
     */
    private Dialog itemsTagsDialog;

    public ActionManageCollectedItemsViewMode(Activity activity, ItemsFragment itemsFragment, int viewMode) {
        super(activity, true);

        // Both constraints are added in the constructor, before any other field is set.
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        this.itemService = new ItemService(getActivity());
        this.itemsFragment = itemsFragment;
        this.viewMode = viewMode;
    }

    public void setItemsTagsDialog(Dialog itemsTagsDialog) {
        this.itemsTagsDialog = itemsTagsDialog;
    }

    @Override
    public void doAction() {
        // Tags are cleared and the dialog closed on every path, before the filter decision.
        TaskExecutionManager.getInstance().setSelectedItemsTags(null);
        closeItemsTagsDialog();
        // A collected-items mode of 2, or existing field historicals for the section, leads to the
        // filter. Otherwise the fragment's filter is cleared, or without a fragment the items screen is opened again.
        final boolean showCollectedItems = mustShowCollectedItems(TaskExecutionManager.getInstance().getCurrentSection());
        if (showCollectedItems) {
            // without an items fragment the items screen is opened again
            final boolean mustReloadActivityItemsMD = mustReloadActivityItemsMD();
            if (mustReloadActivityItemsMD) {
                getResult().setNextAction(new ActionShowItems(getActivity()));
            } else {
                showItemsFromFilterByCollectedOrNotCollected();
            }
        } else if (mustReloadActivityItemsMD()) {
            getResult().setNextAction(new ActionShowItems(getActivity()));
        } else {
            loadAllItemsAfterCancelLastCollectedItem();
        }
    }

    private boolean mustReloadActivityItemsMD() {
        final boolean mustReload = (itemsFragment == null);
        return mustReload;
    }

    private void closeItemsTagsDialog() {
        if (itemsTagsDialog != null) {
            itemsTagsDialog.dismiss();
        }
    }

    public void showItemsFromFilterByCollectedOrNotCollected() {
        final DataResult<Item> dataResult;

        // viewMode 1 sets show mode 2 and loads items with field historicals for the current
        // section at the current task's location. For example, viewMode 2 sets show mode 4 and
        // loads items not yet collected.
        if (viewMode == VIEW_MODE_COLLECTED_ITEMS) {
            TaskExecutionManager.getInstance().setModeShowItems(2);
            dataResult = this.itemService.retrieveFieldHistoricalItemsBySection(TaskExecutionManager.getInstance().getCurrentSection(),
                    TaskExecutionManager.getInstance().getCurrentTask().getLocation(), TaskExecutionManager.getInstance());
        } else {
            TaskExecutionManager.getInstance().setModeShowItems(4);
            dataResult = this.itemService.getNotCollectedItems(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
        }

        loadResultFromCollectedItemsOrNotCollectedItems(dataResult);
    }

    /**
     * Clears the item filter so that all items are loaded again.
     */
    private void loadAllItemsAfterCancelLastCollectedItem() {
        // doAction reaches this only when itemsFragment is non-null, and the fragment is updated
        // on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.clearItemFilter();
            }
        });
    }

    /**
     * The fetch happens on the calling thread and only the fragment update is posted to the UI
     * thread. doAction reaches this only with a non-null itemsFragment.
     */
    protected void loadResultFromCollectedItemsOrNotCollectedItems(final DataResult<Item> result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.loadResultFromItemsFilter(result);
            }
        });
    }

    /**
     * A section with collected-items mode 2 always returns true. Any other mode depends on whether
     * the section has field historicals: for example, mode 1 with no historicals gives false.
     */
    public boolean mustShowCollectedItems(Section section) {
        final boolean collectedItemsModeRequired = (section.getCollectedItemsMode() == 2);

        return collectedItemsModeRequired || FieldHistoricalService.thereAreHistoricalsFromSection(section, TaskExecutionManager.getInstance());
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
