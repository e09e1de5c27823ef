/*
 * Runs the Facebook sign-up form. On create, when FacebookService holds no access token, it starts
 * a Facebook login that asks only for the e-mail read permission. It then shows or hides the
 * password, confirmation, city and state fields by three sign-up settings flags. The OK button
 * passes the form, the workspace from the intent and the current Facebook token to
 * ActionActivitySignUpWithFacebookOk. The token is read on the tap, not on create, so a login that
 * ends after creation is the one used.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionActivitySignUpWithFacebookOk;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.FacebookService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;
import com.cyvavik.umovandroid.view.lib.TTActivity;
import com.facebook.login.LoginManager;

import java.util.Collections;

/**
 * Sign-up with Facebook in the workspace typed on the login screen: name, e-mail, and the
 * password, city and state where the sign-up settings show them. It works on the Facebook
 * session, logging in to Facebook first when there is none.
 */
public class ActivitySignUpWithFacebook extends TTActivity {

    /**
     * Intent extra with the workspace. Unlike in ActivitySignUp, it is not shown in a field; it is
     * read again from the intent on each OK tap.
     */
    public static final String EXTRA_WORKSPACE = "com.cyvavik.umovandroid.view.ActivitySignUpWithFacebook.workspace";

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_up_with_facebook);
        setTitle(getString(R.string.signUpWithFacebookTitle));
        // The login call returns before the login ends, so the form below is built without waiting
        // for it.
        if (FacebookService.getInstance().getAccessToken() == null) {
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
        }

        SignUpSettings signUpSettings = new SignUpSettingsService(this).getSignUpSettings();
        // One flag controls both the password and its confirmation, so the two are always shown or
        // hidden together.
        showWhen(signUpSettings.isShowPasswordFieldInSignUpFacebook(), R.id.signUpWithFacebookPassword);
        showWhen(signUpSettings.isShowPasswordFieldInSignUpFacebook(), R.id.signUpWithFacebookPasswordConfirmation);
        showWhen(signUpSettings.isShowCityFieldIndSignUpFacebook(), R.id.signUpWithFacebookCity);
        showWhen(signUpSettings.isShowStateFieldInSignUpFacebook(), R.id.signUpWithFacebookState);

        findViewById(R.id.signUpWithFacebookOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument order: workspace, name, e-mail, password, confirmation, city, state,
                // Facebook token, and null as the last value.
                new ActionActivitySignUpWithFacebookOk(ActivitySignUpWithFacebook.this, getIntent().getStringExtra(EXTRA_WORKSPACE),
                        readText(R.id.signUpWithFacebookName), readText(R.id.signUpWithFacebookEmail),
                        readText(R.id.signUpWithFacebookPassword), readText(R.id.signUpWithFacebookPasswordConfirmation),
                        readText(R.id.signUpWithFacebookCity), readText(R.id.signUpWithFacebookState),
                        FacebookService.getInstance().getAccessToken().getToken(), null).execute();
            }
        });
    }
}
