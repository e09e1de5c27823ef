/*
 * Resets a password with an SMS verification code. The workspace and user come from the intent.
 * The OK button runs a linked action that checks the new password against its confirmation, then
 * sends the code, workspace, user and new password to the auth server. The server's message
 * becomes the result message, and the screen finishes only on success.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;

/**
 * Sets a new password with the verification code the auth server sent by SMS, for the workspace
 * and user given by ActionForgotMyPassword; then back to the login screen under it.
 */
public class ActivityResetPasswordUsingSMS extends TTActivity {

    private static final String EXTRA_WORKSPACE = "com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS.workspace";
    private static final String EXTRA_USER = "com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS.user";

    /**
     * Read once in onCreateBusiness and used unchanged for the server call.
     */
    private String workspace;
    private String user;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_password_using_sms);
        setTitle(getString(R.string.resetPasswordUsingSMSTitle));
        workspace = getIntent().getStringExtra(EXTRA_WORKSPACE);
        user = getIntent().getStringExtra(EXTRA_USER);
        findViewById(R.id.resetPasswordOkButton).setOnClickListener(new ActionResetPasswordOk());
    }

    private class ActionResetPasswordOk extends LinkedAction {

        ActionResetPasswordOk() {
            super(ActivityResetPasswordUsingSMS.this, true);
        }

        @Override
        public void doAction() {
            String newPassword = readText(R.id.resetPasswordNewPassword);
            // An empty password or a mismatch ends here with a message, before the verification
            // code is read or sent.
            if (TextUtils.isEmpty(newPassword) || !newPassword.equals(readText(R.id.resetPasswordNewPasswordConfirmation))) {
                getResult().setMessage(getString(R.string.changePasswordConfirmationError));
                return;
            }

            AuthService authService = new AuthService(getActivity());
            VerificationCodeRecoverResponse response = authService.changePasswordByVerificationCode(workspace, user,
                    readText(R.id.resetPasswordVerificationCode), newPassword);
            getResult().setMessage(response.getMessage());
            // On failure the screen stays open, so the code or the password can be typed again.
            if (authService.isSuccessfulResponse(response)) {
                getResult().setFinishActivity(true);
            }
        }

        /**
         * Left empty: the action holds no state to save or restore.
         */
        @Override
        public void saveStateForRestore() {
        }

        @Override
        public void undoAction() {
        }
    }
}
