/*
 * Login screen that fills its fields from an optional Login extra. Button taps either run
 * ActionDoLogin or start other screens with the typed workspace, and for forgot-password the user
 * too. The password is prefilled only when the screen was not opened by a logoff. NFC works in
 * three steps. onCreateBusiness takes the adapter only if the login service enables NFC login.
 * onResume routes tags to this activity while it is in front, and onPause stops that. onNewIntent
 * turns a received tag into a login when that login is valid.
 */
package com.cyvavik.umovandroid.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.component.filter.LoginUserInputFilter;
import com.cyvavik.umovandroid.component.filter.LoginWorkspaceInputFilter;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

/**
 * Login screen: workspace, user and password, filled in from the login it is opened with, and the
 * login, visitor, sign-up with Facebook, forgot-password and sign-up buttons. Where the settings say so, a tag with the login data (NFC,
 * NDEF application/json) logs in while the screen is shown.
 */
public class ActivityLogin extends TTActivity {

    public static final String EXTRA_LOGIN = "com.cyvavik.umovandroid.view.ActivityLogin.login";
    public static final String EXTRA_CALLED_FROM_LOGOFF = "com.cyvavik.umovandroid.view.ActivityLogin.calledFromLogoff";

    private static final int WORKSPACE_MAX_LENGTH = 50;
    private static final int USER_MAX_LENGTH = 50;

    private EditText workspace;
    private EditText user;
    private EditText password;
    private Login login;
    private LoginService loginService;
    private NfcAdapter nfcAdapter;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        workspace = findViewById(R.id.loginWorkspace);
        user = findViewById(R.id.loginUser);
        password = findViewById(R.id.loginPassword);
        Button loginButton = findViewById(R.id.loginButton);

        // Each field gets only its own length-capped filter, because setFilters replaces any
        // filters set by the layout.
        workspace.setFilters(new InputFilter[]{new LoginWorkspaceInputFilter(WORKSPACE_MAX_LENGTH)});
        user.setFilters(new InputFilter[]{new LoginUserInputFilter(USER_MAX_LENGTH)});

        loginService = new LoginService(this);
        // nfcAdapter stays null when NFC login is off or the device has no NFC, and onResume and
        // onPause then skip it.
        if (loginService.shouldEnableNFCOnLogin()) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }

        login = (Login) getIntent().getSerializableExtra(EXTRA_LOGIN);
        // Without the extra an empty Login is used, so the fields, and later the copy made in
        // createLoginFromFields, start from its values.
        if (login == null) {
            login = new Login();
        }
        workspace.setText(login.getWorkspace());
        user.setText(login.getUser());
        // After a logoff the password field stays empty even if the Login carries a password.
        if (!getIntent().getBooleanExtra(EXTRA_CALLED_FROM_LOGOFF, false)) {
            password.setText(login.getPassword());
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActionDoLogin(ActivityLogin.this, createLoginFromFields()).execute();
            }
        });
        findViewById(R.id.loginVisitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visitor login takes only the typed workspace; the user and password fields
                // are not read.
                new ActionDoLogin(ActivityLogin.this, loginService.createLoginForVisitor(workspace.getText().toString())).execute();
            }
        });
        findViewById(R.id.loginSignUpWithFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityLogin.this, ActivitySignUpWithFacebook.class)
                        .putExtra(ActivitySignUpWithFacebook.EXTRA_WORKSPACE, workspace.getText().toString()));
            }
        });
        findViewById(R.id.loginForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityLogin.this, ActivityForgotPassword.class)
                        .putExtra(ActivityForgotPassword.EXTRA_WORKSPACE, workspace.getText().toString())
                        .putExtra(ActivityForgotPassword.EXTRA_USER, user.getText().toString()));
            }
        });
        findViewById(R.id.loginSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityLogin.this, ActivitySignUp.class)
                        .putExtra(ActivitySignUp.EXTRA_WORKSPACE, workspace.getText().toString()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // SINGLE_TOP sends the tag intent to this running instance through onNewIntent instead
            // of starting a new one.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The null filters and tech lists route every discovered tag here. FLAG_MUTABLE lets
            // the system add the tag data to the intent.
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch has to be turned off before the activity leaves the foreground, so
        // this is paired with the enable in onResume.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The setting is checked again here, so a tag intent does nothing when NFC login is off.
        if (!loginService.shouldEnableNFCOnLogin()) {
            return;
        }
        Login loginFromNFC = loginService.createLoginFromNFCIntent(intent);
        // A tag whose login isn't valid is ignored here, with no message.
        if (loginService.isNFCLoginValid(loginFromNFC)) {
            new ActionDoLogin(this, loginFromNFC).execute();
        }
    }

    private Login createLoginFromFields() {
        // Works on the object that createCopy returns; only the workspace, user, password and
        // login-screen flag are set here.
        Login loginFromFields = login.createCopy();
        loginFromFields.setWorkspace(workspace.getText().toString());
        loginFromFields.setUser(user.getText().toString());
        loginFromFields.setPassword(password.getText().toString());
        loginFromFields.setLoginFromLoginScreen(true);
        return loginFromFields;
    }
}
