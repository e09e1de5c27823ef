package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.LoginService;

/**
 * Finishes a login through LoginService.onLoginSuccess, then syncs (after an online login) or
 * goes straight to the tasks.
 */
public class ActionAfterLoginSuccessful extends LinkedAction {

    private final Agent agent;
    private final boolean syncAfterLogin;
    private final Login login;

    public ActionAfterLoginSuccessful(Activity activity, Agent agent, boolean syncAfterLogin, Login login) {
        super(activity, true);
        this.agent = agent;
        this.syncAfterLogin = syncAfterLogin;
        this.login = login;
    }

    @Override
    public void doAction() {
        new LoginService(getActivity()).onLoginSuccess(agent, login, false);

        if (syncAfterLogin) {
            // The sync goes on to the tasks when it ends.
            getResult().setNextAction(new ActionManualSync(getActivity(), true));
        } else {
            getResult().setNextAction(new ActionShowTasks(getActivity()));
        }
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
