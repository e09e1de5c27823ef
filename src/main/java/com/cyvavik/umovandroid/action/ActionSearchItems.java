/*
 * Searches the current section's items by keyword and decides between executing the item at once
 * and showing the list. doAction checks its inputs, refuses apostrophes and runs the search
 * through ItemService. It then either stores the single result on the shared TaskExecutionManager
 * and chains an ActionExecuteItem, or hands the result to the fragment on the UI thread, marked
 * not ok with a not-found message when it is empty. Sounds follow the section's beep mode: 1 plays
 * beep when nothing is found, 2 plays beep2 when something is found, and 3 does both.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SoundPlayerService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

import java.util.List;

public class ActionSearchItems extends LinkedAction {

    private final ItemsFragment itemsFragment;
    private final ItemQuery itemQuery;
    /**
     * Captured at construction; doAction uses this copy while undoAction reads the section again.
     */
    private final Section currentSection;
    private final ItemService itemService;
    private final EditText searchValue;

    public ActionSearchItems(Activity activity, ItemsFragment itemsFragment, ItemQuery itemQuery, EditText searchValue) {
        super(activity, true);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        this.addConstraint(new DowntimeConstraint(getActivity()));
        this.itemsFragment = itemsFragment;
        this.itemQuery = itemQuery;
        this.itemService = new ItemService(activity);
        this.currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        this.searchValue = searchValue;
    }

    /**
     * Skipped when no search box was given; the text is cleared on the UI thread.
     */
    private void clearUISearchValue() {
        if (searchValue != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchValue.setText("");
                }
            });
        }
    }

    /**
     * True only for exactly one result in a section that executes on a single result or only by
     * search; if the section allows duplicate items the feature toggle must also be on. For
     * example, one result with duplicates allowed and the toggle off gives false, and the list is
     * shown instead.
     */
    private boolean mustExecuteItem(List<Item> items) {
        boolean mustExecuteItem = false;

        boolean executeItemOnExactSearch =
                currentSection.isExecuteItemOnSearchResultWithOnlyOneElement() || currentSection.isExecuteItemOnlyBySearch();

        boolean hasOnlyOneElementInList = items.size() == 1;

        if (hasOnlyOneElementInList && executeItemOnExactSearch) {

            if (currentSection.isAllowDuplicateItems()) {
                if (new FeatureToggleService(getActivity()).getFeatureToggle()
                        .isAllowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem()) {
                    mustExecuteItem = true;
                }
            } else {
                mustExecuteItem = true;
            }
        }

        return mustExecuteItem;
    }

    @Override
    public void doAction() {

        // Selected tags are cleared before any check, so they are reset even when the search does
        // not run.
        TaskExecutionManager.getInstance().setSelectedItemsTags(null);

        if (verifyNullAttributes()) {

            // A keyword with an apostrophe is refused before searching, and the stored search
            // value is cleared.
            if (itemQuery.getSearchKeywords().contains("'")) {
                TaskExecutionManager.getInstance().clearValueToFindOnItemsSearch();
                getResult().setMessage(LanguageService.getValue(getActivity(), "messages.invalidCharacters"));
            } else {

                DataResult dataResult = itemService.searchItems(itemQuery, TaskExecutionManager
                        .getInstance().getCurrentTask(), currentSection, null, null, TaskExecutionManager.getInstance());

                // With a single result the search box and stored value are cleared and the result
                // list is stored before the item is executed as the next action.
                if (mustExecuteItem(dataResult.getQueryResult())) {
                    clearUISearchValue();

                    TaskExecutionManager.getInstance().clearValueToFindOnItemsSearch();
                    TaskExecutionManager.getInstance().setItems(dataResult.getQueryResult());

                    if (currentSection.getPlayBeepOnItemsSearchMode() == 2 ||
                            currentSection.getPlayBeepOnItemsSearchMode() == 3) {
                        SoundPlayerService soundPlayerObrigado = new SoundPlayerService(getActivity(), R.raw.beep2);
                        soundPlayerObrigado.playSound();
                    }

                    getResult().setNextAction(new ActionExecuteItem(getActivity(), (Item) dataResult.getQueryResult().get(0), currentSection));
                } else {
                    TaskExecutionManager.getInstance().setModeShowItems(1);

                    // For an empty result the search box is cleared only if the section asks for
                    // it; with beep mode 3 the beep plays, while mode 2 stays silent.
                    if (dataResult.getQueryResult().isEmpty()) {

                        if (currentSection.isMustCleanSearchCriteriaAfterItemNotLocalized()) {
                            clearUISearchValue();
                        }

                        if (currentSection.getPlayBeepOnItemsSearchMode() == 1
                                || currentSection.getPlayBeepOnItemsSearchMode() == 3) {
                            SoundPlayerService soundPlayerObrigado = new SoundPlayerService(getActivity(), R.raw.beep);
                            soundPlayerObrigado.playSound();
                        }

                        // The not-found message quotes the keywords, and the result is marked not
                        // ok before the fragment receives it.
                        String notFoundMessage = getActivity().getResources().getString(R.string.noSearchResults)
                                + " '" + itemQuery.getSearchKeywords() + "'";
                        dataResult.setOk(false);
                        dataResult.setMessage(notFoundMessage);
                    } else if (currentSection.getPlayBeepOnItemsSearchMode() == 2
                            || currentSection.getPlayBeepOnItemsSearchMode() == 3) {
                        SoundPlayerService soundPlayerObrigado = new SoundPlayerService(getActivity(), R.raw.beep2);
                        soundPlayerObrigado.playSound();
                    }

                    loadResultFromItemSearch(dataResult);
                }
            }
        }
    }

    /**
     * Brings the search bar back on the UI thread when the section executes items by search or
     * select with focus, or only by search, and the activity is an ActivityItems.
     */
    @Override
    public void undoAction() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        if (currentSection != null) {
            if (currentSection.isExecuteItemBySearchOrSelectWithFocus() || currentSection.isExecuteItemOnlyBySearch()) {
                if (getActivity() instanceof ActivityItems) {
                    getActivity().runOnUiThread(() -> ((ActivityItems) getActivity()).showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus());
                }
            }
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    private void loadResultFromItemSearch(final DataResult<Item> result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.loadResultFromItemsFilter(result);
            }
        });
    }

    /**
     * False when the fragment or query is missing or the keywords are empty; doAction then stops
     * after clearing tags.
     */
    private boolean verifyNullAttributes() {
        return !(itemsFragment == null || itemQuery == null || TextUtils.isEmpty(itemQuery.getSearchKeywords()));
    }
}
