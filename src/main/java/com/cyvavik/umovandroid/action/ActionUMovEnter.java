/*
 * Runs the app's startup sequence before the login decision. The current activity is marked to
 * finish, and the app directory is wiped when this looks like a first installation. It then moves
 * finished task history to the send structure, cancels ongoing position history, and loads
 * language, downtime, multimedia links and icons. It also checks for a version change and
 * extraction errors and records start times. Finally it builds a login from the workspace and user
 * passed in by another app and chains login completion, an automatic login, or the login or tour
 * screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.login.ActionAfterLoginSuccessful;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.service.DowntimeService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Date;

public class ActionUMovEnter extends LinkedAction {

    /**
     * Field initializers run after the LinkedAction constructor has stored the activity, so
     * getActivity already returns it here.
     */
    private final SystemParametersService systemParametersService = new SystemParametersService(getActivity());
    private final UMovUtils uMovUtils = new UMovUtils(getActivity());
    /**
     * Workspace and user received from another app, handed unchanged to LoginService.createLogin.
     */
    private final String workspaceFromAnotherApp;
    private final String userFromAnotherApp;

    public ActionUMovEnter(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
        super(activity);
        this.workspaceFromAnotherApp = workspaceFromAnotherApp;
        this.userFromAnotherApp = userFromAnotherApp;
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    /**
     * Stamps the app start time and the activity creation time only while they are empty, so later
     * runs keep the first values. Both fields get the same timestamp, and the parameters are
     * written back through update only inside the second check.
     */
    private void setInitialTime() {
        DateFormatter dateFormatter = new DateFormatter();

        String currentTime = dateFormatter.convertDateAndTimeToStringInternalFormat(new Date());
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        if ("".equals(systemParameters.getAppStartTime())) {
            systemParameters.setAppStartTime(currentTime);
        }

        if ("".equals(systemParameters.getuMovActivityCreateTime())) {
            systemParameters.setuMovActivityCreateTime(currentTime);
            systemParametersService.update(systemParameters);
        }
    }

    @Override
    public void doAction() {
        // Set before any other step, so the current activity is finished whichever next action is
        // chosen below.
        getResult().setFinishActivity(true);

        // A verbas count of zero is taken as a first installation, and then the app directory is
        // deleted before any data is loaded.
        if (isFirstInstallation()) {
            uMovUtils.deleteUMovDirectory(getActivity());
        }

        TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getActivity());
        taskExecutionHistoricalService.moveCompletedToReadyToBeSentStructure();
        GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getActivity());
        geoPositionHistoricalService.cancelAllOnGoing();

        // Create instance of ExpressionsController
        ExpressionsController.getInstance(getActivity());

        // Load language
        LanguageService languageService = new LanguageService(getActivity());
        languageService.loadLanguage();

        setInitialTime();
        DowntimeService downtimeService = new DowntimeService(getActivity());
        downtimeService.loadDowntime();

        // Check for version change and extraction errors
        DataService dataService = new DataService(getActivity());
        dataService.verifyVersionChange();
        dataService.verifyExtractionError();
        MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getActivity());
        multimediaLinksService.cleanOldestMultimedia();
        multimediaLinksService.loadMultimediaLinks();

        BitmapStaticIcons.loadBitmapIcons(getActivity());
        ClearDataService clearDataService = new ClearDataService(getActivity());
        clearDataService.deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation();

        LoginService loginService = new LoginService(getActivity());
        // The login is built before the branch because every next action below receives it.
        Login login = loginService.createLogin(workspaceFromAnotherApp, userFromAnotherApp);
        boolean skipLoginScreen = loginService.mustSkipLoginScreen();
        // A skipped login screen with a Facebook session goes straight to login completion for the
        // current agent. A skipped screen without one runs the login itself. Otherwise the login
        // or tour screen is chained.
        if (skipLoginScreen) {
            if (loginService.isLoggedInWithFacebook()) {
                login.setLoginType(LoginType.FACEBOOK);
                getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), new AgentService(getActivity()).getCurrentAgent(), false, login));
            } else {
                getResult().setNextAction(new ActionDoLogin(getActivity(), login));
            }
        } else {
            getResult().setNextAction(new ActionGoToLoginOrTour(getActivity(), login));
        }
    }

    /**
     * True only when the verbas count from the SyncCounterAndVerbasService singleton is exactly
     * zero.
     */
    private boolean isFirstInstallation() {
        return SyncCounterAndVerbasService.getInstance().getVerbas() == 0L;
    }
}
