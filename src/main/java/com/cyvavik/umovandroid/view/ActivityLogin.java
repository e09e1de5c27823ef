package com.cyvavik.umovandroid.view;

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
import com.cyvavik.umovandroid.view.lib.TTActivity;

/**
 * Login screen: workspace, user and password, filled in from the login it is opened with, and the
 * login button.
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

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        workspace = findViewById(R.id.loginWorkspace);
        user = findViewById(R.id.loginUser);
        password = findViewById(R.id.loginPassword);
        Button loginButton = findViewById(R.id.loginButton);

        workspace.setFilters(new InputFilter[]{new LoginWorkspaceInputFilter(WORKSPACE_MAX_LENGTH)});
        user.setFilters(new InputFilter[]{new LoginUserInputFilter(USER_MAX_LENGTH)});

        login = (Login) getIntent().getSerializableExtra(EXTRA_LOGIN);
        if (login == null) {
            login = new Login();
        }
        workspace.setText(login.getWorkspace());
        user.setText(login.getUser());
        if (!getIntent().getBooleanExtra(EXTRA_CALLED_FROM_LOGOFF, false)) {
            password.setText(login.getPassword());
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActionDoLogin(ActivityLogin.this, createLoginFromFields()).execute();
            }
        });
    }

    private Login createLoginFromFields() {
        Login loginFromFields = login.createCopy();
        loginFromFields.setWorkspace(workspace.getText().toString());
        loginFromFields.setUser(user.getText().toString());
        loginFromFields.setPassword(password.getText().toString());
        loginFromFields.setLoginFromLoginScreen(true);
        return loginFromFields;
    }
}
