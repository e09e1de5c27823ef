/*
 * Wires one search layout to either task search or item search, chosen once by the where value
 * given to the constructor. doConfiguration must run before the layout is usable: it binds
 * searchValue and sets the input type, hint and action bar listener for the mode. It also hooks
 * the keyboard search action, the clear and barcode buttons and the advanced search icon. Typed
 * text reaches search, which runs the task search action, or builds an item query and hands it
 * with sectionFragment to ActionSearchItems. The barcode button goes to executeAdditionalSearch,
 * and setValue writes a value back into the field.
 */
package com.cyvavik.umovandroid.component;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId;
import com.cyvavik.umovandroid.action.ActionSearchItems;
import com.cyvavik.umovandroid.action.ActionShowSearchItemsSettings;
import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.component.input.ScanditScanner;
import com.cyvavik.umovandroid.component.input.cognex.CognexScanner;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.actionbar.ItemSearchExpandableListener;
import com.cyvavik.umovandroid.view.actionbar.TaskSearchExpandableListener;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Search layout of the tasks screen (where 0) and of the items screen (where 1): the typed value
 * searches tasks by description or location, or the section's items; the reader button
 * (additional search) reads the value with the barcode reader the parameters choose, whose result
 * comes back to the screen.
 */
public class ItemsAndTasksSearchManager {

	/**
	 * Only 0 selects task search in isTaskSearch; any other where value, such as 1, is treated as
	 * item search.
	 */
	private static final int SEARCH_ON_TASK_FRAGMENT = 0;

	private final TTActionBarActivity activity;
	private final View searchLayout;
	private final int where;
	private final SystemParametersService systemParametersService;
	/**
	 * Null until doConfiguration binds it, which is why setValue checks it before writing.
	 */
	private EditText searchValue;
	private TaskFragment taskFragment;
	/**
	 * Handed to ActionSearchItems on every item search, so it should be set through
	 * setSectionFragment before the user searches items.
	 */
	private ItemsFragment sectionFragment;

	public ItemsAndTasksSearchManager(TTActionBarActivity activity, View searchLayout, int where, Section section) {
		this.activity = activity;
		this.searchLayout = searchLayout;
		this.where = where;
		// Kept as a field because the barcode icon, its visibility and executeAdditionalSearch all
		// read the scanner mode through it.
		this.systemParametersService = new SystemParametersService(activity);
	}

