/*
 * Item-search variant of the action-bar search. It offers a two-entry advanced popup whose choice
 * is saved in the mobile parameters. On search it builds an ItemQuery from the typed text, stores
 * its keywords on the shared TaskExecutionManager for the next expansion, collapses the bar and
 * runs ActionSearchItems against the section fragment. setSectionFragment must be called before
 * searching, or the action receives a null fragment.
 */
package com.cyvavik.umovandroid.view.actionbar;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.cyvavik.umovandroid.action.ActionSearchItems;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ItemSearchExpandableListener extends ActionBarSearchExpandListener {

   private ItemsFragment sectionFragment;
   private int whereTheSearchComesFrom;
   private ItemService itemService;

   public ItemSearchExpandableListener(TTActionBarActivity actionBarActivity, int whereTheSearchComesFrom) {
      super(actionBarActivity);
      this.whereTheSearchComesFrom = whereTheSearchComesFrom;
      itemService = new ItemService(actionBarActivity);
   }

   /**
    * Checks the first item whose id matches and stops there; an id that matches nothing leaves the
    * check state unchanged.
    */
   private void setSelectedMenuItem(Menu menu, int menuItemIdSelected) {
      MenuItem item;
      for (int i = 0; i < menu.size(); i++) {
         item = menu.getItem(i);
         if (item.getItemId() == menuItemIdSelected) {
            item.setChecked(true);
            break;
         }
      }
   }

   @Override
   public void doSearch(String value, PopupMenu options) {
      // Empty or null input is ignored and the bar stays open, so nothing is stored or collapsed.
      if (TextUtils.isEmpty(value)) {
         return;
      }

      ItemQuery query = itemService.createItemQueryForSearch(value);
      // Saving the keywords lets manageEditTextToSearch pre-fill the field the next time the bar
      // expands.
      TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(query.getSearchKeywords());

      // The bar is collapsed before the search action starts.
      collapseSearchBar();
      new ActionSearchItems(getActionBarActivity(), sectionFragment, query, null).execute();
   }

   @Override
   protected PopupMenu getAdvancedOptions(TTActionBarActivity activity, ImageView advancedSearchImageview) {
      final PopupMenu popupMenu = new PopupMenu(activity, advancedSearchImageview);
      // The item ids 0 and 1 are the values saved as optionSearchItems and later matched by
      // setSelectedMenuItem.
      popupMenu.getMenu().add(Menu.NONE, 0, 0, LanguageService.getValue(activity, "items.search.option.full"));
      popupMenu.getMenu().add(Menu.NONE, 1, 1, LanguageService.getValue(activity, "items.search.option.idanddescription"));
      // Makes the default group exclusive-checkable, so checking one entry unchecks the other,
      // like radio buttons.
      popupMenu.getMenu().setGroupCheckable(Menu.NONE, true, true);
      // Restores the saved choice; for example, a stored option of 1 checks the second entry.
      setSelectedMenuItem(popupMenu.getMenu(), getMobileParametersService().getMobileParameters().getOptionSearchItems());

      popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            MobileParameters mobileParameters = getMobileParametersService().getMobileParameters();
            // The choice is persisted immediately on click, then the menu's check mark is moved to
            // match it.
            mobileParameters.setOptionSearchItems(item.getItemId());
            getMobileParametersService().update(mobileParameters);
            setSelectedMenuItem(popupMenu.getMenu(), item.getItemId());

            return true;
         }
      });

      return popupMenu;
   }

   @Override
   protected int getBarcodeScannerSearchDrawable(SystemParametersService systemParametersService) {
      return systemParametersService.getResourceIDDefaultBarcodeScanner(0);
   }

   @Override
   protected int getBarcodeScannerSearchMode(SystemParameters systemParameters) {
      return systemParameters.getBarcodeScannerModeItemSearch();
   }

   @Override
   protected String getInputHint() {
      return LanguageService.getValue(getActionBarActivity(), "screen.items.search.hint");
   }

   @Override
   protected int getInputType(MobileParametersService mobileParametersService) {
      return mobileParametersService.getItemsSearchInputType();
   }

   @Override
   protected KeyboardViewToConfigure getKeyboardViewToConfigure() {
      return KeyboardViewToConfigure.ITEMS;
   }

   public void setSectionFragment(ItemsFragment sectionFragment) {
      this.sectionFragment = sectionFragment;
   }
}
