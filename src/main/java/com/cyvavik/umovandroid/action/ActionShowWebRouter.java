/*
 * Opens the web routing screen. doAction loads the routing schedules for the activity type and
 * fetches an authorization code for the web router module, stopping with a result message if
 * either step comes back empty. It then either loads the data at once with no position or starts a
 * GPS capture. The capture reports back through the GeocoordinateCaptureCallback methods, which go
 * on to loadWebRouterData or show a retry confirmation. loadWebRouterData filters the schedules by
 * position, stores them as JSON in TaskExecutionManager and starts ActivityWebRouter with a URL
 * built from system parameters. The schedules, authorization code and processing dialog are kept
 * in fields because they are used in callbacks that run after doAction returns.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.component.GeocoordinateCaptureCallback;
import com.cyvavik.umovandroid.component.GettingGeocoordinate;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.WebRouterService;
import com.cyvavik.umovandroid.view.ActivityLocationDisclosure;
import com.cyvavik.umovandroid.view.ActivityWebRouter;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.List;

public class ActionShowWebRouter extends LinkedAction  implements GeocoordinateCaptureCallback {

    private boolean finishActivity = false;
    private WebRouterService webRouterService ;
    private String authorizationCodeForWebRouterModule;
    private List<WebRouterSchedule> webRouterSchedules;
    private GettingGeocoordinate gettingGeocoordinate;
    private ProcessingDialog processingDialog;
    private LanguageService languageService;
    private SettingsPropertiesService settingsPropertiesService;
    private SystemParameters systemParameters;
    private MaterialDesignShowMessageService materialDesignShowMessageService;
    private TaskService taskService;
    /**
     * May be null. It filters the schedules, is sent as an intent extra only when non-null, and is
     * passed on to the new instance on retry.
     */
    private final ActivityType activityType;

    public ActionShowWebRouter(Activity activity,  ActivityType activityType) {
        super(activity, true);
        addConstraint(new DowntimeConstraint(getActivity()));
        this.webRouterService = new WebRouterService(getActivity());
        this.gettingGeocoordinate = new GettingGeocoordinate(getActivity(), this);
        this.languageService = new LanguageService(getActivity());
        this.settingsPropertiesService = new SettingsPropertiesService(getActivity());
        this.systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        this.materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();
        this.taskService = new TaskService(getActivity());
        this.activityType = activityType;
    }

    /**
     * Example: with radius routing on and a radius of 5, the text is the no-tasks string, a blank
     * line, the radius label, a blank line and then "5 KM". With radius routing off, only the
     * no-tasks string is returned.
     */
    private String getMessageWhenNotHasTaskBeRoute(){
        StringBuilder message = new StringBuilder(getActivity().getResources().getString(R.string.noTasksToBeScripted));
        if(systemParameters.isShouldDoRoutingWithRadius()){
            message.append("\n\n");
            message.append(getActivity().getResources().getString(R.string.radiusToBeScripted));
            message.append("\n\n");
            message.append(systemParameters.getRadiusKmForRouting());
            message.append(" KM");
        }
        return message.toString();
    }
    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {
        if(mustShowLocationPermissionDisclosure()){
            showLocationPermissionDisclosureScreen();
        }else{
            getResult().setFinishActivity(this.finishActivity);

            // The dialog is built on the UI thread. onCaptureProgress shows it, and
            // loadWebRouterData or the error confirmation dismisses it.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processingDialog = new ProcessingDialog(getActivity());
                }
            });

            // Stored in a field so that loadWebRouterData, which may run later from a capture
            // callback, filters this same list.
            this.webRouterSchedules = this.taskService.getWebRouterSchedules(this.systemParameters, activityType);

            // An empty list ends the action with a message before any authorization request is
            // made.
            if(this.verifyIfWebRouterSchedulesIsEmpty()){
                return;
            }

            this.authorizationCodeForWebRouterModule = this.webRouterService.getAuthorizationCodeForWebRouterModule();
            // TextUtils.isEmpty is true for both null and "", so either case stops the flow with
            // the access-failure message.
            if(TextUtils.isEmpty(this.authorizationCodeForWebRouterModule)) {
                getResult().setMessage(getActivity().getResources().getString(R.string.webRouterAccessFail));
                return;
            }

            // GPS is skipped only when manual routing is allowed, Google routing is not, and
            // radius routing is off. For example, manual=true, google=false and radius=false loads
            // with "". Manual=true with google=true, or any case with radius on, captures a
            // position first.
            if(this.hasOnlyManualRouting() && this.systemParameters.isShouldDoRoutingWithRadius() == false) {
                loadWebRouterData("");
            }else{
                getGeocoordinateByAgent();
            }



        }

    }

    private boolean hasOnlyManualRouting(){
        boolean allowsManualRouting = systemParameters.isAllowsManualRouting();
        boolean allowsGoogleRouting =  systemParameters.isAllowsGoogleRouting();
        return  allowsManualRouting && !allowsGoogleRouting;
    }

    /**
     * The capture starts on the UI thread. Its outcome arrives through onCaptureSuccess,
     * onCaptureError, onCaptureOutOfPrecision or onCaptureUsingFakeGps.
     */
    private void getGeocoordinateByAgent() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gettingGeocoordinate.getGeocoordinate(true);
             }
        });
    }

    /**
     * agentPosition is "lat,lng" from a successful capture, or "" when the position is not needed
     * or could not be taken.
     */
    private void loadWebRouterData(String agentPosition) {
        // Routing marks from earlier radius or until-current-date routing are cleared before the
        // new filtered list is built.
        if(this.systemParameters.isShouldDoRoutingWithRadius() || this.systemParameters.isRoutingFormTypeIsUntilCurrentDate()){
            this.taskService.unmarkTaskWereRoutingByRadiusOrCurrentDate();
        }

        List<WebRouterSchedule> newWebRouterSchedules = webRouterService.filterList(agentPosition, this.webRouterSchedules);

        // When nothing survives the filter, no JSON is stored and ActivityWebRouter is not
        // started. The user only sees the no-tasks message, which includes the radius when radius
        // routing is on.
        if(newWebRouterSchedules.isEmpty()){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processingDialog.dismiss();
                }
            });
            materialDesignShowMessageService.showSimpleMessage(this.getActivity(),"",this.getMessageWhenNotHasTaskBeRoute(),null,false,null);
            return;
        }

        // Serialization runs on the calling thread. Only the dialog and activity start are moved
        // to the UI thread.
        String jsonWebRouterSchedules = webRouterService.serializeWebRouterDataToJson(newWebRouterSchedules,agentPosition);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processingDialog.dismiss();
                Intent intent = new Intent(getActivity(), ActivityWebRouter.class);
                String webRouterUrl = getWebRouterURL();
                intent.putExtra("webRouterUrl", webRouterUrl);
                if(activityType != null) {
                    intent.putExtra("currentActivityType", activityType);
                }
                // The JSON is placed in the shared singleton before startActivity rather than sent
                // as an intent extra.
                TaskExecutionManager.getInstance().setWebRouterData(jsonWebRouterSchedules);
                // Started directly on the activity rather than through getResult, because this
                // code can run from a capture callback after doAction has returned.
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * The result is the base web router URL followed by "/?authorization=" plus the code fetched
     * in doAction, "&language=" plus the saved locale, and "&schema=" plus the lower-cased
     * compilation setting. It depends on doAction having set authorizationCodeForWebRouterModule
     * first.
     */
    private String getWebRouterURL() {
        StringBuilder webRouterUrl = new StringBuilder(this.systemParameters.getWebRouterUrl());

            webRouterUrl.append( "/?authorization=" + authorizationCodeForWebRouterModule)
                    .append("&language=" + this.languageService.getLocaleSavedOnSystemParameters())
                    .append("&schema=" + this.settingsPropertiesService.getSettingsProperties().getCompilation().toLowerCase());
        return webRouterUrl.toString();
    }

    @Override
    public  void undoAction() {

    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }


    private boolean verifyIfWebRouterSchedulesIsEmpty() {
        if (webRouterSchedules.isEmpty()) {
            getResult().setMessage(getActivity().getResources().getString(R.string.noTasksToBeScripted));
            return true;
        }
        return false;
    }

    @Override
    public void onCaptureProgress() {
        // Assumes the dialog built on the UI thread in doAction already exists when the capture
        // reports progress.
        this.processingDialog.setMode((byte) 0, getActivity().getResources().getString(R.string.onCaptureProgress));
        this.processingDialog.show();
    }

    @Override
    public void onCaptureSuccess(Location geoCoordinate) {
        // Example: latitude -30.03 and longitude -51.23 become "-30.03,-51.23", using Java's
        // default double-to-string form.
        String agentPosition = String.valueOf(geoCoordinate.getLatitude()) + "," + String.valueOf(geoCoordinate.getLongitude());
        loadWebRouterData(agentPosition);
    }

    @Override
    public void onCaptureError() {
        // Radius routing cannot filter without a position, so the user is offered a retry.
        // Otherwise loading continues with an empty position.
        if(this.systemParameters.isShouldDoRoutingWithRadius()) {
            showGeoocordinateCaptureErrorMessage();
        }else{
            loadWebRouterData("");
        }
    }

    @Override
    public void onCaptureOutOfPrecision() {
        if(this.systemParameters.isShouldDoRoutingWithRadius()) {
            showGeoocordinateCaptureErrorMessage();
        }else{
            loadWebRouterData("");
        }
    }

    public void flowOnCaptureFail(String men) {
        showGeoocordinateCaptureErrorMessage();
    }

    @Override
    public void onCaptureUsingFakeGps() {
        // A fake GPS reading always ends in the retry confirmation and never loads data, even when
        // radius routing is off.
        showGeoocordinateCaptureErrorMessage();
    }

    private void showGeoocordinateCaptureErrorMessage() {
        String title = LanguageService.getValue(this.getActivity(), "general.message");
        String message = this.getActivity().getString(R.string.onCaptureErrorConfirmation);
        String positiveButtonText = LanguageService.getValue(this.getActivity(), "general.yes");
        String negativeButtonText = LanguageService.getValue(this.getActivity(), "general.back");

        // "Yes" runs a fresh instance with the same activity type, which repeats the disclosure
        // check, schedule load, authorization and capture. "Back" has no runnable.
        Runnable runnablePositive = new Runnable() {
            @Override
            public void run() {
                ActionShowWebRouter actionShowWebRouter = new ActionShowWebRouter(getActivity(), ActionShowWebRouter.this.activityType);
                actionShowWebRouter.execute();
            }
        };

        // The progress dialog is dismissed before the confirmation appears, so the two are never
        // shown together.
        processingDialog.dismiss();
        materialDesignShowMessageService.showConfirmationMessage(getActivity(), title, message, positiveButtonText, negativeButtonText, runnablePositive, null);
    }

    private void showLocationPermissionDisclosureScreen() {
        Intent intent = new Intent(getActivity(), ActivityLocationDisclosure.class);
        intent.putExtra("mode", 3);
        getResult().setIntent(intent);
    }

    private boolean mustShowLocationPermissionDisclosure() {
        return new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity()).mustShowLocationPermissionDisclosureOnExecuteWebrouter();
    }
}
