package com.cyvavik.umovandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cyvavik.umovandroid.action.ActionAutomaticSync;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskExceededExecutionTimeService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.type.LanguageOption;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The app's Application, named in the manifest. It is reachable from anywhere through
 * getInstance() and keeps what lives as long as the process: the class of the last resumed screen
 * and the language chosen in the settings until the language sync applies it.
 */
public class UMovApplication extends Application {

    private static UMovApplication instance;

    private Class<?> lastActivityClass;
    private LanguageOption languageToUpdate;
    private Timer taskExceededExecutionTimeTimer;

    public static UMovApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * A screen re-created from a saved state before any screen of this process was resumed belongs
     * to a process Android has killed. Unless the saving and restoring of the Android context is
     * enabled, the app is then started again from its launcher and the screen closed.
     */
    public void doOnCreateBusinessOrResetApplication(TTActivityBase activityBase, Bundle savedInstanceState) {
        if (savedInstanceState != null && lastActivityClass == null
                && !new FeatureToggleService(this).getFeatureToggle().isEnableSaveAndRestoreAndroidContext()) {
            resetApplication(activityBase.getActivity());
        } else {
            activityBase.onCreateBusiness(savedInstanceState);
        }
    }

    public LanguageOption getLanguageToUpdate() {
        return languageToUpdate;
    }

    /**
     * Starts, restarts or stops the background GPS tracking to match the current system
     * parameters, after a login and after each sync's extraction. The check of the tasks past
     * their execution time, and the automatic background sync, start once and then run every minute.
     */
    public void manageUMovMeServices(boolean executeOnSignalCoordinatesFromNativeOSApi) {
        GpsTrackingProviderFactory.getInstance().manageGpsTrackingService(this);
        if (taskExceededExecutionTimeTimer == null) {
            taskExceededExecutionTimeTimer = new Timer(true);
            taskExceededExecutionTimeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    new TaskExceededExecutionTimeService(UMovApplication.this).verifyAllTasks();
                    syncInBackground();
                }
            }, 60000, 60000);
        }
    }

    /**
     * With the workspace's automatic background sync the data are exchanged on this timer's thread,
     * while a user is logged in; the task list extracts what came when it shows.
     */
    public void syncInBackground() {
        Activity activity = ViewController.getCurrentActivity();
        if (activity != null && new SystemParametersService(this).getSystemParameters().hasAutomaticBackgroundSync()
                && !new MobileParametersService(this).getMobileParameters().isUserLoggedOut()) {
            new ActionAutomaticSync(activity, false, false, false).executeOnCurrentThread();
        }
    }

    public void setLastActivityClass(Class<?> lastActivityClass) {
        this.lastActivityClass = lastActivityClass;
    }

    public void setLanguageToUpdate(LanguageOption languageToUpdate) {
        this.languageToUpdate = languageToUpdate;
    }

    private void resetApplication(Activity activity) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(launchIntent);
        activity.finish();
    }
}
