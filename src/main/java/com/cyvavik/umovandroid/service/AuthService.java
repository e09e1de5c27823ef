/*
 * Wraps a single auth client built at construction from the auth URL in the settings properties
 * and marked as the MOBILE module. Each public method copies its arguments into a request or
 * auth-model agent, adds the device locale and returns the client's response as is. The two login
 * steps share createTwoFactorRequest, which leaves the code null on the first step. Calls that act
 * on an existing session (expiring it, unbinding Facebook, asking for an authorization code) take
 * the conversation token a login returned, and isSuccessfulResponse leaves it to the client to
 * judge any of these responses.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import java.util.Locale;

import me.zenromex.auth.client.AuthenticationClient;
import me.zenromex.auth.client.AuthenticationClientImpl;
import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.LogoutResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.SocialLoginResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.types.AuthenticationType;
import me.zenromex.auth.client.types.ModuleType;

/**
 * The app's calls to the auth server, whose base URL comes from the settings file. Every call
 * blocks, so actions make them off the UI thread.
 */
public class AuthService extends Service {

    /**
     * One client per service instance, so a changed auth URL in the settings is used only by an
     * AuthService created afterwards.
     */
    private final AuthenticationClient authenticationClient;

    public AuthService(Context context) {
        super(context);
        String authUrl = new SettingsPropertiesService(context).getSettingsProperties().getAuthUrl();
        // The client is tied to ModuleType.MOBILE here; the proxy connector call names its own
        // module per request instead.
        this.authenticationClient = new AuthenticationClientImpl(authUrl, ModuleType.MOBILE);
    }

    /**
     * The server's messages come in the device language, e.g. "pt_BR".
     */
    private String getLocale() {
        return Locale.getDefault().toString();
    }

    public LoginResponse login(String workspace, String user, String password) {
        // The single-step login: workspace, user and password go straight to the client with no
        // verification code.
        return authenticationClient.loginUmovme(workspace, user, password, getLocale());
    }

    /**
     * The first step of a two-step login checks the password and has the server send a
     * verification code by SMS; the second step sends the code as well.
     */
    public LoginResponse loginFirstStep(String workspace, String user, String password) {
        return authenticationClient.loginFirstStep(createTwoFactorRequest(workspace, user, password, null), getLocale());
    }

    public LoginResponse loginSecondStep(String workspace, String user, String password, String verificationCode) {
        return authenticationClient.loginSecondStep(createTwoFactorRequest(workspace, user, password, verificationCode), getLocale());
    }

    /**
     * Shared by both login steps so they send the same domain, login and password; loginFirstStep
     * passes null as the code and only loginSecondStep fills it.
     */
    private TwoFactorRequest createTwoFactorRequest(String workspace, String user, String password, String verificationCode) {
        TwoFactorRequest request = new TwoFactorRequest();
        request.setDomain(workspace);
        request.setLogin(user);
        request.setPassword(password);
        request.setVerificationCode(verificationCode);
        return request;
    }

    /**
     * A guest user with the app's own login and password, who logs in as any user afterwards.
     */
    public SignUpResponse signUpGuestUser(String workspace, String login, String password) {
        // This Agent is the auth client's model, not the app's model.Agent; the guest agent from
        // asGuestUser gets the given login and password before it is sent.
        Agent agent = Agent.asGuestUser();
        agent.setLogin(login);
        agent.setPassword(password);
        return authenticationClient.signUpGuestUser(workspace, agent, getLocale());
    }

    public LoginResponse loginWithFacebook(String workspace, String facebookToken) {
        return authenticationClient.loginFacebook(workspace, facebookToken, getLocale());
    }

    /**
     * Unlike the other calls this takes no locale, only the token of the session to end.
     */
    public LogoutResponse expireConversation(String conversationToken) {
        return authenticationClient.expireConversation(conversationToken);
    }

    public PasswordRecoverResponse forgotPassword(String workspace, String user) {
        PasswordRecoverRequest request = new PasswordRecoverRequest();
        request.setDomain(workspace);
        request.setLogin(user);
        return authenticationClient.forgotPassword(request, getLocale());
    }

    /**
     * Needs no current password, unlike changePassword: the verification code is sent in its
     * place, with the domain, login and new password.
     */
    public VerificationCodeRecoverResponse changePasswordByVerificationCode(String workspace, String user, String verificationCode, String newPassword) {
        VerificationCodeRecoverRequest request = new VerificationCodeRecoverRequest();
        request.setDomain(workspace);
        request.setLogin(user);
        request.setVerificationCode(verificationCode);
        request.setNewPassword(newPassword);
        return authenticationClient.changePasswordByVerificationCode(request, getLocale());
    }

    public ChangePasswordResponse changePassword(String workspace, String user, String currentPassword, String newPassword) {
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setDomain(workspace);
        request.setLogin(user);
        request.setCurrentPassword(currentPassword);
        request.setNewPassword(newPassword);
        return authenticationClient.changePassword(request, getLocale());
    }

    public SignUpResponse signUp(String workspace, String login, String password, String name, String email, boolean memorizePassword) {
        // City and state stay null in a plain sign-up; signUpWithFacebook uses the same
        // constructor and fills them.
        Agent agent = new Agent(login, password, name, email, null, null, memorizePassword);
        return authenticationClient.signUp(new SignUpRequest(workspace, agent), getLocale());
    }

    public SignUpResponse signUpWithFacebook(String workspace, String login, String password, String name, String email, String city, String state,
                                             String facebookToken, boolean memorizePassword) {
        Agent agent = new Agent(login, password, name, email, city, state, memorizePassword);
        return authenticationClient.signUpWithFacebook(workspace, agent, facebookToken, getLocale());
    }

    public SocialLoginResponse unbindUserFacebookAccount(String conversationToken) {
        // The user is found by the session token, and FACEBOOK names which social account to
        // unbind.
        return authenticationClient.unbindUserSocialAccount(conversationToken, AuthenticationType.FACEBOOK, getLocale());
    }

    /**
     * An authorization code of the logged agent for the connector proxy module.
     */
    public LoginResponse getAuthorizationCodeForProxyConnector(String conversationToken) {
        return authenticationClient.getAuthorizationCode(ModuleType.CONNECTOR_PROXY, conversationToken, getLocale());
    }

    public boolean isSuccessfulResponse(AuthResponse authResponse) {
        // Success is decided by the client for any response type.
        return authenticationClient.successfulResponse(authResponse);
    }
}
