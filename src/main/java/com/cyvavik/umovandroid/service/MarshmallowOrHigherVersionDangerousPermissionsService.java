/*
 * Checks Android runtime permissions on Marshmallow or higher, requests the missing ones, and
 * routes the user's answer to the next screen through a request code. Each check method collects
 * the currently denied permissions and passes them to
 * verifyDeniedPermissionsAndRequestPermissions. That method returns true when nothing is missing;
 * otherwise it may show the system dialog, and it returns false. The activity forwards the system
 * callback to onPermissionsResult. Using the same workspace and user, that method either shows a
 * denial message or runs the follow-up action mapped to the code, or a component runnable for
 * unmapped codes. The mustShowLocationPermissionDisclosure* methods decide whether a location
 * disclosure should come first, and requestLocationPermissionFromLocationDisclosure issues the
 * request after it.
 */
package com.cyvavik.umovandroid.service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvavik.umovandroid.action.ActionActivityLoginTests;
import com.cyvavik.umovandroid.action.ActionExecuteActivityTask;
import com.cyvavik.umovandroid.action.ActionShowDangerousPermissionsDeniedByUserMessage;
import com.cyvavik.umovandroid.action.ActionShowFields;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.action.ActionUMovEnter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import java.util.ArrayList;
import java.util.List;

public class MarshmallowOrHigherVersionDangerousPermissionsService {

    /**
     * Workspace and user are null when built with the single-argument constructor. They are passed
     * unchanged to follow-up actions and to a TTActivity before a request.
     */
    private final Activity activity;
    private final String workspace;
    private final String user;

    public MarshmallowOrHigherVersionDangerousPermissionsService(Activity activity) {
        this(activity, null, null);
    }

    public MarshmallowOrHigherVersionDangerousPermissionsService(Activity activity, String workspace, String user) {
        this.activity = activity;
        this.workspace = workspace;
        this.user = user;
    }

    /**
     * Below Marshmallow, runtime permissions are granted at install, so this returns true.
     * Otherwise only fine and coarse location entries that are currently denied are requested. It
     * returns true when both are already granted and false when a request was issued.
     */
    public boolean requestLocationPermissionFromGpsTest(int requestCode) {
        if (UMovUtils.isMarshmallowOrHigherVersion()) {
            List<String> deniedPermissions = new ArrayList<>();
            boolean locationPermissionWillBeRequested = false;
            if(ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                locationPermissionWillBeRequested = true;
            }
            if(ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                locationPermissionWillBeRequested = true;
            }
            return verifyDeniedPermissionsAndRequestPermissions(requestCode, deniedPermissions, locationPermissionWillBeRequested);
        }
        return true;
    }

    /**
     * Unlike the other methods, this one skips both the version check and the current-state check,
     * and always asks for both location permissions.
     */
    public void requestLocationPermissionFromLocationDisclosure(int requestCode) {
        boolean locationPermissionWillBeRequested = true;
        List<String> deniedPermissions = new ArrayList<>();
        deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        deniedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        verifyDeniedPermissionsAndRequestPermissions(requestCode, deniedPermissions, locationPermissionWillBeRequested);
    }

