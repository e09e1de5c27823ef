package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.ActionFlowWhenUMovWasOpennedFromAnotherApp;
import com.cyvavik.umovandroid.action.ActionVerifyPermissions;
import com.cyvavik.umovandroid.view.lib.TTActivity;

/**
 * The launcher: starts the app's boot chain with the permission verification. Another app may
 * open it with a workspace and a user; then the current agent's data is dealt with first.
 */
public class ActivityLauncher extends TTActivity {

    public static final String EXTRA_WORKSPACE = "com.cyvavik.umovandroid.view.ActivityLauncher.workspace";
    public static final String EXTRA_USER = "com.cyvavik.umovandroid.view.ActivityLauncher.user";

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        String workspaceFromAnotherApp = getIntent().getStringExtra(EXTRA_WORKSPACE);
        String userFromAnotherApp = getIntent().getStringExtra(EXTRA_USER);
        if (TextUtils.isEmpty(workspaceFromAnotherApp) || TextUtils.isEmpty(userFromAnotherApp)) {
            new ActionVerifyPermissions(this, false, null, null).execute();
        } else {
            new ActionFlowWhenUMovWasOpennedFromAnotherApp(this, workspaceFromAnotherApp, userFromAnotherApp).execute();
        }
    }
}
