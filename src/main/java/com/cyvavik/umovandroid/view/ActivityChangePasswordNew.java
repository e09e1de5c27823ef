/*
 * Lets the logged agent change a password. The OK button runs a linked action that reads the three
 * password fields and checks the new one against its confirmation. Only after that check does it
 * call the auth server with the agent's login data. The server's message becomes the action's
 * result message, and on success the new password is also stored on the local agent record and the
 * screen is finished.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import me.zenromex.auth.client.model.ChangePasswordResponse;

/**
 * Changes the logged agent's password on the auth server. Opened with "isForcedToLogoffIfCanceled",
 * leaving the screen without changing it logs off.
 */
public class ActivityChangePasswordNew extends TTActivity {

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password_new);
        setTitle(getString(R.string.changePasswordTitle));

        // The back action is replaced only when this extra is true; without it, nothing is set
        // here.
        if (getIntent().getBooleanExtra("isForcedToLogoffIfCanceled", false)) {
            setBackAction(new ActionLogoff(this, true, false));
        }
        findViewById(R.id.changePasswordOkButton).setOnClickListener(new ActionChangePasswordOk());
    }

    private class ActionChangePasswordOk extends LinkedAction {

        ActionChangePasswordOk() {
            super(ActivityChangePasswordNew.this, true);
        }

        @Override
        public void doAction() {
            String currentPassword = readText(R.id.changePasswordCurrentPassword);
            String newPassword = readText(R.id.changePasswordNewPassword);
            // An empty new password or a mismatch stops here with a message, before any server
            // call or local change.
            if (TextUtils.isEmpty(newPassword) || !newPassword.equals(readText(R.id.changePasswordNewPasswordConfirmation))) {
                getResult().setMessage(getString(R.string.changePasswordConfirmationError));
                return;
            }

            AgentService agentService = new AgentService(getActivity());
            Agent agent = agentService.getCurrentAgent();
            String[] userAndWorkspace = agent.getLoginAndWorkspace();
            AuthService authService = new AuthService(getActivity());
            ChangePasswordResponse response = authService.changePassword(userAndWorkspace[1], userAndWorkspace[0], currentPassword, newPassword);
            getResult().setMessage(response.getMessage());
            // The local agent is updated only after the server accepts the change, so a refused
            // change leaves the stored password as it was.
            if (authService.isSuccessfulResponse(response)) {
                agent.setPassword(newPassword);
                agentService.update(agent);
                getResult().setFinishActivity(true);
            }
        }

        /**
         * Both overrides are empty: the action holds no state to save or restore.
         */
        @Override
        public void saveStateForRestore() {
        }

        @Override
        public void undoAction() {
        }
    }
}
