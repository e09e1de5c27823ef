/*
 * Logs off or switches user after deciding what to do with local data. The constructor records
 * whether there are incomplete activity historicals and whether anything is ready to be sent
 * (activity historicals, media records or geo positions). run either asks for confirmation, with a
 * message chosen from those flags, or goes straight to the confirm handler. On confirm, ready data
 * goes to a send-data action. Otherwise data is cleared and control moves to the login screen, a
 * normal online login or a Facebook-token login, depending on how the object was built.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.action.login.ActionDoLoginWithFacebookUsingUMovAuthToken;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionActivityLoginChangePerson extends ActionBehavior {

    /**
     * When set, confirming clears data at once without looking at the historical flags.
     */
    private boolean mustForceDeleteData;

    private String password;

    /**
     * Set to true only by the two-argument constructor; then clearing data leads to the login or
     * tour screen instead of a new login.
     */
    private boolean onlyLogoff;

    private final boolean showConfirmationMessage;

    private final String workspace;

    private final String user;

    /**
     * Receives the password argument in place of password when built with isFacebook true; only
     * one of the two is ever set.
     */
    private String facebookToken;

    /**
     * Read once in the constructor; later changes to the stored historicals are not seen by run or
     * onConfirmMessageYes.
     */
    private final boolean thereAreIncompletedHistoricals;

    private boolean thereAreReadyToBeSentHistoricals;

    private final LoginService loginService;
    
    public ActionActivityLoginChangePerson(Activity activityReference, boolean showConfirmationMessage) {
        // Passes null credentials, then marks logoff-only after the main constructor has run.
        this(activityReference, showConfirmationMessage, null, null, null, false);
        this.onlyLogoff = true;
    }

    public void setMustForceDeleteData(boolean mustForceDeleteData) {
        this.mustForceDeleteData = mustForceDeleteData;
    }

    private void clearData() {
        // Data is cleared and the geo-position log flag is set before any login action starts.
        new ClearDataService(this.getActivity()).releaseForClearData();
        new AppRuntime(this.getActivity()).setGeoPositionHistoricalLogChangeUser(true);
        
        if (this.onlyLogoff) {
			Login login = loginService.createLogin(null, null);
        	executeProxyAction(new ActionGoToLoginOrTour(getActivity(), login));
		} else if  (TextUtils.isEmpty(facebookToken)) {
        	Login login = new Login();
        	login.setWorkspace(workspace);
    		login.setUser(user);
    		login.setPassword(password);
    		login.setForceOnlineLogin(true);
            executeProxyAction(new ActionDoLogin(getActivity(), login));
        } else {
        	executeProxyAction(new ActionDoLoginWithFacebookUsingUMovAuthToken(getActivity(), null, true, workspace, user, facebookToken));
        }
    }


    @Override
    public void onConfirmMessageYes() {

        if (this.mustForceDeleteData) {
            clearData();
            return;
        }

        // Any data ready to be sent goes to the send-data action, whether or not incomplete
        // historicals also exist.
        if (hasReadyToBeSentActivityHistoricals() || hasIncompletedAndReadyToBeSentActivityHistoricals()) {
            executeProxyAction(new ActionChangePersonSendData(getActivity(), workspace, user, password,
                    this.onlyLogoff));
            return;
        }

        // The four helpers cover every mix of the two flags, so whenever the branch above was not
        // taken this condition is true.
        if (hasIncompletedActivityHistoricals() || hasEmptyActivityHistoricals()) {
            clearData();
        }

    }

    @Override
    public void run() {

        // Without confirmation, the confirm handler runs straight away.
        if (!this.showConfirmationMessage) {
            this.onConfirmMessageYes();
        } else if (hasReadyToBeSentActivityHistoricals() || hasEmptyActivityHistoricals()) {
            showConfirmMessage(LanguageService.getValue(this.getActivity(), "confirmClearLogin.confirmClearLogin"));
        } else {
            showConfirmMessage(LanguageService.getValue(this.getActivity(), "confirmClearLogin.confirmClearData"));
        }
    }

    public ActionActivityLoginChangePerson(Activity activityReference,
            boolean showConfirmationMessage, String workspace, String user, String password, boolean isFacebook) {

        super(activityReference, true);

        if (isFacebook) {
            this.facebookToken = password;
        } else {
            this.password = password;
        }

        this.showConfirmationMessage = showConfirmationMessage;
        this.workspace = workspace;
        this.user = user;

        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(activityReference);
        ActivityHistoricalReadyToBeSentService readyToBeSentService = new ActivityHistoricalReadyToBeSentService(
                activityReference);

        this.thereAreIncompletedHistoricals = activityHistoricalService.thereAreActivityHistoricals();
        this.thereAreReadyToBeSentHistoricals = readyToBeSentService.thereAreActivityHistoricalsToBeSent();
        // The | operator does not short-circuit, so each count query runs even when the flag is
        // already true. Since > binds tighter than |, any count above zero sets the flag.
        this.thereAreReadyToBeSentHistoricals = this.thereAreReadyToBeSentHistoricals
        		| new MediaHistoricalReadyToBeSentService(activityReference).getRecordsCount() > 0;
        this.thereAreReadyToBeSentHistoricals = this.thereAreReadyToBeSentHistoricals
        		| new GeoPositionHistoricalService(activityReference).getHistoricalsToSendCount() > 0;

		// Created last, after the historical checks, and used only in the logoff-only branch of
		// clearData.
		this.loginService = new LoginService(this.getActivity());
    }

    private boolean hasEmptyActivityHistoricals() {
        return !this.thereAreReadyToBeSentHistoricals && !this.thereAreIncompletedHistoricals;
    }

    private boolean hasIncompletedActivityHistoricals() {
        return this.thereAreIncompletedHistoricals && !this.thereAreReadyToBeSentHistoricals;
    }

    private boolean hasIncompletedAndReadyToBeSentActivityHistoricals() {
        return this.thereAreReadyToBeSentHistoricals && this.thereAreIncompletedHistoricals;
    }

    private boolean hasReadyToBeSentActivityHistoricals() {
        return this.thereAreReadyToBeSentHistoricals && !this.thereAreIncompletedHistoricals;
    }

}
