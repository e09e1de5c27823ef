package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;

/**
 * Tells the user that a permission the app asked for was denied. When the denied request is the
 * one of the start (1000), the permissions are asked for again once the message is closed, since
 * the app cannot start without them.
 */
public class ActionShowDangerousPermissionsDeniedByUserMessage extends LinkedAction {

    private final int requestCode;
    private final String workspaceFromAnotherApp;
    private final String userFromAnotherApp;

    public ActionShowDangerousPermissionsDeniedByUserMessage(Activity activity, int requestCode, String workspaceFromAnotherApp, String userFromAnotherApp) {
        super(activity, false);
        this.requestCode = requestCode;
        this.workspaceFromAnotherApp = workspaceFromAnotherApp;
        this.userFromAnotherApp = userFromAnotherApp;
    }

    @Override
    public void doAction() {
        getResult().setMessage(getActivity().getString(R.string.dangerousPermissionsDeniedByUserMessage));
        if (requestCode == 1000) {
            getResult().setNextAction(new ActionVerifyPermissions(getActivity(), false, workspaceFromAnotherApp, userFromAnotherApp));
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
