package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.view.ActivityLogin;

/**
 * Opens the login screen with the given login, and closes the current screen.
 */
public class ActionGoToLoginOrTour extends LinkedAction {

    private final Login login;
    private boolean calledFromLogoff;

    public ActionGoToLoginOrTour(Activity activity, Login login) {
        super(activity);
        this.login = login;
    }

    @Override
    public void doAction() {
        Intent intent = new Intent(getActivity(), ActivityLogin.class);
        intent.putExtra(ActivityLogin.EXTRA_LOGIN, login);
        intent.putExtra(ActivityLogin.EXTRA_CALLED_FROM_LOGOFF, calledFromLogoff);
        getResult().setIntent(intent);
        getResult().setFinishActivity(true);
    }

    /**
     * After a logoff the login screen does not fill in the password.
     */
    public void setCalledFromLogoff(boolean calledFromLogoff) {
        this.calledFromLogoff = calledFromLogoff;
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