	/**
	 * Call once, after construction and before setValue, so that searchValue and every listener
	 * below exist.
	 */
	public void doConfiguration() {
		MobileParametersService mobileParametersService = new MobileParametersService(activity);
		CustomThemeService customThemeService = new CustomThemeService(activity);

		searchValue = searchLayout.findViewById(R.id.search_layout_value);
		if (isTaskSearch()) {
			searchValue.setInputType(mobileParametersService.getTasksSearchInputType());
			searchValue.setHint(LanguageService.getValue(activity, "task.searchTasks"));
			// The screen's search bar offers the keyboard layouts on a long press of the field.
			activity.getSearchBar().setActionBarSearchExpandListener(new TaskSearchExpandableListener(activity), R.id.menuSearchTask);
			activity.getSearchBar().setInputField(searchValue);
		} else {
			searchValue.setInputType(mobileParametersService.getItemsSearchInputType());
			searchValue.setHint(LanguageService.getValue(activity, "screen.items.search.hint"));
			// The item mode passes where to its expand listener and registers under the items menu
			// entry instead of the task one.
			activity.getSearchBar().setActionBarSearchExpandListener(new ItemSearchExpandableListener(activity, where), R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity_items_search);
			activity.getSearchBar().setInputField(searchValue);
		}
		searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's search action or on a hardware Enter key-down; event may
				// be null for IME actions, hence the null check. Returning true consumes the
				// action, while any other action returns false and keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(searchValue.getText().toString());
					return true;
				}
				return false;
			}
		});

		ImageView clear = searchLayout.findViewById(R.id.search_layout_clear);
		clear.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_clear"));
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field closes the layout, otherwise it is only emptied.
				if (TextUtils.isEmpty(searchValue.getText().toString())) {
					activity.closeMaterialDesignSearchLayout();
				} else {
					searchValue.setText("");
				}
			}
		});

		ImageView barcode = searchLayout.findViewById(R.id.search_layout_barcode);
		// The icon index is the opposite of the where values: 1 for task search and 0 for item
		// search.
		barcode.setImageResource(systemParametersService.getResourceIDDefaultBarcodeScanner(isTaskSearch() ? 1 : 0));
		// A mode of 0 or below hides the button, and a positive mode shows it;
		// executeAdditionalSearch later reads the same mode.
		barcode.setVisibility(getBarcodeScannerMode() > 0 ? View.VISIBLE : View.GONE);
		barcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executeAdditionalSearch();
			}
		});

		// NFC reading is never offered on this layout, whatever the mode.
		searchLayout.findViewById(R.id.search_layout_nfc).setVisibility(View.GONE);
		// The items search offers its modes on the advanced icon and, on a long press of the icon,
		// the settings of the fields it looks in.
		ImageView advancedSearch = searchLayout.findViewById(R.id.search_layout_advanced_search);
		// Reads back the listener set in the mode branch above, so this call must stay after those
		// setActionBarSearchExpandListener calls.
		activity.getSearchBar().getActionBarSearchExpandListener().manageAdvancedSearch(searchLayout);
		// Hidden for task search, so the long press below can only be reached on the items screen.
		advancedSearch.setVisibility(isTaskSearch() ? View.GONE : View.VISIBLE);
		advancedSearch.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new ActionShowSearchItemsSettings(activity).execute();
				return true;
			}
		});
	}

	/**
	 * Replaces the text and moves the cursor to its end; it does not start a search, and it does
	 * nothing before doConfiguration has run.
	 */
	public void setValue(String value) {
		if (searchValue != null) {
			searchValue.setText(value);
			searchValue.setSelection(searchValue.getText().length());
		}
	}

	/**
	 * Scandit first, then Cognex, otherwise the barcode scanner app, each in the parameters' mode.
	 */
	public void executeAdditionalSearch() {
		// Scandit is checked first, so when both toggles are on, Scandit is used and Cognex is
		// not.
		FeatureToggle featureToggle = new FeatureToggleService(activity).getFeatureToggle();
		int mode = getBarcodeScannerMode();
		if (featureToggle.isEnableScanditAsBarcodeReader()) {
			new ScanditScanner().readBySystemParametersBarcodeMode(activity, mode);
		} else if (featureToggle.isEnableCognexAsBarcodeReader()) {
			new CognexScanner(activity).read(null, mode);
		} else {
			new BarcodeScanner(activity).read(mode);
		}
	}

	public void setTaskFragment(TaskFragment taskFragment) {
		this.taskFragment = taskFragment;
	}

	public void setSectionFragment(ItemsFragment sectionFragment) {
		this.sectionFragment = sectionFragment;
	}

	private void search(String value) {
		if (isTaskSearch()) {
			// For task search, matchCase is true only when the trimmed value has text; an empty or
			// blank value such as "  " still runs the action, with false.
			boolean matchCase = !TextUtils.isEmpty(value.trim());
			new ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId(activity, matchCase, value).execute();
		} else if (!TextUtils.isEmpty(value)) {
			ItemQuery query = new ItemService(activity).createItemQueryForSearch(value);
			// The query's keywords are stored on the TaskExecutionManager singleton before the
			// action runs, so they are already in place when it starts.
			TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(query.getSearchKeywords());
			new ActionSearchItems(activity, sectionFragment, query, searchValue).execute();
		}
	}

	private int getBarcodeScannerMode() {
		// Each mode reads its own system parameter: the task search mode here, the item search
		// mode otherwise.
		return isTaskSearch() ? systemParametersService.getSystemParameters().getBarcodeScannerModeTaskSearch()
				: systemParametersService.getSystemParameters().getBarcodeScannerModeItemSearch();
	}

	private boolean isTaskSearch() {
		return where == SEARCH_ON_TASK_FRAGMENT;
	}
}
