/*
 * The auth service is asked to start password recovery for a workspace and username, and the
 * result depends on how the reset will be delivered. For SMS delivery, a successful response sends
 * the user to ActivityResetPasswordUsingSMS with the workspace and user as extras and finishes the
 * current activity; a failed one shows the response message and sets the undo flag. Any other
 * delivery type shows the response message in a simple dialog. Only when the response status
 * equals HttpStatus.OK does that dialog get an OK action that runs ActionBack.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS;

import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.PasswordResetFormType;

public class ActionForgotMyPassword extends LinkedAction {
    private String workspace;
    private String username;
    private AuthService authService;

    public ActionForgotMyPassword(Activity context, String workspace, String username) {
        super(context, true);
        this.workspace = workspace;
        this.username = username;
        this.authService = new AuthService(context);
    }

    @Override
    public void doAction() {
        final PasswordRecoverResponse passwordRecoverResponse = this.authService.forgotPassword(workspace, username);
        // Only the SMS send type takes the code-entry path; every other type, including a null
        // type, goes to the dialog.
        final boolean show = passwordRecoverResponse.getSendType() == PasswordResetFormType.SMS;

        if (show) {
            this.showSMSVerificationCodeInputScreen(passwordRecoverResponse);
        } else {
            this.showMessageDialogWithPasswordResponse(passwordRecoverResponse);
        }
    }

    private void showSMSVerificationCodeInputScreen(PasswordRecoverResponse passwordRecoverResponse) {
        if (passwordRecoverResponse.isSuccess()) {
            final Activity activity = this.getActivity();
            final Intent intent = new Intent(activity, ActivityResetPasswordUsingSMS.class);
            // The extras are keyed by strings prefixed with the target class name, and the reset
            // screen must read exactly these keys to get the workspace and user.
            intent.putExtra("com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS.workspace", this.workspace);
            intent.putExtra("com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS.user", this.username);
            this.getResult().setIntent(intent);
            this.getResult().setFinishActivity(true);
        } else {
            this.getResult().setMessage(passwordRecoverResponse.getMessage());
            // On SMS failure the current screen stays, with the server's message and the undo flag
            // set.
            this.getResult().setUndo(true);
        }
    }

    private void showMessageDialogWithPasswordResponse(PasswordRecoverResponse passwordRecoverResponse) {
        if (passwordRecoverResponse != null) {
            // This stays null unless the status matches OK, so a non-OK response shows its message
            // with no click action attached.
            Runnable clickYesAction = null;
            if (this.isPasswordRecoverResponseOk(passwordRecoverResponse)) {
                clickYesAction = getOnClicOkBackToLoginScreen();
            }

            MaterialDesignShowMessageService.getInstance().showSimpleMessage(this.getActivity(), "", passwordRecoverResponse.getMessage(), clickYesAction, false, null);
        }
    }

    private Runnable getOnClicOkBackToLoginScreen() {
        return new Runnable() {
            @Override
            public void run() {
                new ActionBack(getActivity()).execute();
            }
        };
    }

    /**
     * The codes are compared through intValue(), so two Integer objects are compared by value and
     * not by reference. A null response or null status gives false.
     */
    private boolean isPasswordRecoverResponseOk(PasswordRecoverResponse passwordRecoverResponse) {
        final boolean isOk = passwordRecoverResponse != null
                && passwordRecoverResponse.getStatus() != null
                && HttpStatus.OK.getStatusCode().intValue() == passwordRecoverResponse.getStatus().intValue();

        return isOk;
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }

}
