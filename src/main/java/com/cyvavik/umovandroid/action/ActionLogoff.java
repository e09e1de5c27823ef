/*
 * The user is logged off, optionally after a confirmation message. A running media sync blocks the
 * action with a message; otherwise the user confirms first or the logoff runs directly. Logoff
 * expires a conversation token when that authentication type is set, marks the activity to finish,
 * releases data for logoff and sets a runtime flag for the geoposition log. It then queues
 * ActionExit when the login screen is not to be shown, or ActionGoToLoginOrTour flagged as called
 * from logoff.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionLogoff extends LinkedAction {
    private final boolean showConfirmMessage;
    private final SettingsPropertiesService settingsPropertiesService;
    private final LoginService loginService;
    private final SystemParameters systemParameters;
    private final AuthService authService;
    private final AgentService agentService;
    /**
     * The agent is loaded once at construction, and expireConversationToken reads and clears the
     * token on this same instance.
     */
    private final Agent agent;

    public ActionLogoff(Activity activity, boolean showActionResultImmediately) {
        // This overload always asks for confirmation.
        this(activity, showActionResultImmediately, true);
    }


    public ActionLogoff(Activity activity, boolean showActionResultImmediately, boolean showConfirmMessage) {
        super(activity, showActionResultImmediately);
        this.showConfirmMessage = showConfirmMessage;
        this.settingsPropertiesService = new SettingsPropertiesService(getActivity());
        this.loginService = new LoginService(getActivity());
        this.systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        this.authService = new AuthService(getActivity());
        this.agentService = new AgentService(getActivity());
        this.agent = agentService.getCurrentAgent();
    }

    @Override
    public void doAction() {

        // This check comes first, so during a media sync neither the confirmation nor the logoff
        // runs.
        if (MediaSyncController.getInstance(this.getActivity()).isSynchronizing()) {
            getResult().setMessage(LanguageService.getValue(this.getActivity(), "message.photoSyncExecution"));

        } else if (showConfirmMessage) {
            getResult().setMessage(new ActionMessage(null, LanguageService.getValue(getActivity(), "general.confirmExit"), ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
                @Override
                public void onMessageDismissed(boolean confirm) {
                    // A fresh ActionResult replaces the one that carried the confirmation message.
                    // When the user declines, the result stays empty and nothing else happens.
                    setResult(new ActionResult());
                    if (confirm) {
                        doLogoff();
                    }
                }
            }));
        } else {
            doLogoff();
        }
    }

    private void doLogoff() {

        // The token is expired before data is released for logoff, while the agent still holds it.
        expireConversationToken();

        getResult().setFinishActivity(true);
        new ClearDataService(getActivity()).releaseForLogoff();
        new AppRuntime(getActivity()).setGeoPositionHistoricalLogUserDoLogoff(true);

        final Boolean notShowLoginScreen = this.settingsPropertiesService.getSettingsProperties(
        ).getLoginSettings().getNotShowLoginScreen();

        if (notShowLoginScreen) {
            getResult().setNextAction(new ActionExit(getActivity()));
        } else {
            // The login passed on to the login or tour action is created with both arguments null.
            final Login login = this.loginService.createLogin(null, null);

            final ActionGoToLoginOrTour actionGoToLoginOrTour = new ActionGoToLoginOrTour(getActivity(), login);
            actionGoToLoginOrTour.setCalledFromLogoff(true);

            getResult().setNextAction(actionGoToLoginOrTour);
        }
    }

    private void expireConversationToken() {
        // Only the two conversation-token authentication types have a token to expire; other types
        // skip this whole block.
        if (systemParameters.getAuthenticationTypes() == SystemParameters.AUTHENTICATION_TYPE_CONVERSATION_TOKEN ||
                systemParameters.getAuthenticationTypes() == SystemParameters.AUTHENTICATION_TYPE_CONVERSATION_TOKEN_SECONDARY) {

            // the token is expired on the server in the background; it is read before it is cleared below
            final String conversationToken = agent.getToken();
            // The server call runs on a separate thread that is not joined, so the local token is
            // cleared and saved without waiting for it to finish.
            final Thread thread = new Thread(() -> {
                authService.expireConversation(conversationToken);
            });
            thread.start();

            // An empty string replaces the token, and the agent is then persisted through
            // agentService.
            agent.setToken("");
            this.agentService.update(agent);
        }
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
