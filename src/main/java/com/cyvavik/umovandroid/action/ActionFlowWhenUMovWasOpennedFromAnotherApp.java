/*
 * When the app is opened with a workspace and user supplied from outside, this action decides
 * whether it can go straight to permission verification or must first deal with the local data of
 * the agent already stored. With no stored agent, or with a stored login and workspace that match
 * the incoming pair, control passes to ActionVerifyPermissions with the incoming credentials. For
 * a different user, pending activity historicals first trigger a confirmation message. After
 * confirming, or when there are no such historicals, data waiting to be sent leads to
 * ActionSendDataWhenChangeUserFromAnotherApp; otherwise local data is released before
 * verification. Declining the message only marks the activity to finish.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionFlowWhenUMovWasOpennedFromAnotherApp extends LinkedAction {
    /**
     * These field initializers run after super(activity, true) returns, so getActivity() is called
     * only once the superclass constructor has finished, and before the two credential fields are
     * assigned.
     */
    private final AgentService agentService = new AgentService(getActivity());
    private final ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getActivity());
    private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());
    private final MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(getActivity());
    private final GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getActivity());
    private final ClearDataService clearDataService = new ClearDataService(getActivity());
    private final String workspaceFromAnotherApp;
    private final String userFromAnotherApp;

    public ActionFlowWhenUMovWasOpennedFromAnotherApp(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
        super(activity, true);
        this.workspaceFromAnotherApp = workspaceFromAnotherApp;
        this.userFromAnotherApp = userFromAnotherApp;
    }

    /**
     * Index 0 of getLoginAndWorkspace() is used as the login and index 1 as the workspace. Both
     * comparisons ignore case, so workspace "Shop" with user "USER1" counts as the same as "shop"
     * and "user1". A null incoming value makes equalsIgnoreCase return false, so that case is
     * handled as a different user.
     */
    private boolean areSameLoginCredentials() {
        final Agent currentAgent = agentService.getCurrentAgent();
        final String currentWorkspace = currentAgent.getLoginAndWorkspace()[1];
        final String currentAgenLogin = currentAgent.getLoginAndWorkspace()[0];
        return currentWorkspace.equalsIgnoreCase(workspaceFromAnotherApp) && currentAgenLogin.equalsIgnoreCase(userFromAnotherApp);
    }

    /**
     * Only activity historicals count as incomplete here. Media and geoposition records are looked
     * at only by thereAreReadyToBeSentData.
     */
    private boolean thereAreIncompletedHistoricals() {
        final boolean thereAreActivityHistoricals = activityHistoricalService.thereAreActivityHistoricals();
        return thereAreActivityHistoricals;
    }

    /**
     * This is true if any one of the three sources has pending records. For example, 0 activity
     * historicals, 0 media records and 3 geoposition records still gives true and leads to the
     * send-data action.
     */
    private boolean thereAreReadyToBeSentData() {
        final boolean thereAreActivityHistoricalsToBeSent = activityHistoricalReadyToBeSentService.thereAreActivityHistoricalsToBeSent();
        final boolean thereAreMediaHistoricalsToBeSent = mediaHistoricalReadyToBeSentService.getRecordsCount() > 0;
        final boolean thereAreGeopositionHistoricalsToBeSent = geoPositionHistoricalService.getHistoricalsToSendCount() > 0;
        return thereAreActivityHistoricalsToBeSent || thereAreMediaHistoricalsToBeSent || thereAreGeopositionHistoricalsToBeSent;
    }

    /**
     * Every branch that neither sends data first nor finishes the activity ends here, and it
     * forwards the incoming workspace and user unchanged.
     */
    private void goToPermissionsVerification() {
        final ActionVerifyPermissions actionVerifyPermissions = new ActionVerifyPermissions(getActivity(), false, workspaceFromAnotherApp, userFromAnotherApp);
        getResult().setNextAction(actionVerifyPermissions);
    }

    /**
     * The data is released synchronously before the next action is set, so verification starts
     * with the local data already released.
     */
    private void clearDataAndGoToPermissionsVerification() {
        clearDataService.releaseForClearData();
        goToPermissionsVerification();
    }

    @Override
    public void doAction() {
        // Same credentials or no stored agent skip every data check. Only a change of user looks
        // at incomplete and pending data.
        final boolean thereIsAgentOnApp = agentService.thereIsAgentOnApp();
        if (thereIsAgentOnApp) {
            final boolean sameCredentials = areSameLoginCredentials();
            if (sameCredentials) {
                goToPermissionsVerification();
            } else {
                final boolean thereAreIncompletedHistoricals = thereAreIncompletedHistoricals();
                if (thereAreIncompletedHistoricals) {
                    final Activity activity = getActivity();
                    final String title = LanguageService.getValue(activity, "general.message");
                    final String message = activity.getString(R.string.changeUserFromAnotherAppWhenThereAreIncompletedDataMessage);
                    // The callback runs later, when the user dismisses the message. The next
                    // action or finish flag is written to the result at that time, while doAction
                    // itself leaves only the message on the result.
                    final ActionMessage actionMessage = new ActionMessage(title, message, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
                        @Override
                        public void onMessageDismissed(boolean confirm) {
                            if (confirm) {
                                // Pending data is counted at dismissal time, not when the message
                                // was built.
                                final boolean thereAreReadyToBeSentData = thereAreReadyToBeSentData();
                                if (thereAreReadyToBeSentData) {
                                    getResult().setNextAction(new ActionSendDataWhenChangeUserFromAnotherApp(getActivity(), workspaceFromAnotherApp, userFromAnotherApp));
                                } else {
                                    clearDataAndGoToPermissionsVerification();
                                }
                            } else {
                                // Declining sends and clears nothing and just ends the activity.
                                getResult().setFinishActivity(true);
                            }
                        }
                    });
                    getResult().setMessage(actionMessage);
                } else {
                    // This is the same decision as the confirmed branch, taken without asking
                    // because there are no incomplete historicals to lose.
                    final boolean thereAreReadyToBeSentData = thereAreReadyToBeSentData();
                    if (thereAreReadyToBeSentData) {
                        getResult().setNextAction(new ActionSendDataWhenChangeUserFromAnotherApp(getActivity(), workspaceFromAnotherApp, userFromAnotherApp));
                    } else {
                        clearDataAndGoToPermissionsVerification();
                    }
                }
            }
        } else {
            // With no stored agent there is no local data to preserve or clear.
            goToPermissionsVerification();
        }
    }


    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
