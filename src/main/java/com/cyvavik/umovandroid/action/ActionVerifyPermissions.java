package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

/**
 * First step of the start: the storage permissions are asked for (request 1000). When they are
 * already granted the entry action follows at once; otherwise it follows from the permission
 * answer (MarshmallowOrHigherVersionDangerousPermissionsService.onPermissionsResult).
 */
public class ActionVerifyPermissions extends LinkedAction {

    private final String workspaceFromAnotherApp;
    private final String userFromAnotherApp;

    public ActionVerifyPermissions(Activity activity, boolean showProcessingDialog, String workspaceFromAnotherApp, String userFromAnotherApp) {
        super(activity, showProcessingDialog);
        this.workspaceFromAnotherApp = workspaceFromAnotherApp;
        this.userFromAnotherApp = userFromAnotherApp;
    }

    @Override
    public void doAction() {
        MarshmallowOrHigherVersionDangerousPermissionsService permissionsService =
                new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity(), workspaceFromAnotherApp, userFromAnotherApp);
        if (permissionsService.verifyPermissionsAfterStartApp(true)) {
            getResult().setNextAction(new ActionUMovEnter(getActivity(), workspaceFromAnotherApp, userFromAnotherApp));
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
