/*
 * Applies the input type of the chosen layout to the field and gives it focus. The work is posted
 * to the UI thread, because Android views may only be changed there and run may be called from
 * another thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;

/**
 * Switches the keyboard of a search field between letters and numbers.
 */
public class ActionKeyboardLayout extends ActionBehavior {

	private final KeyboardLayoutType keyboardLayoutType;
	private final EditText inputField;

	public ActionKeyboardLayout(Activity activity, KeyboardViewToConfigure keyboardViewToConfigure, KeyboardLayoutType keyboardLayoutType, EditText inputField) {
		super(activity, false);
		this.keyboardLayoutType = keyboardLayoutType;
		this.inputField = inputField;
	}

	@Override
	public void run() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The layout type supplies the input type constant, for example a numeric one for
				// the number layout.
				inputField.setInputType(keyboardLayoutType.getInputType());
				inputField.requestFocus();
			}
		});
	}
}
