package com.cyvavik.umovandroid.service;

import com.facebook.AccessToken;

/**
 * The Facebook session of the app: the access token the Facebook login left.
 */
public class FacebookService {

    private static FacebookService instance;

    private FacebookService() {
    }

    public static synchronized FacebookService getInstance() {
        if (instance == null) {
            instance = new FacebookService();
        }
        return instance;
    }

    /**
     * Null when nobody logged in with Facebook.
     */
    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }
}
