/*
 * Validates a sign-up form and creates the account through AuthService. The constructor reads the
 * sign-up settings and registers three constraints over the form values. doAction then calls the
 * sign-up API. On success it hands a Login with the new credentials to ActionDoLogin as the next
 * action. On failure it puts the server's message in the result and marks the result for undo.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.CheckCPFOrCNPJIsValidConstraint;
import com.cyvavik.umovandroid.action.constraint.CheckEmailValidOnSignUpConstraint;
import com.cyvavik.umovandroid.action.constraint.CheckFieldsFilledOnSignUpConstraint;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;

import me.zenromex.auth.client.model.SignUpResponse;

/**
 * Signs a new user up in the workspace once the form passes its checks (mandatory fields, e-mail,
 * CPF/CNPJ where the sign-up settings ask for it), then logs the new user in.
 */
public class ActionActivitySignUpOk extends LinkedAction {

    /**
     * Only the values doAction needs are kept. The confirmation, phone parts and CPF/CNPJ are used
     * only by the constraints built in the constructor.
     */
    private final String workspace;
    private final String name;
    private final String login;
    private final String password;
    private final String email;

    public ActionActivitySignUpOk(Activity activity, String workspace, String name, String login, String password, String passwordConfirmation,
                                  String email, String idd, String ddd, String phone, String cpfOrCnpj) {
        super(activity, true);
        this.workspace = workspace;
        this.name = name;
        this.login = login;
        this.password = password;
        this.email = email;
        SignUpSettings signUpSettings = new SignUpSettingsService(activity).getSignUpSettings();
        // The phone visibility flag from the settings is passed to the fields check along with the
        // values.
        addConstraint(new CheckFieldsFilledOnSignUpConstraint(workspace, name, login, password, passwordConfirmation, email, idd, ddd, phone,
                signUpSettings.getPhone().isVisible()));
        addConstraint(new CheckEmailValidOnSignUpConstraint(email));
        // The one field takes a CPF or a CNPJ.
        addConstraint(new CheckCPFOrCNPJIsValidConstraint(signUpSettings.isShouldValidateCPFCNPJ(), cpfOrCnpj, true, true));
    }

    @Override
    public void doAction() {
        AuthService authService = new AuthService(getActivity());
        // The settings are read again here, and their memorize flag is forwarded with the sign-up
        // request.
        SignUpResponse signUpResponse = authService.signUp(workspace, login, password, name, email,
                new SignUpSettingsService(getActivity()).getSignUpSettings().isMemorizeUserPasswordOnSignUpApiRequest());
        // A failed response sets no next action, so no login is attempted.
        if (!authService.isSuccessfulResponse(signUpResponse)) {
            getResult().setMessage(signUpResponse.getMessage());
            getResult().setUndo(true);
            return;
        }
        // The new Login reuses the exact workspace, login and password that were just signed up.
        Login newLogin = new Login();
        newLogin.setWorkspace(workspace);
        newLogin.setUser(login);
        newLogin.setPassword(password);
        // The new user is known to the auth server only, as after a Facebook sign-up.
        newLogin.setForceOnlineLogin(true);
        getResult().setNextAction(new ActionDoLogin(getActivity(), newLogin));
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
