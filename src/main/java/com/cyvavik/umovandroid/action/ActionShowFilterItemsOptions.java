/*
 * Decides whether to open a filter dialog for the current section's item list or, when no filter
 * option applies, to chain straight to the show-collected-items action. The dialog is built on the
 * UI thread from one inflated layout; each button is shown only when its condition holds and is
 * wired to a sub-action. Most sub-actions are built in the constructor, but
 * actionApplyItemsTagsFilter is only assigned in manageButtonApplyFilters, so that method must run
 * before showTags hands the dialog to every sub-action. The section is read once in the
 * constructor, and the section-based checks use that snapshot.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsTagsAdapter;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AdditionalItemInfoService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

public class ActionShowFilterItemsOptions extends LinkedAction {

    private ActionApplyItemsTagsFilter actionApplyItemsTagsFilter;
    private ActionManageCollectedItemsViewMode actionShowCollectedItems;
    private ActionManageCollectedItemsViewMode actionShowNotCollectedItems;
    private ActionShowOnlyItemsWithAdditionalInfo actionShowOnlyItemsWithAdditionalInfo;
    private AdditionalItemInfoService additionalItemInfoService;
    private boolean thereAreHistoricals;
    private ItemsFragment itemsFragment;
    /**
     * Field initializers run after the superclass constructor and before the rest of this
     * constructor's body, so getActivity() is already available here; the theme colour tints every
     * button and the title.
     */
    private CustomTheme customTheme = new CustomThemeService(getActivity()).getCustomTheme();
    private Section section;
    private ItemsTagsAdapter itemsTagsAdapter;
    private boolean hasAdditionalItemInfo;


    public ActionShowFilterItemsOptions(Activity activity,
                                        boolean thereAreHistoricals,
                                        ItemsFragment itemsFragment,
                                        boolean hasAdditionalItemInfo) {
        super(activity);
        // The two collected-items actions differ only in the mode number passed;
        // actionShowCollectedItems also serves as the fallback next action in doAction.
        actionShowCollectedItems = new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 1);
        actionShowNotCollectedItems = new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 2);
        actionShowOnlyItemsWithAdditionalInfo = new ActionShowOnlyItemsWithAdditionalInfo(getActivity(), itemsFragment);
        additionalItemInfoService = new AdditionalItemInfoService(getActivity());
        this.thereAreHistoricals = thereAreHistoricals;
        this.itemsFragment = itemsFragment;
        this.hasAdditionalItemInfo = hasAdditionalItemInfo;
        section = TaskExecutionManager.getInstance().getCurrentSection();
    }

    @Override
    public void doAction() {
        // The dialog opens if any one of three conditions holds: the collected option applies, any
        // item tag exists, or the service reports additional info for the current task's location
        // and this section. The featured-items button inside the dialog follows the constructor
        // flag hasAdditionalItemInfo, not this service check.
        if (mustShowCollectedItemsOption() ||
                hasItemsTags() ||
                mustShowAdditionalItemInfo()) {

            openFilterList();
        } else {
            // With no option to offer, no dialog is shown and the result chains directly to the
            // collected-items view.
            getResult().setNextAction(actionShowCollectedItems);
        }
    }

    /**
     * True only when neither the live current activity task nor the snapshot section is a
     * consultation one.
     */
    private boolean isNotConsultationActivityTaskAndSection() {
        boolean isConsultationActivityTask = TaskExecutionManager.getInstance()
                .getCurrentActivityTask()
                .isConsultation();

        boolean isConsultationSection = section.isConsultationSection();
        return !isConsultationActivityTask && !isConsultationSection;
    }

    private void manageButtonCollectedItems(View view) {
        Button collectedItems = (Button) view.findViewById(R.id.collectedItems);

        if (mustShowCollectedItemsOption()) {
            collectedItems.setVisibility(View.VISIBLE);
            collectedItems.setText(LanguageService.getValue(getActivity(),
                    "general.collectedItems"));
            setPaintedDrawable(collectedItems);
            collectedItems.setOnClickListener(actionShowCollectedItems);
        } else {
            collectedItems.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a fresh drawable on each call so that the colour filter tints only this button's
     * background. SRC_ATOP keeps the drawable's shape and replaces its colour with the theme
     * primary colour.
     */
    private void setPaintedDrawable(Button collectedItems) {
        Drawable drawable = ResourcesCompat.getDrawable(getActivity().getResources(),
                R.drawable.button_with_round_corners, null);
        drawable.setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        collectedItems.setBackgroundDrawable(drawable);
    }

    private void manageButtonNotCollectedItems(View view) {
        Button notCollectedItems = (Button) view.findViewById(R.id.notCollectedItems);

        if (mustShowNotCollectedItemsOption()) {
            notCollectedItems.setVisibility(View.VISIBLE);
            notCollectedItems.setText(getActivity().getString(R.string.notCollectedItems));
            setPaintedDrawable(notCollectedItems);
            notCollectedItems.setOnClickListener(actionShowNotCollectedItems);
        } else {
            notCollectedItems.setVisibility(View.GONE);
        }
    }

    private void manageButtonFeaturedItems(View view) {
        Button featuredItems = (Button) view.findViewById(R.id.featuredItems);

        if (hasAdditionalItemInfo) {
            featuredItems.setVisibility(View.VISIBLE);
            featuredItems.setText(getActivity().getString(R.string.featuredItems));
            setPaintedDrawable(featuredItems);
            featuredItems.setOnClickListener(actionShowOnlyItemsWithAdditionalInfo);
        } else {
            featuredItems.setVisibility(View.GONE);
        }
    }

    private boolean mustShowAdditionalItemInfo() {
        long locationId = TaskExecutionManager.getInstance().getCurrentTask().getLocationId();
        long sectionId = section.getId();
        return additionalItemInfoService.hasAdditionalItemInfoByLocationAndSection(locationId, sectionId);
    }

    /**
     * Collected-items mode 2 hides both the collected and the not-collected buttons. Otherwise,
     * the collected option also needs historicals. For example, in another mode, outside
     * consultation, with thereAreHistoricals false, only the not-collected button is shown.
     */
    private boolean mustShowCollectedItemsOption() {
        if (section.getCollectedItemsMode() == 2) {
            return false;
        }
        return thereAreHistoricals && isNotConsultationActivityTaskAndSection();
    }

    private boolean mustShowNotCollectedItemsOption() {
        if (section.getCollectedItemsMode() == 2) {
            return false;
        }
        return isNotConsultationActivityTaskAndSection();
    }

    /**
     * The adapter receives both the full tag list and the current selection. It is kept in a field
     * because the apply-filters click reads its selected tags later.
     */
    private void manageAdapterItemsTags(View view) {
        RecyclerView itemsTags = (RecyclerView) view.findViewById(R.id.tags);
        itemsTags.setLayoutManager(new LinearLayoutManager(itemsTags.getContext()));
        itemsTagsAdapter = new ItemsTagsAdapter(getActivity(),
                TaskExecutionManager.getInstance().getItemsTags(),
                TaskExecutionManager.getInstance().getSelectedItemsTags(),
                customTheme);
        itemsTags.setAdapter(itemsTagsAdapter);
    }

    /**
     * Builds a new apply-filter action on every call. The click copies the adapter's current tag
     * selection into that action just before executing it, so manageAdapterItemsTags must have run
     * first.
     */
    public void manageButtonApplyFilters(View view) {
        actionApplyItemsTagsFilter = new ActionApplyItemsTagsFilter(getActivity(), itemsFragment);
        Button applyFilters = (Button) view.findViewById(R.id.applyFilters);

        if (hasItemsTags()) {
            applyFilters.setVisibility(View.VISIBLE);
            applyFilters.setText(LanguageService.getValue(getActivity(), "general.applyFilters"));
            setPaintedDrawable(applyFilters);
            applyFilters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionApplyItemsTagsFilter.setSelectedItemsTags(itemsTagsAdapter.getSelectedItemTags());
                    actionApplyItemsTagsFilter.execute();
                }
            });
        } else {
            applyFilters.setVisibility(View.GONE);
        }
    }

    /**
     * Closes when touched outside. The title feature is requested before show(). Each sub-action
     * receives the same dialog instance before it is displayed.
     */
    private void showTags(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setView(view);
        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        actionShowCollectedItems.setItemsTagsDialog(dialog);
        actionShowNotCollectedItems.setItemsTagsDialog(dialog);
        actionApplyItemsTagsFilter.setItemsFilterDialog(dialog);
        actionShowOnlyItemsWithAdditionalInfo.setItemsFilterDialog(dialog);

        dialog.show();
    }

    /**
     * An empty tag list means no tag filtering, which also hides the apply button.
     */
    private boolean hasItemsTags() {
        return TaskExecutionManager.getInstance().getItemsTags().size() > 0;
    }

    /**
     * Posts the whole build to the UI thread, where Android requires view inflation and dialog
     * display. The steps run in order: the buttons and adapter are wired first, and showTags runs
     * last.
     */
    private void openFilterList() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.layout_list_tags, null);

                setTitle(view);
                manageButtonCollectedItems(view);
                manageButtonNotCollectedItems(view);
                manageButtonFeaturedItems(view);
                manageAdapterItemsTags(view);
                manageButtonApplyFilters(view);
                showTags(view);
            }
        });
    }

    private void setTitle(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(LanguageService.getValue(getActivity(), "general.dofilter"));
        title.setTextColor(customTheme.getComponentsPrimaryColor());
    }

    /**
     * Opening a dialog has nothing to revert or persist, so both hooks are empty.
     */
    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