    /**
     * verifyOnly is passed on as the request flag. With false it only reports false when
     * RECORD_AUDIO is missing, without asking; with true it also issues the request.
     */
    public boolean verifyAudioRecorderPermissions(int requestCode, boolean verifyOnly) {
        if (UMovUtils.isMarshmallowOrHigherVersion()) {
            List<String> deniedPermissions = new ArrayList<>();
            if(ContextCompat.checkSelfPermission(this.activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            return verifyDeniedPermissionsAndRequestPermissions(requestCode, deniedPermissions, verifyOnly);
        }
        return true;
    }

    /**
     * Always issues the request when CAMERA is missing; the result is true only when CAMERA is
     * already granted or the device is below Marshmallow.
     */
    public boolean verifyCameraPermissions(int requestCode) {
        if(UMovUtils.isMarshmallowOrHigherVersion()) {
            List<String> deniedPermissions = new ArrayList<>();
            if(ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(Manifest.permission.CAMERA);
            }
            return verifyDeniedPermissionsAndRequestPermissions(requestCode, deniedPermissions, true);
        }
        return true;
    }

    /**
     * Uses the fixed code 1000, whose grant in onPermissionsResult starts ActionUMovEnter with
     * this workspace and user. Storage read and write are checked separately, so one missing entry
     * is enough to return false.
     */
    public boolean verifyPermissionsAfterStartApp(boolean verifyOnly) {
        if(UMovUtils.isMarshmallowOrHigherVersion()) {
            List<String> deniedPermissions = new ArrayList<>();
            if(ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            return verifyDeniedPermissionsAndRequestPermissions(1000, deniedPermissions, verifyOnly);
        }
        return true;
    }

    //Fluxo de permissões de câmera e gravador de audio
    public void verifyPermissionsOnShowTasks() {
        // Camera and audio are asked for only when some activity task captures photos or audio and
        // the permission is still missing. Code 2000 has no follow-up on grant, only a denial
        // message on refusal.
        if(UMovUtils.isMarshmallowOrHigherVersion()) {
            List<String> deniedPermissions = new ArrayList<>();
            boolean userNeedsAllowCameraPermission = userNeedsAllowCameraPermission();
            boolean userNeedsAllowAudioPermission = userNeedsAllowAudioPermission();
            if(userNeedsAllowCameraPermission &&
                    ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(Manifest.permission.CAMERA);
            }
            if(userNeedsAllowAudioPermission &&
                    ContextCompat.checkSelfPermission(this.activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            verifyDeniedPermissionsAndRequestPermissions(2000, deniedPermissions, true);
        }
    }

    /**
     * Location tracking counts as needed when the system parameters say the environment has GPS
     * tracking.
     */
    private boolean userNeedsAllowTrackingLocationPermission() {
        SystemParametersService systemParametersService = new SystemParametersService(this.activity);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        return systemParameters.environmentHasGpsTracking();
    }

    private boolean userNeedsAllowCameraPermission() {
        ActivityTaskService activityTaskService = new ActivityTaskService(this.activity);
        return activityTaskService.hasActivitiesTaskWithPhotoCapture();
    }

    private boolean userNeedsAllowAudioPermission() {
        ActivityTaskService activityTaskService = new ActivityTaskService(this.activity);
        return activityTaskService.hasActivitiesTaskWithAudioCapture();
    }

    /**
     * Shared final step of every check. An empty list returns true. Otherwise the list is copied
     * into the array that requestPermissions takes, the request is issued only when the flag is
     * true, and false is returned either way, meaning "not all granted yet". Example: [CAMERA]
     * with the flag false returns false and shows no dialog.
     */
    private boolean verifyDeniedPermissionsAndRequestPermissions(int requestCode, List<String> deniedPermissions, boolean verifyOnly) {
        if(deniedPermissions.isEmpty()) {
            return true;
        } else {
            String[] deniedPermissionsList = new String[deniedPermissions.size()];
            for(int i = 0; i < deniedPermissions.size(); i++) {
                String permission = deniedPermissions.get(i);
                deniedPermissionsList[i] = permission;
            }
            if(verifyOnly) {
                // Hands a TTActivity the same workspace and user this service holds before the
                // system dialog appears.
                if(this.activity instanceof TTActivity) {
                    ((TTActivity) this.activity).setWorkspaceFromAnotherApp(this.workspace);
                    ((TTActivity) this.activity).setUserFromAnotherApp(this.user);
                }
                ActivityCompat.requestPermissions(this.activity, deniedPermissionsList, requestCode);
            }
            return false;
        }
    }

    /**
     * A single denied entry counts as a denial of the whole request. Empty result arrays, which
     * Android delivers when a request is interrupted, count as a denial, so the follow-up action
     * does not run.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean userHasDeniedPermission = grantResults.length == 0;
        // Stops at the first denied entry; results [GRANTED, DENIED] set the flag at index 1.
        for(int i = 0; i < permissions.length; i++) {
            if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                userHasDeniedPermission = true;
                break;
            }
        }
        // Every mapped code shows the same denial-message action with the code, workspace and user
        // when refused. On grant, each code runs its own follow-up, and several set finishActivity
        // so the current screen closes.
        switch (requestCode) {
            // Code 4000 on grant runs the activity task and closes the current screen.
            case 4000:
                if(userHasDeniedPermission) {
                    new ActionShowDangerousPermissionsDeniedByUserMessage(this.activity, requestCode, this.workspace, this.user).execute();
                } else {
                    ActionExecuteActivityTask actionExecuteActivityTask = new ActionExecuteActivityTask(this.activity);
                    actionExecuteActivityTask.setFinishActivity(true);
                    actionExecuteActivityTask.execute();
                }
                break;
            // Code 5000 on grant opens the web router with a null second argument and closes the
            // current screen.
            case 5000:
                if(userHasDeniedPermission) {
                    new ActionShowDangerousPermissionsDeniedByUserMessage(this.activity, requestCode, this.workspace, this.user).execute();
                } else {
                    ActionShowWebRouter actionShowWebRouter = new ActionShowWebRouter(this.activity, null);
                    actionShowWebRouter.setFinishActivity(true);
                    actionShowWebRouter.execute();
                }
                break;
            // Code 6000 on grant shows the fields of the section TaskExecutionManager reports as
            // current, with fixed arguments 1, (byte) 1 and false.
            case 6000:
                if(userHasDeniedPermission) {
                    new ActionShowDangerousPermissionsDeniedByUserMessage(this.activity, requestCode, this.workspace, this.user).execute();
                } else {
                    ActionShowFields showFields = new ActionShowFields(this.activity, 1, (byte) 1, false, TaskExecutionManager.getInstance().getCurrentSection());
                    showFields.setFinishActivity(true);
                    showFields.execute();
                }
                break;
            // Codes 8000 and 7000 both start the login tests; they differ only in whether GPS
            // coordinates come from the native API or from Google Play Services.
            case 8000:
                if(userHasDeniedPermission) {
                    new ActionShowDangerousPermissionsDeniedByUserMessage(this.activity, requestCode, this.workspace, this.user).execute();
                } else {
                    ActionActivityLoginTests actionActivityLoginTests = new ActionActivityLoginTests(this.activity);
                    actionActivityLoginTests.setExecuteGPSCoordinatesFromNativeApi(true);
                    actionActivityLoginTests.execute();
                }
                break;
            case 7000:
                if(userHasDeniedPermission) {
                    new ActionShowDangerousPermissionsDeniedByUserMessage(this.activity, requestCode, this.workspace, this.user).execute();
                } else {
                    ActionActivityLoginTests actionActivityLoginTests = new ActionActivityLoginTests(this.activity);
                    actionActivityLoginTests.setExecuteGPSCoordinatesFromGooglePlayServices(true);
                    actionActivityLoginTests.execute();
                }
                break;
            // Code 3000 starts GPS tracking management before showing tasks, so tracking begins as
            // soon as location is granted.
            case 3000:
                if(userHasDeniedPermission) {
                    new ActionShowDangerousPermissionsDeniedByUserMessage(this.activity, requestCode, this.workspace, this.user).execute();
                } else {
                    GpsTrackingProviderFactory.getInstance().manageGpsTrackingService(this.activity);
                    ActionShowTasks actionShowTasks = new ActionShowTasks(this.activity);
                    actionShowTasks.setFinishActivity(true);
                    actionShowTasks.execute();
                }
                break;
            case 1000:
                if(userHasDeniedPermission) {
                    new ActionShowDangerousPermissionsDeniedByUserMessage(this.activity, requestCode, this.workspace, this.user).execute();
                } else {
                    new ActionUMovEnter(this.activity, this.workspace, this.user).execute();
                }
                break;
            case 2000:
                if(userHasDeniedPermission) {
                    new ActionShowDangerousPermissionsDeniedByUserMessage(this.activity, requestCode, this.workspace, this.user).execute();
                }
                break;
            // Any other code is treated as a component request. On grant, a TTActionBarActivity
            // supplies the runnable registered for that code. A denial runs nothing and shows no
            // message.
            default:
                if(!userHasDeniedPermission && this.activity instanceof TTActionBarActivity) {
                    Runnable runnable = ((TTActionBarActivity) this.activity).getComponentRunnableToExecuteAfterAllowAndroidPermission(requestCode);
                    runnable.run();
                }
        }
    }

    /**
     * True only on Marshmallow or higher when the environment tracks GPS and either location
     * permission is still denied.
     */
    public boolean mustShowLocationPermissionDisclosureBeforeShowTasks() {
        if(UMovUtils.isMarshmallowOrHigherVersion() && this.userNeedsAllowTrackingLocationPermission()) {
            return this.isLocationPermissionDenied();
        }
        return false;
    }

    /**
     * Same test as above, but driven by whether the given activity task captures GPS.
     */
    public boolean mustShowLocationPermissionDisclosureOnExecuteActivityTask(ActivityTask activityTask) {
        if(UMovUtils.isMarshmallowOrHigherVersion() && activityTask.isCaptureGps()) {
            return this.isLocationPermissionDenied();
        }
        return false;
    }

    /**
     * Same test as above, but driven by whether the system parameters say the web router must be
     * shown.
     */
    public boolean mustShowLocationPermissionDisclosureOnExecuteWebrouter() {
        if(UMovUtils.isMarshmallowOrHigherVersion() && new SystemParametersService(this.activity).mustShowWebRouter()) {
            return this.isLocationPermissionDenied();
        }
        return false;
    }

    /**
     * Either permission being denied counts, so the disclosure still shows when only one of the
     * two was granted.
     */
    private boolean isLocationPermissionDenied() {
        return ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * The field and expression lookups run only when location is denied. The result is true if the
     * section has fields needing location; otherwise it is whether the task has a linear-distance
     * value expression.
     */
    public boolean mustShowLocationPermissionDisclosureOnShowFields(ActivityTask activityTask, Section activitySection) {
        if(UMovUtils.isMarshmallowOrHigherVersion()) {
            boolean isLocationPermissionDenied = isLocationPermissionDenied();
            if(isLocationPermissionDenied) {
               FieldService fieldService = new FieldService(this.activity);
               boolean activitySectionHasFieldsThatRequireLocationPermission = fieldService.hasFieldsThatRequireLocationPermission(activitySection.getId());
               if(activitySectionHasFieldsThatRequireLocationPermission) {
                   return true;
               }
               ValueExpressionService valueExpressionService = new ValueExpressionService(this.activity);
               return valueExpressionService.existsLinearDistanceValueExpression(activityTask      .getId());
            }
        }
        return false;
    }

}
