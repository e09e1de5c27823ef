/*
 * Builds Login objects and answers the login screen's questions: is this a first login, how did
 * the current agent authenticate, can the screen be skipped, and must the login go online. Most
 * answers combine the current Agent from AgentService with the LoginSettings reached through
 * SettingsPropertiesService. isFirstLogin guards each isLoggedIn* check, so the agent is read only
 * when one with credentials exists. A Login can come from settings defaults, from the stored
 * agent, from values passed by another app or deep link, or from an NFC tag. After authentication
 * succeeds, onLoginSuccess records the agent, restarts push and background services and tags crash
 * reports.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.input.NFCReader;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.LoginNFCData;
import com.cyvavik.umovandroid.model.LoginSettings;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.view.ActivityChangePasswordNew;

import com.google.common.base.Strings;

public class LoginService extends Service{

    public LoginService(Context context) {
        super(context);
    }

    /**
     * Visitor login for the workspace that the login settings hold as the default environment
     * value.
     */
    public Login createLoginForVisitor() {
        return createLoginForVisitor(getLoginSettings().getDefaultEnvironmentValue());
    }

    public Login createLoginForVisitor(String workspace) {
        Login login = new Login();
        login.setWorkspace(workspace);
        login.setLoginType(LoginType.VISITOR);
        return login;
    }

    /**
     * Starts from a visitor login so the workspace is the default environment value, then swaps
     * only the type to AUTOMATIC.
     */
    public Login createLoginForAutomaticAuthentication() {
        Login login = createLoginForVisitor();
        login.setLoginType(LoginType.AUTOMATIC);
        return login;
    }

    /**
     * Returns null when the system parameters do not enable password change, so callers must check
     * before starting it. FLAG_ACTIVITY_NO_HISTORY keeps the change-password screen off the back
     * stack. The extra tells that screen that cancelling should log the user off.
     */
    public Intent getChangePasswordIntent() {
        Intent changePasswordIntent = null;
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        if (systemParametersService.getSystemParameters().isChangePassword()) {
            changePasswordIntent = new Intent(getContext(), ActivityChangePasswordNew.class);
            changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            changePasswordIntent.putExtra("isForcedToLogoffIfCanceled", true);
        }
        return changePasswordIntent;
    }

    public LoginSettings getLoginSettings() {
        SettingsPropertiesService settingsPropertiesService = getServiceProvider().getService(SettingsPropertiesService.class);
        return settingsPropertiesService.getSettingsProperties().getLoginSettings();
    }

    /**
     * A missing agent, or an agent with both an empty login and an empty token, counts as a first
     * login. Because && binds tighter than ||, an agent with login "ana" and an empty token gives
     * false.
     */
    public boolean isFirstLogin() {
        AgentService agentService = getServiceProvider().getService(AgentService.class);
        Agent currentAgent = agentService.getCurrentAgent();
        return currentAgent == null || TextUtils.isEmpty(currentAgent.getLogin()) && TextUtils.isEmpty(currentAgent.getToken());
    }

    public boolean isLoginScreenAvailable() {
        return !getLoginSettings().getNotShowLoginScreen();
    }

    public boolean isLoggedInWithFacebook() {
        // Checking isFirstLogin first means getCurrentAgent is dereferenced only when an agent
        // with a login or token exists. The visitor and SMS checks below use the same guard.
        if (!isFirstLogin()) {
            AgentService agentService = getServiceProvider().getService(AgentService.class);
            return agentService.getCurrentAgent().getLoginType() == LoginType.FACEBOOK;
        } else {
            return false;
        }
    }

    public boolean isLoggedInAsVisitor() {
        if (!isFirstLogin()) {
            AgentService agentService = getServiceProvider().getService(AgentService.class);
            return agentService.getCurrentAgent().getLoginType() == LoginType.VISITOR;
        } else {
            return false;
        }
    }

    /**
     * True when the settings force two-step SMS. Also true when the stored agent's login type
     * reports SMS authentication, even if that setting is off.
     */
    public boolean mustUseTwoPhasesSMSAuthentication() {
        return getLoginSettings().getTwoStepsSMSAuthentication() || isLoggedInWithSMS();
    }

    public boolean isLoggedInWithSMS() {
        if (!isFirstLogin()) {
            AgentService agentService = getServiceProvider().getService(AgentService.class);
            return agentService.getCurrentAgent().getLoginType().isAuthenticatedWithSMS();
        } else {
            return false;
        }
    }

    public boolean shouldEnableNFCOnLogin() {
        return getLoginSettings().getReadLoginDataFromNFC();
    }

    /**
     * There are three separate ways to skip the screen. First, the settings hide the login screen.
     * Second, a returning agent who logged in by SMS, or who memorized the password under the
     * offline authentication type, has not logged out manually and has at least one verba counted.
     * Third, login data arrived from another app while two-step SMS is on. Example: an SMS agent
     * who is not on a first login and not logged out, but has 0 verbas, gets false from the second
     * rule.
     */
    public boolean mustSkipLoginScreen() {
        AgentService agentService = getServiceProvider().getService(AgentService.class);
        Agent currentAgent = agentService.getCurrentAgent();
        boolean notShowLoginScreen = getLoginSettings().getNotShowLoginScreen();
        boolean isLoggedInWithSMS = isLoggedInWithSMS();
        // This read happens before any isFirstLogin check, so it needs a current agent to exist.
        boolean isMemorizePassword = currentAgent.isMemorizePassword();
        boolean userManuallyLoggedOut = wasUserManuallyLoggedOut();
        boolean doNotAllowSMSLoginWhenUserManuallyLoggedOff =
                (isLoggedInWithSMS ||
                        onlySkipLoginScreenWithPasswordMemorizedAndOfflineLoginType(isMemorizePassword)) &&
                        !isFirstLogin() &&
                        !userManuallyLoggedOut &&
                        SyncCounterAndVerbasService.getInstance().getVerbas() >= 1;

        return notShowLoginScreen || doNotAllowSMSLoginWhenUserManuallyLoggedOff || mustHideLoginScreenWhenThereAreLoginDataFromAnotherAppAndUsesSMSAuthentication();
    }

    /**
     * A memorized password is not enough on its own; the system authentication type must also
     * equal OFFLINE_AUTHENTICATION_TYPE.
     */
    private boolean onlySkipLoginScreenWithPasswordMemorizedAndOfflineLoginType(boolean isMemorizePassword) {
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        return isMemorizePassword && systemParametersService.getSystemParameters().getAuthenticationTypes() == SystemParameters.OFFLINE_AUTHENTICATION_TYPE;
    }

    /**
     * Reads the property that createLogin sets on a first login, so it reflects another app's
     * values only after createLogin has run.
     */
    private boolean mustHideLoginScreenWhenThereAreLoginDataFromAnotherAppAndUsesSMSAuthentication() {
        LoginSettings loginSettings = getLoginSettings();
        boolean thereAreLoginDataFromAnotherApp = loginSettings.isThereAreLoginDataFromAnotherApp();
        boolean twoStepsSMSAuthentication = loginSettings.getTwoStepsSMSAuthentication();
        return thereAreLoginDataFromAnotherApp && twoStepsSMSAuthentication;
    }

    /**
     * Reads the logged-out flag kept in mobile parameters; onLoginSuccess resets this flag to
     * false.
     */
    public boolean wasUserManuallyLoggedOut() {
        return getServiceProvider().getService(MobileParametersService.class).getMobileParameters().isUserLoggedOut();
    }

    /**
     * User and workspace are always required. The password may be empty only when two-step SMS for
     * NFC is enabled. Example: user "u", workspace "w" and no password is valid only with that
     * setting on; a null login is never valid.
     */
    public boolean isNFCLoginValid(Login login) {
        boolean twoStepsSMSAuthenticationWhenUsingNFC = getLoginSettings().getTwoStepsSMSAuthenticationWhenUsingNFC();
        return login != null
                && !Strings.isNullOrEmpty(login.getUser())
                && !Strings.isNullOrEmpty(login.getWorkspace())
                && (!Strings.isNullOrEmpty(login.getPassword()) || twoStepsSMSAuthenticationWhenUsingNFC);
    }

    public Login createLogin(String workspaceFromAnotherAppOrDeepLink,
                             String loginFromAnotherAppOrDeepLink) {
        Login login = new Login();

        if (isFirstLogin()) {
            // Both values must be non-empty for the flag to be true. A workspace alone still fills
            // the workspace below but leaves the flag false.
            getLoginSettings().setThereAreLoginDataFromAnotherApp(thereAreLoginDataFromAnotherApp(workspaceFromAnotherAppOrDeepLink, loginFromAnotherAppOrDeepLink));
            String defaultEnvironmentValue = getLoginSettings().getDefaultEnvironmentValue();
            String defaultPasswordValue = getLoginSettings().getDefaultPasswordValue();
            // An empty or null outside workspace falls back to the default environment value. The
            // user is taken as given, possibly null, and the password always comes from the
            // default password setting.
            login.setWorkspace(TextUtils.isEmpty(workspaceFromAnotherAppOrDeepLink) ? defaultEnvironmentValue : workspaceFromAnotherAppOrDeepLink);
            login.setUser(loginFromAnotherAppOrDeepLink);
            login.setPassword(defaultPasswordValue);
            login.setFirstLogin(true);

        } else {
            AgentService agentService = getServiceProvider().getService(AgentService.class);
            Agent currentAgent = agentService.getCurrentAgent();
            // Index 0 of getLoginAndWorkspace feeds the user and index 1 the workspace, the same
            // order onLoginSuccess uses when it joins them as user.workspace.
            login.setWorkspace(currentAgent.getLoginAndWorkspace()[1]);
            login.setUser(currentAgent.getLoginAndWorkspace()[0]);
            login.setPassword(currentAgent.getPassword());
            login.setLoginType(currentAgent.getLoginType());
            login.setName(currentAgent.getName());
            login.setFirstLogin(false);
        }

        return login;
    }

    private boolean thereAreLoginDataFromAnotherApp(String workspaceFromAnotherApp, String loginFromAnotherApp) {
        return !TextUtils.isEmpty(workspaceFromAnotherApp) && !TextUtils.isEmpty(loginFromAnotherApp);
    }

    /**
     * Any one of six conditions forces an online login. A verba count below 1 is treated as
     * visitor here, so a returning agent with 0 verbas still goes online, and so does any login
     * with an empty password.
     */
    public boolean mustDoOnlineLogin(Login login,
                                     SystemParametersService systemParametersService) {
        boolean isNextLoginNeedsToBeOnline = getServiceProvider().getService(MobileParametersService.class).getMobileParameters().isNextLoginNeedsToBeOnline();
        boolean isFirstLogin = isFirstLogin();
        boolean isVisitor = SyncCounterAndVerbasService.getInstance().getVerbas() < 1;
        boolean isPasswordEmpty = TextUtils.isEmpty(login.getPassword());
        // Delegates to the caller-supplied SystemParametersService, which decides from the login
        // whether the first operation day needs an import.
        boolean isToExecuteImportOnFirstOperationDay = systemParametersService.mustSyncOnFirstDayOperation(login);

        return login.mustForceOnlineLogin() || isNextLoginNeedsToBeOnline || isFirstLogin || isVisitor || isPasswordEmpty || isToExecuteImportOnFirstOperationDay;

    }

    /**
     * Returns null when the intent is null, when its action is not NDEF_DISCOVERED, or when the
     * tag JSON, read with the intent's MIME type, does not parse to LoginNFCData.
     */
    public Login createLoginFromNFCIntent(Intent intent) {
        Login login = null;
        if (intent != null && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NFCReader reader = new NFCReader();
            String json = reader.readJson(tagFromIntent, intent.getType());
            LoginNFCData loginNFCData = LoginNFCData.fromJson(json);
            if(loginNFCData != null) {
                login = new Login(loginNFCData);
            }
        }
        return login;
    }

    public void onLoginSuccess(Agent agent, Login login, boolean executeOnSignalCoordinatesFromNativeOSApi) {
        // The logged flag is set before anything else, so the services started below see a logged
        // agent.
        AgentService.setAgentLogged(true);

        AgentService agentService = new AgentService(getContext());
        // The branch depends on the stored agent's login type, not on the login argument. Only the
        // real-user branch stores the joined user.workspace with the password; for example, "ana"
        // and "acme" give "ana.acme".
        if (isLoggedInAsVisitor()) {
            agentService.setAgentAsVisitor(agentService.getCurrentAgent());
        } else {
            agentService.setAgentAsRealUser(agentService.getCurrentAgent(), login.getUser() + "." + login.getWorkspace(), login.getPassword());
        }

        // The agent argument goes to the task execution manager, while the steps above work on
        // agentService.getCurrentAgent().
        TaskExecutionManager.getInstance().setCurrentAgent(agent);
        // Clears the manual-logout flag that wasUserManuallyLoggedOut and mustSkipLoginScreen
        // read.
        new MobileParametersService(getContext()).updateUserLoggedOut(false);
        new InfoHistoricalService(getContext()).createInfoHistoricalWhenDoLogin();
        SmartPushService.getInstance().registerSmartPushBroadcastReceiver(getContext());
        SmartPushService.getInstance().enableSmartPush(getContext());
        UMovApplication.getInstance().manageUMovMeServices(executeOnSignalCoordinatesFromNativeOSApi);
        // Runs last, after the agent has been marked as visitor or real user.
        setCrashlyticsData(agentService);
    }

    /**
     * Sets the Crashlytics user id from the agent service and one boolean custom key carrying the
     * save-and-restore-context feature toggle.
     */
    private void setCrashlyticsData(AgentService agentService) {
        FirebaseCrashlytics.getInstance().setUserId(agentService.getCrashlyticsUserId());

        FeatureToggleService featureToggleService = new FeatureToggleService(getContext());
        boolean isEnableSaveAndRestoreAndroidContext = featureToggleService.getFeatureToggle().isEnableSaveAndRestoreAndroidContext();

        CustomKeysAndValues customKeysAndValues = new CustomKeysAndValues.Builder()
                .putBoolean("Possui restaura\u00e7\u00e3o de contexto", isEnableSaveAndRestoreAndroidContext)
                .build();

        FirebaseCrashlytics.getInstance().setCustomKeys(customKeysAndValues);
    }

}
