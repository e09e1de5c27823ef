package com.cyvavik.umovandroid.view;

import android.os.Bundle;

import com.cyvavik.umovandroid.action.ActionVerifyPermissions;
import com.cyvavik.umovandroid.view.lib.TTActivity;

/**
 * The launcher: starts the app's boot chain with the permission verification.
 */
public class ActivityLauncher extends TTActivity {

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        new ActionVerifyPermissions(this, false, null, null).execute();
    }
}
