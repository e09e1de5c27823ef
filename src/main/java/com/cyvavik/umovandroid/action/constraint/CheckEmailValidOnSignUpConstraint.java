/*
 * Fails a signup action when the signup settings mark the email field as visible and mandatory and
 * the entered email does not match a simple address pattern. The settings service is created on
 * first use from the action's activity and reused afterward.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.settingsproperties.FieldSettingsForProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;

public class CheckEmailValidOnSignUpConstraint implements ActionConstraint {

	private SignUpSettingsService signUpSettingsService;
	private String email;

	public CheckEmailValidOnSignUpConstraint(String email) {
		this.email = email;
	}

	private SignUpSettingsService getSignUpSettingsService(Activity activity) {
		if (signUpSettingsService == null) {
			signUpSettingsService = new SignUpSettingsService(activity);
		}

		return signUpSettingsService;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action) {

		SignUpSettingsService signUpSettingsService = getSignUpSettingsService(action.getActivity());
		SignUpSettings signUpSettings = signUpSettingsService.getSignUpSettings();

		FieldSettingsForProperties emailProperty = signUpSettings.getEmail();

		// The pattern is tested only for a visible, mandatory field, so a hidden or optional field
		// passes whatever it holds.
		if (emailProperty.isVisible() && emailProperty.isMandatory() && isEmailInvalid()) {
			String errorMessage = LanguageService.getValue(action.getActivity(), "newUserRegistration.invalidEmailMessage");
			return new ActionConstraintResult(false, errorMessage);
		}
		return new ActionConstraintResult(true);
	}

	private boolean isEmailInvalid() {
		return !email.matches("[a-zA-Z0-9_\\.\\-]+@[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9]+)+");
	}
}
