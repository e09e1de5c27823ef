package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;

/**
 * Holds the activity on screen, set by every TTActivity and TTActionBarActivity on resume, for
 * the components and actions that are built without one.
 */
public class ViewController {

    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
