// Stand-in for the Facebook SDK's login (a sign-in service, not rebuilt): a login always succeeds
// and leaves a new access token of its own as the current Facebook session.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + UUID.randomUUID()));
    }
}
