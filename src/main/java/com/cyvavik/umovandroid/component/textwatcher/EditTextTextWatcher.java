package com.cyvavik.umovandroid.component.textwatcher;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cyvavik.umovandroid.component.TTTextBox;
import com.cyvavik.umovandroid.model.Field;

/**
 * Watches the EditText of a TTTextBox: it applies the field mask to what is typed, keeps the clear
 * and reload buttons in step with the text and tells the component about the change. A change
 * written by a value expression (byPassBeforeTextChanged) is not taken as the user's.
 */
public class EditTextTextWatcher implements TextWatcher {

	private final TTTextBox component;
	private boolean byPassBeforeTextChanged;
	private boolean changedByUser;
	private String textBeforeChange = "";

	public EditTextTextWatcher(TTTextBox component) {
		this.component = component;
	}

	public void setByPassBeforeTextChanged(boolean byPassBeforeTextChanged) {
		this.byPassBeforeTextChanged = byPassBeforeTextChanged;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		changedByUser = !byPassBeforeTextChanged;
		textBeforeChange = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.equals(textBeforeChange)) {
			return;
		}
		applyMask(text);
		manageClearButton(text);
		manageReloadValue();
		if (changedByUser && component.isDoNotifyValueChangedOnTextChanged()) {
			component.notifyValueChanged(true);
			component.notifyValueChangedByUser();
		}
	}

	/**
	 * The component's mask methods detach this watcher while they rewrite the text.
	 */
	private void applyMask(String text) {
		if (!component.hasMaskListener()) {
			return;
		}
		Field field = component.getSectionField();
		if (field.useMonetaryMask() || field.isApplyMaskUSCurrency()) {
			component.onTextChangedMaskCurrency(text);
		} else if (field.useDecimalNumericMask()) {
			component.onTextChangedMaskDecimal(text);
		} else if (field.isApplyPhoneMask()) {
			// Typed with the nine-digit mask; ten digits then take the eight-digit one.
			component.appyPhoneMaskLenght(text, true);
			component.appyPhoneMaskLenght(component.getAnswer(), false);
		} else {
			component.onTextChangedMask(text);
		}
	}

	private void manageClearButton(String text) {
		View clearButton = component.getClearEditTextValueImageButton();
		if (clearButton != null && component.isEditable()) {
			clearButton.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * The reload button comes up when the user changes a field that may take its value again from
	 * its expression, and goes away when the expression writes it.
	 */
	private void manageReloadValue() {
		View reloadValue = component.getReloadValue();
		if (reloadValue != null) {
			reloadValue.setVisibility(changedByUser && component.isMustShowReloadValue() ? View.VISIBLE : View.GONE);
		}
	}
}
