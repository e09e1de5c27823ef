/*
 * Holds an activity's search state: the expand listener and its menu item id, the current input
 * field, and a value to search once the bar expands. doSearch writes text into the field and then
 * hands the field's text to the listener, so the listener must be set first. The keyboard-type
 * popup switches the field's keyboard layout through ActionKeyboardLayout.
 */
package com.cyvavik.umovandroid.view.actionbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionKeyboardLayout;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;

public class SearchBar {

   private ActionBarSearchExpandListener actionBarSearchExpandListener;
   private int actionBarSearchMenuItemId;
   private Activity activity;
   private EditText inputField;
   private String valueToSearchFromOnResult;

   public SearchBar(Activity activity) {
      if (activity == null) {
         throw new IllegalArgumentException("actionBarActivity cannot be null");
      }

      this.activity = activity;
   }

   /**
    * Requires the listener to be set. For example, with no input field registered, setTextToSearch
    * does nothing and getTextToSearch yields "", so the listener receives "": item search then
    * ignores it, while task search runs with matchCase false.
    */
   public void doSearch(String searchStr) {
      setTextToSearch(searchStr);
      getActionBarSearchExpandListener().doSearch(getTextToSearch(), getActionBarSearchExpandListener().getAdvancedOptions());
   }

   /**
    * The field is made focusable in both modes first, because requestFocus has no effect on a view
    * that cannot take focus.
    */
   public void requestFocus() {
      if (getInputField() != null) {
         getInputField().setFocusable(true);
         getInputField().setFocusableInTouchMode(true);
         getInputField().requestFocus();
      }
   }

   public void setActionBarSearchExpandListener(ActionBarSearchExpandListener actionBarSearchExpandListener, int actionBarSearchMenuItemId) {
      this.actionBarSearchExpandListener = actionBarSearchExpandListener;
      this.actionBarSearchMenuItemId = actionBarSearchMenuItemId;
   }

   /**
    * Registering the field for the context menu lets the activity show its context menu on it;
    * passing null clears the field without registering.
    */
   public void setInputField(EditText inputField) {
      this.inputField = inputField;
      if (this.inputField != null)
         getActivity().registerForContextMenu(this.inputField);
   }

   public void setTextToSearch(String textToSearch) {
      if (getInputField() != null)
         getInputField().setText(textToSearch);
   }

   /**
    * Always inflates menu_keyboard_type. Only when the field is tagged "canChangeKeyboardLayout"
    * (any case) are those entries replaced by alphanumeric and numeric choices with ids 0 and 1,
    * which the click handler matches.
    */
   public void showPopupMenuKeyboardType(Activity activity) {
      final PopupMenu popupMenu = new PopupMenu(activity, getInputField());
      popupMenu.inflate(R.menu.menu_keyboard_type);

      if (canChangeKeyboardLayout(getInputField())) {
         // Replace the inflated items with the layout choices
         popupMenu.getMenu().clear();

         popupMenu.getMenu().add(Menu.NONE, 0, 0, LanguageService.getValue(getActivity(), "keyboard.layout.alpha"));
         popupMenu.getMenu().add(Menu.NONE, 1, 1, LanguageService.getValue(getActivity(), "keyboard.layout.numeric"));
      }

      createOnMenuItemClick(popupMenu);
      popupMenu.show();
   }

   private boolean canChangeKeyboardLayout(View v) {
      return v != null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase("canChangeKeyboardLayout");
   }

   private void createOnMenuItemClick(final PopupMenu popupMenu) {
      popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            // Without a field there is nothing to reconfigure, so the click is not consumed.
            if (getInputField() == null) {
               return false;
            }

            switch (item.getItemId()) {
               case 0:
                  new ActionKeyboardLayout(getActivity(), getActionBarSearchExpandListener().getKeyboardViewToConfigure(),
                     KeyboardLayoutType.ALPHANUMERIC, getInputField()).executeSafety();

                  return true;
               case 1:
                  new ActionKeyboardLayout(getActivity(), getActionBarSearchExpandListener().getKeyboardViewToConfigure(),
                     KeyboardLayoutType.NUMERIC, getInputField()).executeSafety();

                  return true;
            }

            // Any other id, such as one from the inflated menu, is consumed with no action.
            return true;
         }
      });
   }

   public ActionBarSearchExpandListener getActionBarSearchExpandListener() {
      return actionBarSearchExpandListener;
   }

   public int getActionBarSearchMenuItemId() {
      return actionBarSearchMenuItemId;
   }

   public Activity getActivity() {
      return activity;
   }

   public EditText getInputField() {
      return inputField;
   }

   public String getTextToSearch() {
      return getInputField() == null ? "" : getInputField().getText().toString();
   }

   public String getValueToSearchFromOnResult() {
      return valueToSearchFromOnResult;
   }

   /**
    * True only for a non-empty stored value; onMenuItemActionExpand runs it and then clears it.
    */
   public boolean mustExecuteSearchOnMenuItemActionExpand() {
      return !TextUtils.isEmpty(valueToSearchFromOnResult);
   }

	public void setValueToSearchFromOnResult(String valueToSearchFromOnResult) {
		this.valueToSearchFromOnResult = valueToSearchFromOnResult;
	}
}
