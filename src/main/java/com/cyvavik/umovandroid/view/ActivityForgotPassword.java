package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionForgotMyPassword;
import com.cyvavik.umovandroid.view.lib.TTActivity;

/**
 * Forgot password, over the login screen: the workspace and user (as typed on the login screen)
 * for ActionForgotMyPassword, which goes back to the login screen or on to the SMS code screen.
 */
public class ActivityForgotPassword extends TTActivity {

    public static final String EXTRA_WORKSPACE = "com.cyvavik.umovandroid.view.ActivityForgotPassword.workspace";
    public static final String EXTRA_USER = "com.cyvavik.umovandroid.view.ActivityForgotPassword.user";

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgot_password);
        setTitle(getString(R.string.loginForgotPassword));
        final EditText workspace = findViewById(R.id.forgotPasswordWorkspace);
        final EditText user = findViewById(R.id.forgotPasswordUser);
        workspace.setText(getIntent().getStringExtra(EXTRA_WORKSPACE));
        user.setText(getIntent().getStringExtra(EXTRA_USER));

        findViewById(R.id.forgotPasswordOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActionForgotMyPassword(ActivityForgotPassword.this, workspace.getText().toString(), user.getText().toString()).execute();
            }
        });
    }
}
