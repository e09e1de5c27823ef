/*
 * Builds the sign-up form. The workspace field is prefilled from the intent extra, and every other
 * field's visibility follows one flag of the sign-up settings, which are read once on create. The
 * OK button reads all ten fields and hands them to a new ActionActivitySignUpOk on each tap. The
 * CPF/CNPJ field follows the validation flag instead of a visibility flag.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionActivitySignUpOk;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.SignUpSettingsService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

/**
 * Sign-up of a new user, from the login screen (whose workspace it starts with): the fields the
 * sign-up settings show, checked and sent by ActionActivitySignUpOk.
 */
public class ActivitySignUp extends TTActivity {

    /**
     * Intent extra key the caller uses for the workspace to prefill. Without the extra, the
     * workspace field gets null text, which an EditText shows as empty.
     */
    public static final String EXTRA_WORKSPACE = "com.cyvavik.umovandroid.view.ActivitySignUp.workspace";

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, which search the view tree
        // it creates.
        setContentView(R.layout.activity_sign_up);
        setTitle(getString(R.string.loginSignUp));
        ((EditText) findViewById(R.id.signUpWorkspace)).setText(getIntent().getStringExtra(EXTRA_WORKSPACE));

        // Settings are read only here, so a later change to them shows only when the screen is
        // created again.
        SignUpSettings signUpSettings = new SignUpSettingsService(this).getSignUpSettings();
        showWhen(signUpSettings.getUser().isVisible(), R.id.signUpName);
        showWhen(signUpSettings.getLogin().isVisible(), R.id.signUpLogin);
        showWhen(signUpSettings.getPassword().isVisible(), R.id.signUpPassword);
        showWhen(signUpSettings.getConfirmPassword().isVisible(), R.id.signUpPasswordConfirmation);
        showWhen(signUpSettings.getEmail().isVisible(), R.id.signUpEmail);
        showWhen(signUpSettings.getIdd().isVisible(), R.id.signUpIdd);
        showWhen(signUpSettings.getDdd().isVisible(), R.id.signUpDdd);
        showWhen(signUpSettings.getPhone().isVisible(), R.id.signUpPhone);
        // Unlike the fields above, CPF/CNPJ is shown by whether it must be validated, not by a
        // visible flag of its own.
        showWhen(signUpSettings.isShouldValidateCPFCNPJ(), R.id.signUpCpfCnpj);

        findViewById(R.id.signUpOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at tap time, in the order the action's constructor takes them:
                // workspace, name, login, password, confirmation, e-mail, IDD, DDD, phone,
                // CPF/CNPJ.
                new ActionActivitySignUpOk(ActivitySignUp.this, readText(R.id.signUpWorkspace), readText(R.id.signUpName), readText(R.id.signUpLogin),
                        readText(R.id.signUpPassword), readText(R.id.signUpPasswordConfirmation), readText(R.id.signUpEmail),
                        readText(R.id.signUpIdd), readText(R.id.signUpDdd), readText(R.id.signUpPhone), readText(R.id.signUpCpfCnpj)).execute();
            }
        });
    }
}
