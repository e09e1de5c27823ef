/*
 * Task-search variant of the action-bar search. It runs a search by task description or location
 * alternative id with the typed text and uses the task-specific barcode mode, hint, input type and
 * keyboard view. It adds no advanced popup, so the plain search icon is shown and the options
 * argument is ignored.
 */
package com.cyvavik.umovandroid.view.actionbar;

import android.text.TextUtils;

import androidx.appcompat.widget.PopupMenu;

import com.cyvavik.umovandroid.action.ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class TaskSearchExpandableListener extends ActionBarSearchExpandListener {
	
	public TaskSearchExpandableListener(TTActionBarActivity actionBarActivity) {
		super(actionBarActivity);
	}

	@Override
	public void doSearch(String value, PopupMenu options) {
		// matchCase is true when the text has any non-whitespace character; for example, "  "
		// gives false and " ab " gives true. The value itself is passed on untrimmed.
		boolean matchCase = !TextUtils.isEmpty(value.trim());
		
		new ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId(getActionBarActivity(), matchCase,value).execute();
	}

	@Override
	protected int getBarcodeScannerSearchDrawable(SystemParametersService systemParametersService) {
		return systemParametersService.getResourceIDDefaultBarcodeScanner(1);
	}
	
	@Override
	protected int getBarcodeScannerSearchMode(SystemParameters systemParameters) {
		return systemParameters.getBarcodeScannerModeTaskSearch();
	}
	
	@Override
	protected String getInputHint() {
		return LanguageService.getValue(getActionBarActivity(), "task.searchTasks");
	}
	
	@Override
	protected int getInputType(MobileParametersService mobileParametersService) {
		return mobileParametersService.getTasksSearchInputType();
	}
	
	@Override
	protected KeyboardViewToConfigure getKeyboardViewToConfigure() {
		return KeyboardViewToConfigure.TASKS;
	}


	
}
