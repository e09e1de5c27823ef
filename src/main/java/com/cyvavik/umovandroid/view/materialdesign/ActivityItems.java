/*
 * Shows the items of the current section, hosting an ItemsFragment inside a collapsible app bar
 * with a floating menu to switch between list, grid and single-item display, an optional chat
 * button, and an options menu for search, filtering and finalizing. onCreateBusiness reads the
 * current section from the TaskExecutionManager singleton, wires the views and services, builds
 * the search manager and then adds the fragment with display options taken from the start Intent.
 * The section object is shared: the view-type buttons change its exhibition type, save it through
 * SectionService and ask the fragment to redraw. Menu visibility depends on flags (search
 * visibility, historicals, additional item info) that other methods set before invalidating the
 * menu, and onPrepareOptionsMenu applies them each time the menu is rebuilt.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionActivityItemsBack;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.action.ActionFinalizeSection;
import com.cyvavik.umovandroid.action.ActionOpenChat;
import com.cyvavik.umovandroid.action.ActionShowFilterItemsOptions;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.HeaderService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityItems extends TTActionBarActivity {

    /**
     * Keys for extras on the Intent that starts this screen; the three field keys and the
     * expressions flag are read in addItemsFragment, and the additional-info flag is read in
     * onCreateBusiness.
     */
    public final static String ID_EXTRA_HAS_ADDITIONAL_ITEM_INFO = "com.cyvavik.umovandroid.hasAdditionalItemInfo";

    public final static String ID_EXTRA_EXECUTION_STATE = "com.cyvavik.umovandroid.view.ActivitySectionsNew.executionState";

    public final static String ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivitySectionsNew.readOnlySectionFieldToShowOnListItems";

    public final static String ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivitySectionsNew.editableNumericTextFieldToShowOnListItems";

    public final static String ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivitySectionsNew.editableLogicFieldToShowOnListItems";

    public final static String ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivitySectionsNew.mustExecuteExpressionsOnItemsList";

    /**
     * Unlike the other keys, this one has no package prefix; it is read in onStart.
     */
    public final static String ID_EXTRA_ACTION_FROM_MASTERGROUP_NAVIGATION = "actionFromMasterGroupNavigation";

    /**
     * Read again from the Intent in onStart, so it reflects the start Intent each time the screen
     * becomes visible; exposed through getActionFromMasterGroupNavigation.
     */
    private boolean actionFromMasterGroupNavigation;

    /**
     * Set only in addItemsFragment, so every method that delegates through getItemsFragment
     * depends on onCreateBusiness having run first.
     */
    private ItemsFragment itemsFragment;

    private AppBarLayout appBarLayout;

    /**
     * Taken from TaskExecutionManager in onCreateBusiness; the view-type buttons mutate this same
     * object and persist it with sectionService.
     */
    private Section section;

    private boolean hasAdditionalItemInfo;

    /**
     * Starts false and changes only through setThereAreHistoricals, which also rebuilds the menu
     * so the filter item can appear or go away.
     */
    private boolean thereAreHistoricals;

    private FloatingActionMenu itemsViewTypeMenu;

    private FloatingActionButton itemsViewTypeAsList;
    private FloatingActionButton itemsViewTypeAsGrid;
    private FloatingActionButton itemsViewTypeOnlyOneItem;
    private FloatingActionButton openChat;

    private SectionService sectionService;

    private CustomThemeService customThemeService;

    /**
     * Null until the first onPrepareOptionsMenu, which uses that null to detect its first run;
     * kept afterwards so showOrHideSearch can reach the item.
     */
    private MenuItem searchMenuItem;

    /**
     * Holds the wanted search visibility so it can be applied when the menu is prepared, even if
     * showOrHideSearch ran before the menu existed.
     */
    private boolean mustSearchMenuBeVisible;

    private void addItemsFragment(){

        // Objeto enviado via Intent com o campo do tipo texto apenas para leitura que será exibido nos itens da seção.
        Field readOnlySectionFieldToShowOnListItems = null;

        // Objeto enviado via Intent com o campo do tipo qualquer que será exibido nos itens da seção.
        Field editableNumericTextFieldToShowOnListItems = null;

        // Objeto enviado via Intent com o campo do tipo lógico que será exibido nos itens da seção.
        Field editableLogicFieldToShowOnListItems = null;

        // Objeto enviado via Intent para representar se o campo escolhido para exibição dentro da lista de
        // itens, possui alguma qualquer que ao ser alterada, deve executar as expressões de valor e/ou de validação.
        boolean mustExecuteExpressionsOnItemsList = false;

        // Each extra is optional: a missing field stays null and a missing flag stays false, and
        // the fragment receives those defaults.
        Intent startIntent = getIntent();
        if(startIntent.hasExtra(ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST)){
            readOnlySectionFieldToShowOnListItems = (Field)startIntent.getSerializableExtra(ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST);
        }
        if(startIntent.hasExtra(ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST)){
            editableNumericTextFieldToShowOnListItems = (Field)startIntent.getSerializableExtra(ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST);
        }
        if(startIntent.hasExtra(ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST)){
            editableLogicFieldToShowOnListItems = (Field)startIntent.getSerializableExtra(ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST);
        }
        if(startIntent.hasExtra(ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST)){
            mustExecuteExpressionsOnItemsList = startIntent.getBooleanExtra(ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST, false);
        }

        // replace swaps out any fragment already in the container, so the container holds one
        // items fragment at a time.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The display options are set on the new instance before the transaction is committed, so
        // they are already in place when the fragment is attached.
        itemsFragment = new ItemsFragment();
        itemsFragment.setReadOnlySectionFieldToShowOnListItems(readOnlySectionFieldToShowOnListItems);
        itemsFragment.setEditableNumericTextFieldToShowOnListItems(editableNumericTextFieldToShowOnListItems);
        itemsFragment.setEditableLogicFieldToShowOnListItems(editableLogicFieldToShowOnListItems);
        itemsFragment.setMustExecuteExpressionOnItemsList(mustExecuteExpressionsOnItemsList);
        ft.replace(R.id.itemsFragmentContainer, itemsFragment);
        ft.commit();

    }

    private void configureViewTypeMenuOptions(){

        // The three view-type buttons share one rule: tapping the type already in use only closes
        // the floating menu, while tapping another type stores it on the section, saves it and
        // redraws. For example, with the section in LIST mode, tapping grid sets GRID and calls
        // showItemsAsListGridOrOnlyOneItem, while tapping list again just closes the menu.
        itemsViewTypeAsList.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_list_mini_fab"));
        itemsViewTypeAsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(section.getItemExhibitionType() == ItemExhibitionType.LIST) {
                    itemsViewTypeMenu.close(true);
                }else {
                    section.setItemExhibitionType(ItemExhibitionType.LIST);
                    showItemsAsListGridOrOnlyOneItem();
                }
            }
        });

        itemsViewTypeAsGrid.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_grid_mini_fab"));
        itemsViewTypeAsGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(section.getItemExhibitionType() == ItemExhibitionType.GRID) {
                    itemsViewTypeMenu.close(true);
                }else {
                    section.setItemExhibitionType(ItemExhibitionType.GRID);
                    showItemsAsListGridOrOnlyOneItem();
                }
            }
        });

        // The single-item button maps to the MOBILECOMMERCE exhibition type.
        itemsViewTypeOnlyOneItem.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_picture_mini_fab"));
        itemsViewTypeOnlyOneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(section.getItemExhibitionType() == ItemExhibitionType.MOBILECOMMERCE) {
                    itemsViewTypeMenu.close(true);
                }else {
                    section.setItemExhibitionType(ItemExhibitionType.MOBILECOMMERCE);
                    showItemsAsListGridOrOnlyOneItem();
                }
            }
        });

        // The chat button is shown only when a current task type exists and has chat enabled; the
        // badge icon is chosen when the current task has unread chat messages, checked once here
        // at setup.
        if(showChatButtonAsMenuItem()) {
            if(TaskExecutionManager.getInstance().getCurrentTask().isHasChatMessageNotRead())
                openChat.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("chat_mini_with_badge"));
            else
                openChat.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("chat_mini"));

            openChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The task id is read at click time, not captured when the listener is set.
                    new ActionOpenChat(getActivity(), TaskExecutionManager.getInstance().getCurrentTask().getId()).execute();
                }
            });

            openChat.setVisibility(View.VISIBLE);
        }else{
            openChat.setVisibility(View.GONE);
        }
    }

    private void initializeConfiguratorSearch(){

        int SEARCH_ON_SECTION_FRAGMENT = 1;
        // Must run before onResume, which writes the stored search value into this manager, and
        // before the fragment is added.
        itemsAndTasksSearchManager = new ItemsAndTasksSearchManager(this, findViewById(R.id.searchLayoutMaterialDesign), SEARCH_ON_SECTION_FRAGMENT, section);
        itemsAndTasksSearchManager.doConfiguration();
    }

    private boolean isConsultationCurrentActivityTask(){
        ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        // No current activity task counts as not a consultation.
        return(activityTask != null ? activityTask.isConsultation() : false);
    }

    private boolean showChatButtonAsMenuItem(){
        TaskType currentTaskType = TaskExecutionManager.getInstance().getCurrentTaskType();
        // A missing task type counts as chat disabled.
        return(currentTaskType != null && currentTaskType.isEnableChat());
    }

    /**
     * Closes the menu first, then saves the section so the new exhibition type outlasts this
     * screen, then has the fragment redraw with it.
     */
    private void showItemsAsListGridOrOnlyOneItem(){
        itemsViewTypeMenu.close(true);
        sectionService.update(section);
        getItemsFragment().showItemsAsListGridOrOnlyOneItem();
    }

    private void showOrHideSearch(boolean mustShow){
        // The flag is kept even when the menu item does not exist yet; onPrepareOptionsMenu reads
        // it later, so the setting is not lost.
        mustSearchMenuBeVisible = mustShow;
        if(searchMenuItem != null) {
            searchMenuItem.setVisible(mustSearchMenuBeVisible);
        }
    }

    public void closeAndClearMaterialDesignSearchLayout(){
        // Empties the search manager's value before closing the layout through the parent, so the
        // closed search leaves no text behind.
        itemsAndTasksSearchManager.setValue("");
        super.closeMaterialDesignSearchLayout();
    }

    /**
     * Only whether section is null matters: null hides the floating buttons and search, anything
     * else shows them. The argument is not stored, and this.section is left unchanged.
     */
    public void configureWithSection(final Section section){

        if(section == null){
            showOrHideFABs(false);
            showOrHideSearch(false);
        }else{
            showOrHideFABs(true);
            showOrHideSearch(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change such as rotation, only grid display is redrawn; list and
        // single-item modes are left as they are.
        if(section.getItemExhibitionType() == ItemExhibitionType.GRID){
            getItemsFragment().showItemsAsListGridOrOnlyOneItem();
        }
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {

        // Order matters: the views are found and section, sectionService and customThemeService
        // set before showOrHideViewTypeMenu and configureViewTypeMenuOptions use them; the search
        // manager is built before the fragment is added; the barcode step runs last.
        setContentView(R.layout.activity_items_md);

        disableCollapsingToolbarLayoutTitleToShowActionBarTitleCorrectly();

        setActionBarBackButton(new HeaderService(this).getTitleForMaterialItemsAndFieldsScreen(), new ActionActivityItemsBack(this));

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        itemsViewTypeMenu = (FloatingActionMenu) findViewById(R.id.itemsViewTypeMenu);
        itemsViewTypeAsList = (FloatingActionButton) findViewById(R.id.itemsViewTypeAsList);
        itemsViewTypeAsGrid = (FloatingActionButton) findViewById(R.id.itemsViewTypeAsGrid);
        itemsViewTypeOnlyOneItem = (FloatingActionButton) findViewById(R.id.itemsViewTypeOnlyOneItem);
        openChat = (FloatingActionButton) findViewById(R.id.openChat);

        // Must not be null here, since showOrHideViewTypeMenu dereferences it a few steps later.
        section = TaskExecutionManager.getInstance().getCurrentSection();

        sectionService = new SectionService(this);

        customThemeService = new CustomThemeService(this);

        hasAdditionalItemInfo = getIntent().getBooleanExtra(ID_EXTRA_HAS_ADDITIONAL_ITEM_INFO, false);

        showOrHideViewTypeMenu();

        configureViewTypeMenuOptions();

        // The app bar starts collapsed without animation; search actions expand it again through
        // expandAppBar.
        collapseToolbar();

        initializeConfiguratorSearch();

        addItemsFragment();

        sectionService.readBarcodeWhenExecuteItemBarcodeFocus(this, this.section);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are themed and shown or removed in onPrepareOptionsMenu, which runs after this and
        // again on every menu invalidation.
        getMenuInflater().inflate(R.menu.menu_activity_sections_with_groups_itemgroups_and_items, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The parent handles the item first; this method then reports every selection as handled
        // by returning true.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity_items_search:
                // When the activity task has a search section, the search button runs that section
                // instead of using the local search layout; otherwise it expands the app bar and
                // toggles the layout according to materialDesignSearchLayoutOpenned.
                final Section searchSection = sectionService.retrieveSearchSection(TaskExecutionManager.getInstance().getCurrentActivityTask());
                if(searchSection != null){
                    new ActionExecuteSection(this, searchSection).execute();
                }else{
                    expandAppBar();
                    if (materialDesignSearchLayoutOpenned) {
                        super.closeMaterialDesignSearchLayout();
                    } else {
                        super.openMaterialDesignSearchLayout();
                    }
                }
                break;
            case R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags:
                // The search layout is closed before the filter options open, and the recomputed
                // flag goes through setThereAreHistoricals so the menu is rebuilt too.
                closeMaterialDesignSearchLayout();
                // An inline save on the list may have given the section its first answers.
                setThereAreHistoricals(sectionService.thereAreFieldsHistoricalsFromSection(section, TaskExecutionManager.getInstance()));
                new ActionShowFilterItemsOptions(this, this.thereAreHistoricals, getItemsFragment(), this.hasAdditionalItemInfo).execute();
                break;
            case R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity:
                closeMaterialDesignSearchLayout();
                new ActionFinalizeSection(this).execute();
                break;
            default:
                break;
        }

        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checked before searchMenuItem is assigned below, because that assignment is what makes
        // later calls see a non-null value.
        boolean firstMenuPreparation = (searchMenuItem == null);
        searchMenuItem = menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity_items_search);
        searchMenuItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "screen.items.search")));
        searchMenuItem.setIcon(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));
        searchMenuItem.setVisible(mustSearchMenuBeVisible);

        // Runs only on the first menu preparation, so a later rebuild of the menu does not reopen
        // a search bar the user has closed.
        if(firstMenuPreparation){
            showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus();
        }

        boolean isConsultationActivityTask = isConsultationCurrentActivityTask();
        boolean isConsultationSection = isConsultationCurrentSection();
        // Only the number of item tags is used, as a greater-than-zero test.
        int itemsTags = TaskExecutionManager.getInstance().getItemsTags().size();
        boolean hasItemTags = (itemsTags > 0);

        // Finalize is removed for a consultation task or section; otherwise it gets a themed title
        // and an icon chosen by getFinalizationSectionIconName.
        if(isConsultationActivityTask || isConsultationSection){
            menu.removeItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity);
        }else{
            MenuItem menuItem = menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity);
            menuItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.finalizeActivity")));
            menuItem.setIcon(super.customThemeService.getDrawableIdByButtonsIconsGroup(getFinalizationSectionIconName()));
        }

        // The filter item is removed only when all three sources are absent: no historicals, no
        // additional item info and zero tags removes it, while any one of them present keeps it
        // with a themed title and filter icon.
        if(!this.thereAreHistoricals && !this.hasAdditionalItemInfo && !hasItemTags){
            menu.removeItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags);
        }else{
            menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags).setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.collectedItems")));
            menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_filter"));
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Invalidating reruns onPrepareOptionsMenu so the visibility flags and consultation state
        // are applied again; then the search bar may reopen, and the manager receives the last
        // search value kept in TaskExecutionManager.
        supportInvalidateOptionsMenu();
        showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus();
        itemsAndTasksSearchManager.setValue(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Clears the current item each time the screen becomes visible, so no item stays selected
        // while the list is shown.
        TaskExecutionManager.getInstance().setCurrentItem(null);

        // Guarda se a tela foi aberta através da navegação por master/grupo.
        this.actionFromMasterGroupNavigation = getIntent().getBooleanExtra(ID_EXTRA_ACTION_FROM_MASTERGROUP_NAVIGATION, false);
    }

    public void setThereAreHistoricals(boolean thereAreHistoricals){
        this.thereAreHistoricals = thereAreHistoricals;
        supportInvalidateOptionsMenu();
    }

    public void showOrHideViewTypeMenu(){
        // Visibility follows the section's permission to change exhibition type; called from
        // onCreateBusiness after section is set.
        boolean showViewTypeMenu = section.isCanChangeExibitionType();

        if(showViewTypeMenu){
            itemsViewTypeMenu.setVisibility(View.VISIBLE);
        }else {
            itemsViewTypeMenu.setVisibility(View.GONE);
        }
    }

    public void showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus(){
        // Opens the search bar only when SectionService reports that this section and activity
        // task need the search field focused at start. With the barcode-reader control toggle on
        // and the fragment reporting a search-driven flow with no data, focus is then taken off
        // the search field after opening.
        boolean mustFocusSearchTextField = sectionService.mustFocusSearchTextFieldWhenStartSection(this.section, TaskExecutionManager.getInstance().getCurrentActivityTask());
        if(mustFocusSearchTextField){
            expandAppBar();
            super.openMaterialDesignSearchLayout();
            if(new FeatureToggleService(this).getFeatureToggle().isEnableControlOverOnAndOffZebraBarcodeReader() &&
               getItemsFragment().flowFromSearchItemsAndHasNoData()){
                super.removeFocusFromSearchValueComponent();
            }
        }
    }

    private void collapseToolbar(){
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(false, false);
    }

    private void disableCollapsingToolbarLayoutTitleToShowActionBarTitleCorrectly(){
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.itemCollapsingToolbarLayout);
        // With the collapsing title turned off, the title set through the action bar is the one
        // that shows.
        collapsingToolbarLayout.setTitleEnabled(false);
    }

    private void expandAppBar(){
        // Expands with animation, unlike the immediate collapse in collapseToolbar; called before
        // the search layout opens so the layout is visible.
        appBarLayout.setExpanded(true, true);
    }

    private String getFinalizationSectionIconName(){
        // A value of 1 picks the shopping-cart icon; 0, 2 or any other value picks the check icon.
        if(section.getFinalizationSectionIcon() == 1){
            return "icon_shopping_cart";
        }else{
            return "icon_check";
        }
    }

    private boolean isConsultationCurrentSection(){
        // A null section counts as not a consultation.
        return(section != null ? section.isConsultationSection() : false);
    }

    private void showOrHideFABs(boolean show){
        int visibilityFlag = (show ? View.VISIBLE : View.GONE);
        // Sets visibility on the fabs container as a whole, using GONE rather than INVISIBLE when
        // hidden.
        findViewById(R.id.fabs).setVisibility(visibilityFlag);
    }

    /**
     * The View parameter is unused; the signature matches the form Android requires for an onClick
     * handler named in a layout.
     */
    public void clearItemSearchOrCollected(View view){
        getItemsFragment().clearItemFilter();
    }

    public boolean getActionFromMasterGroupNavigation(){
        return actionFromMasterGroupNavigation;
    }

    /**
     * The request code is ignored: whatever the code, the returned task reruns the search
     * manager's additional search.
     */
    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode){
        return new Runnable() {
            @Override
            public void run() {
                itemsAndTasksSearchManager.executeAdditionalSearch();
            }
        };
    }

    public ItemsFragment getItemsFragment(){
        return itemsFragment;
    }

    public void refreshItemsListFromSelectedSection(){
        getItemsFragment().refreshItemsList();
    }

    public void removeValueExpressionFromCache(long fieldId){
        getItemsFragment().removeValueExpressionFromCache(fieldId);
    }

    /**
     * Points the search manager at the given fragment; the manager must already have been built by
     * initializeConfiguratorSearch.
     */
    public void setSectionFragmentForItemsAndTasksSearchManagerMD(ItemsFragment itemsFragment){
        itemsAndTasksSearchManager.setSectionFragment(itemsFragment);
    }

    /**
     * Item-group and master-group status changes are reloaded by the fragment, both calls passing
     * false.
     */
    public void updateStatusItemsGroups(){
        getItemsFragment().loadSubgroups(false);
    }

    public void updateStatusMasterGroup(){
        getItemsFragment().loadMasterGroups(false);
    }
}
