/*
 * Shows and saves three settings. onCreateBusiness sets the keyboard radio group from the stored
 * ordinal and the check box from the stored additional-search value. It sets the language group
 * from the current configuration's language. save reads the same three controls back and hands
 * them to ActionSaveSettings.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionSaveSettings;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;
import com.cyvavik.umovandroid.type.LanguageOption;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * The settings: the keyboard of the search fields (KeyboardLayoutType ordinal), the additional
 * search (1 on, 0 off) and the language. Saving runs ActionSaveSettings, which syncs the language
 * pack when the language changes.
 */
public class ActivitySettings extends TTActionBarActivity {

	private RadioGroup keyboardTypeRadioGroup;
	private CheckBox additionalSearchCheckBox;
	private RadioGroup languageRadioGroup;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_settings);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		setActionBarBackButton(getString(R.string.settings), new ActionBack(this));

		keyboardTypeRadioGroup = findViewById(R.id.settingsKeyboardType);
		additionalSearchCheckBox = findViewById(R.id.settingsAdditionalSearch);
		languageRadioGroup = findViewById(R.id.settingsLanguage);

		MobileParameters mobileParameters = getMobileParametersService().getMobileParameters();
		// Only the NUMERIC ordinal checks the numeric button; any other stored value shows
		// alphanumeric.
		keyboardTypeRadioGroup.check(mobileParameters.getKeyboardType() == KeyboardLayoutType.NUMERIC.ordinal()
				? R.id.settingsKeyboardNumeric : R.id.settingsKeyboardAlphanumeric);
		// Only the value 1 checks the box; 0 or any other value leaves it unchecked.
		additionalSearchCheckBox.setChecked(mobileParameters.getAdditionalSearchType() == 1);
		// The language shown comes from the running configuration's locale, not from a stored
		// parameter. Any language other than English or Spanish checks Portuguese.
		String language = getResources().getConfiguration().locale.getLanguage();
		if (LanguageOption.ENGLISH.getLanguage().equals(language)) {
			languageRadioGroup.check(R.id.settingsLanguageEnglish);
		} else if (LanguageOption.SPANISH.getLanguage().equals(language)) {
			languageRadioGroup.check(R.id.settingsLanguageSpanish);
		} else {
			languageRadioGroup.check(R.id.settingsLanguagePortuguese);
		}

		findViewById(R.id.settingsSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Mirrors the loading: the numeric button gives NUMERIC's ordinal, and anything else,
		// including no checked button (-1), gives ALPHANUMERIC's.
		int keyboardType = keyboardTypeRadioGroup.getCheckedRadioButtonId() == R.id.settingsKeyboardNumeric
				? KeyboardLayoutType.NUMERIC.ordinal() : KeyboardLayoutType.ALPHANUMERIC.ordinal();
		int additionalSearch = additionalSearchCheckBox.isChecked() ? 1 : 0;
		LanguageOption languageOption;
		// With no button checked the id is -1, which matches neither id and so picks PORTUGUESE.
		int languageId = languageRadioGroup.getCheckedRadioButtonId();
		if (languageId == R.id.settingsLanguageEnglish) {
			languageOption = LanguageOption.ENGLISH;
		} else if (languageId == R.id.settingsLanguageSpanish) {
			languageOption = LanguageOption.SPANISH;
		} else {
			languageOption = LanguageOption.PORTUGUESE;
		}
		new ActionSaveSettings(this, languageOption, keyboardType, additionalSearch).execute();
	}
}
