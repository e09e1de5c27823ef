/*
 * Builds the search UI inside an action-bar menu item's action view each time that item expands:
 * the advanced-options popup, the input field, and the clear, barcode and NFC buttons. It then
 * registers the field with the activity's search bar. Subclasses supply the hint, input type,
 * barcode drawable and mode, keyboard view and the doSearch behaviour. getAdvancedOptions returns
 * null here, so there is no advanced menu unless a subclass overrides it. currentMenuItem and
 * advancedOptions are only assigned on expansion, so collapseSearchBar returns false and
 * getAdvancedOptions returns null before the first expansion. A value stored in the search bar
 * before expansion is searched, then cleared, as the last expansion step.
 */
package com.cyvavik.umovandroid.view.actionbar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuItemCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.component.input.ScanditScanner;
import com.cyvavik.umovandroid.component.input.cognex.CognexScanner;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public abstract class ActionBarSearchExpandListener implements MenuItemCompat.OnActionExpandListener {

   private final TTActionBarActivity actionBarActivity;
   private final MobileParametersService mobileParametersService;
   private final CustomThemeService customThemeService;
   private final SystemParametersService systemParametersService;
   /**
    * Reassigned on every expansion; null until then, or when the subclass offers no popup.
    */
   private PopupMenu advancedOptions;
   private EditText editTextToSearch;
   private final UMovUtils uMovUtils;
   /**
    * The item most recently expanded; collapsing does not clear it, so collapseSearchBar keeps
    * targeting it afterwards.
    */
   private MenuItem currentMenuItem;
   private final InputMethodManager inputMethodManager;
   private final FeatureToggleService featureToggleService;

   public ActionBarSearchExpandListener(TTActionBarActivity actionBarActivity) {
      this.actionBarActivity = actionBarActivity;
      this.mobileParametersService = new MobileParametersService(actionBarActivity);
      this.customThemeService = new CustomThemeService(actionBarActivity);
      this.systemParametersService = new SystemParametersService(actionBarActivity);
      this.uMovUtils = new UMovUtils(actionBarActivity);
      // Fetched once here and used by the focus listener to open the keyboard.
      this.inputMethodManager = (InputMethodManager) actionBarActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      this.featureToggleService = new FeatureToggleService();
   }

   /**
    * Asks the subclass for a popup anchored to the advanced-search icon, then wires the icon to
    * match and returns the popup, which may be null. That return value becomes advancedOptions and
    * is captured by the editor listener.
    */
   public PopupMenu manageAdvancedSearch(View search) {
      ImageView advancedSearchImageview = search.findViewById(R.id.search_layout_advanced_search);

      final PopupMenu options = getAdvancedOptions(actionBarActivity, advancedSearchImageview);

      String searchButtonIcon;
      if (options == null) {
         // With no popup, the icon gets no click handler and shows the plain hint icon.
         advancedSearchImageview.setOnClickListener(null);
         searchButtonIcon = "icon_search_hint";
      } else {
         advancedSearchImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               options.show();
            }
         });
         searchButtonIcon = "icon_search_advanced_hint";
      }

      // The icon name is resolved to a drawable through the theme service's button-icon group.
      advancedSearchImageview.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup(searchButtonIcon));
      return options;
   }

   /**
    * The button works in two steps: with text present a tap only empties the field, and a tap on
    * an empty field hides the keyboard and collapses the item. Closing a non-empty search
    * therefore takes two taps.
    */
   private void manageClearButton(View search, final EditText editTextToSearch, final MenuItem searchMenuItem) {
      ImageView closeImageview = search.findViewById(R.id.search_layout_clear);
      closeImageview.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_clear"));
      closeImageview.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (TextUtils.isEmpty(editTextToSearch.getText().toString())) {
               InputMethodManager imm = (InputMethodManager) actionBarActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
               // The keyboard is hidden before collapsing so it does not stay on screen over the
               // collapsed bar.
               imm.hideSoftInputFromWindow(editTextToSearch.getApplicationWindowToken(), 0);
               MenuItemCompat.collapseActionView(searchMenuItem);
            } else {
               editTextToSearch.setText("");
            }
         }
      });
   }

   private EditText manageEditTextToSearch(View search, final PopupMenu options) {
      final EditText editTextToSearch  = search.findViewById(R.id.search_layout_value);
      // Only item search pre-fills the field, with the keywords
      // ItemSearchExpandableListener.doSearch stored on the shared TaskExecutionManager, so
      // reopening shows the last query.
      if(this instanceof ItemSearchExpandableListener){
         editTextToSearch.setText(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch());
      }
      editTextToSearch.setInputType(getInputType(mobileParametersService));
      editTextToSearch.setHint(getInputHint());
      editTextToSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               // Fires for any focus gain, including the one requested in the posted runnable
               // below.
               uMovUtils.openKeyboard(v, inputMethodManager);
            }
         }
      });
      editTextToSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Without a key event only the search action is handled here; otherwise returning false
            // leaves default editor handling in place.
            if (event == null) {
               if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                  doSearch(editTextToSearch.getText().toString(), options);
                  return true;
               }
               return false;
            }
            // With a key event, only ACTION_DOWN searches, so the matching key-up of the same
            // press does not search a second time. Enter triggers a search even when the action id
            // is not the search action.
            boolean eventHandled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
               if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                  doSearch(editTextToSearch.getText().toString(), options);
                  eventHandled = true;
               }
            }
            return eventHandled;
         }
      });
      // Posted to the view's queue so focus and caret placement run after the current expansion
      // work. The caret goes to the end so pre-filled text can be extended directly.
      editTextToSearch.post(new Runnable() {
         @Override
         public void run() {
            editTextToSearch.requestFocus();
            editTextToSearch.setSelection(editTextToSearch.getText().length());
         }
      });

      return editTextToSearch;
   }

   /**
    * The button starts hidden; when shown, a tap starts WaitingNFCActivity for a result with
    * request code 0.
    */
   private void manageNFCButton(View search, MenuItem mi) {
      ImageView nfcImageView = search.findViewById(R.id.search_layout_nfc);
      nfcImageView.setVisibility(View.GONE);
      nfcImageView.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_nfc"));
      nfcImageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            actionBarActivity.startActivityForResult(new Intent(actionBarActivity, WaitingNFCActivity.class), 0);
         }
      });
   }

   /**
    * The button starts hidden. On tap, a feature toggle picks the reader: Scandit if enabled, else
    * Cognex, else the default BarcodeScanner. Each gets the subclass's mode, read from the system
    * parameters at tap time rather than at setup.
    */
   private void manageSearchByBarcode(View search) {
      ImageView barcodeImageView = search.findViewById(R.id.search_layout_barcode);
      barcodeImageView.setVisibility(View.GONE);
      barcodeImageView.setImageResource(getBarcodeScannerSearchDrawable(systemParametersService));
      barcodeImageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (featureToggleService.getFeatureToggle().isEnableScanditAsBarcodeReader()) {
               new ScanditScanner().readBySystemParametersBarcodeMode(actionBarActivity, getBarcodeScannerSearchMode(systemParametersService.getSystemParameters()));
            } else if (featureToggleService.getFeatureToggle().isEnableCognexAsBarcodeReader()) {
               new CognexScanner(getActionBarActivity()).read(null, getBarcodeScannerSearchMode(systemParametersService.getSystemParameters()));
            } else {
               new BarcodeScanner(actionBarActivity).read(getBarcodeScannerSearchMode(systemParametersService.getSystemParameters()));
            }
         }
      });
   }

   /**
    * Returns false when no item has been expanded yet; otherwise returns MenuItemCompat's result
    * for the remembered item.
    */
   public boolean collapseSearchBar() {
      if (currentMenuItem != null)
         return MenuItemCompat.collapseActionView(currentMenuItem);
      else
         return false;
   }

   /**
    * Called from the editor listener and from SearchBar.doSearch; options is whatever
    * manageAdvancedSearch returned, possibly null.
    */
   protected abstract void doSearch(String value, PopupMenu options);

   public boolean expandSearchBar(MenuItem mi) {
      if (mi != null)
         return MenuItemCompat.expandActionView(mi);
      else
         return false;
   }

   protected TTActionBarActivity getActionBarActivity() {
      return actionBarActivity;
   }

   public PopupMenu getAdvancedOptions() {
      return advancedOptions;
   }

   /**
    * The default of null means no advanced menu, so the plain search icon is shown.
    */
   protected PopupMenu getAdvancedOptions(TTActionBarActivity activity, ImageView anchor) {
      return null;
   }

   protected abstract int getBarcodeScannerSearchDrawable(SystemParametersService systemParametersService);

   protected abstract int getBarcodeScannerSearchMode(SystemParameters systemParameters);

   public FeatureToggleService getFeatureToggleService() {
      return featureToggleService;
   }

   protected abstract String getInputHint();

   protected abstract int getInputType(MobileParametersService mobileParametersService);

   protected abstract KeyboardViewToConfigure getKeyboardViewToConfigure();

   public MobileParametersService getMobileParametersService() {
      return mobileParametersService;
   }

   protected SystemParametersService getSystemParametersService() {
      return systemParametersService;
   }

   @Override
   public boolean onMenuItemActionCollapse(MenuItem item) {
      // Only resets the activity's flag; returning true lets the collapse proceed.
      actionBarActivity.setMenuItemExpanded(false);

      return true;
   }

   /**
    * The order matters. The popup must exist before the edit text because the editor listener
    * captures it. The field must be registered with the search bar before a pending search runs,
    * because SearchBar.doSearch writes into and reads from that field.
    */
   @Override
   public boolean onMenuItemActionExpand(MenuItem item) {
      actionBarActivity.setMenuItemExpanded(true);
      currentMenuItem = item;
      View search = MenuItemCompat.getActionView(item);
      advancedOptions = manageAdvancedSearch(search);

      editTextToSearch = manageEditTextToSearch(search, advancedOptions);
      actionBarActivity.getSearchBar().setInputField(editTextToSearch);

      manageClearButton(search, editTextToSearch, item);
      manageSearchByBarcode(search);
      manageNFCButton(search, item);

      // For example, if "ABC" was stored beforehand, the field is set to "ABC" and searched, and
      // the stored value is reset to null so the next expansion does not repeat it.
      if (actionBarActivity.getSearchBar().mustExecuteSearchOnMenuItemActionExpand()) {
         actionBarActivity.getSearchBar().doSearch(actionBarActivity.getSearchBar().getValueToSearchFromOnResult());
         actionBarActivity.getSearchBar().setValueToSearchFromOnResult(null);
      }

      // Returning true lets the expansion proceed.
      return true;
   }
}
