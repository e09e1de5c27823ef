package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.FacebookService;

/**
 * Facebook login with the token of the current Facebook session, e.g. right after a sign-up. With
 * the sign-up parameters, the password given at sign-up (kept on the agent) is stored with the
 * login.
 */
public class ActionDoLoginFacebookSignUpOrLogIn extends ActionDoLoginWithFacebookUsingUMovAuthToken {

    private final boolean loginWithSignUpParameters;

    public ActionDoLoginFacebookSignUpOrLogIn(Activity activity, String workspace, boolean loginWithSignUpParameters) {
        super(activity, null, true, workspace, null, null);
        this.loginWithSignUpParameters = loginWithSignUpParameters;
    }

    @Override
    protected String getFacebookToken() {
        return FacebookService.getInstance().getAccessToken().getToken();
    }

    @Override
    protected String getPassword(Agent agent) {
        return loginWithSignUpParameters ? agent.getPassword() : super.getPassword(agent);
    }
}
