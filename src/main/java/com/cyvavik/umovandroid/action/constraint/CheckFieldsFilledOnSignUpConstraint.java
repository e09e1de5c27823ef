/*
 * Fails a signup action with one shared message when any required signup field is empty. The
 * workspace is required in all cases. User name, login, password, confirmation and email are
 * required only where the signup settings mark them mandatory. IDD, DDD and phone are checked only
 * when extra signup data is shown. Settings come from a service created on first use and then
 * reused.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.settingsproperties.FieldSettingsForProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;

/**
 * Verifica se os campos obrigatórios do cadastro de novo usuário foram preenchidos.
 *
 */
public class CheckFieldsFilledOnSignUpConstraint implements ActionConstraint {

	private  String workspace = null;
	private  String userName = null;
	private  String login = null;
	private  String password = null;
    private  String passwordConfirmation = null;
	private  String email = null;
    private  String idd = null;
	private  String ddd = null;
	private  String phone = null;
	private boolean showDataExtraSignup;

	private SignUpSettingsService signUpSettingsService;

    public CheckFieldsFilledOnSignUpConstraint(String workspace, String userName, String login, String password, String passwordConfirmation, String email, String idd, String ddd, String phone, boolean showDataExtraSignup) {
        this.workspace = workspace;
        this.userName = userName;
        this.login = login;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.email = email;
        this.idd = idd;
        this.ddd = ddd;
        this.phone = phone;
        this.showDataExtraSignup = showDataExtraSignup;
    }

    private SignUpSettingsService getSignUpSettingsService(Activity activity) {
		if (signUpSettingsService == null) {
			signUpSettingsService = new SignUpSettingsService(activity);
		}

		return signUpSettingsService;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action) {

		signUpSettingsService = getSignUpSettingsService(action.getActivity());
		SignUpSettings signUpSettings = signUpSettingsService.getSignUpSettings();

		// validate(SignUpSettings) answers whether something is missing, so true here means the
		// check fails.
		if (validate(signUpSettings)) {
			String errorMessage = LanguageService.getValue(action.getActivity(), "newUserRegistration.allFieldsMandatoryMustBeFilledMessage");
			return new ActionConstraintResult(false, errorMessage);
		}
		return new ActionConstraintResult(true);
	}

	/**
	 * Returns true only for a mandatory field whose value is null or has length zero; a value of
	 * spaces counts as filled, and a field that is not mandatory never fails.
	 */
	protected boolean validateEmptyValueForFieldWhenMandatory(FieldSettingsForProperties fieldSettings, String value) {
		if (fieldSettings.isMandatory()) {
			return TextUtils.isEmpty(value);
		}

		return false;
	}

	/**
	 * The checks short-circuit in the written order, so once one field is found missing the rest
	 * are not looked at. When showDataExtraSignup is false, the IDD, DDD and phone settings are
	 * never read. Example: an empty or null workspace makes this return true whatever the settings
	 * say.
	 */
	protected boolean validate(SignUpSettings signUpSettings){
		return 	TextUtils.isEmpty(workspace)
				|| validateEmptyValueForFieldWhenMandatory(signUpSettings.getUser(), userName)
				|| validateEmptyValueForFieldWhenMandatory(signUpSettings.getLogin(), login)
				|| validateEmptyValueForFieldWhenMandatory(signUpSettings.getPassword(), password)
				|| validateEmptyValueForFieldWhenMandatory(signUpSettings.getConfirmPassword(), passwordConfirmation)
				|| validateEmptyValueForFieldWhenMandatory(signUpSettings.getEmail(), email)
				|| showDataExtraSignup && (
					validateEmptyValueForFieldWhenMandatory(signUpSettings.getIdd(), idd)
						|| validateEmptyValueForFieldWhenMandatory(signUpSettings.getDdd(), ddd)
						|| validateEmptyValueForFieldWhenMandatory(signUpSettings.getPhone(), phone)
				);
	}

	/**
	 * Leaves every value null and showDataExtraSignup false; only DDD and phone have setters to
	 * fill afterward.
	 */
	CheckFieldsFilledOnSignUpConstraint() {

	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
