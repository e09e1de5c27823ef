/*
 * Declares the calls a caller can make to the auth service: logins by token, code, password,
 * Facebook or two steps, plus sign-up, password change and recovery, social account binding,
 * conversation checks and permissions. Most calls return a reply object from the model package.
 * Three methods instead read a reply already in hand, and defineSSLPinningPublicKeys only takes a
 * set of strings and returns nothing.
 */
package me.zenromex.auth.client;

import java.util.Set;

import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.ConversationResponse;
import me.zenromex.auth.client.model.FacebookUserResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.LogoutResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.SocialLoginResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.model.authorization.AccessRoleResponse;
import me.zenromex.auth.client.types.AuthenticationType;
import me.zenromex.auth.client.types.ModuleType;

/**
 * Calls of the auth service. The locale arguments are "language_COUNTRY" texts, e.g. "pt_BR".
 */
public interface AuthenticationClient {

    AccessRoleResponse allPermissions(String umovmeAccessToken, String locale);

    /**
     * This and getAuthorizationCode match by type. That one takes a module and a token, this one a
     * module and a code, and both answer with a LoginResponse.
     */
    LoginResponse authorizeCode(ModuleType module, String authorizationCode, String locale);

    SocialLoginResponse bindUserSocialAccount(String umovmeAccessToken, String socialAccessToken, AuthenticationType type, String locale);

    ChangePasswordResponse changePassword(ChangePasswordRequest request, String locale);

    VerificationCodeRecoverResponse changePasswordByVerificationCode(VerificationCodeRecoverRequest request, String locale);

    void defineSSLPinningPublicKeys(Set<String> sslPinningPublicKeys);

    LogoutResponse expireConversation(String conversationToken);

    FacebookUserResponse facebookSignedAgent(Long agentId);

    PasswordRecoverResponse forgotPassword(PasswordRecoverRequest request, String locale);

    LoginResponse getAuthorizationCode(ModuleType moduleType, String umovmeToken, String locale);

    /**
     * Needs a LoginResponse already received, so a login call must come first. The String it
     * yields matches the conversationToken that expireConversation and grantedConversation take.
     */
    String getConversationTokenFrom(LoginResponse loginResponse);

    /**
     * Needs a ConversationResponse, and grantedConversation is the only call here that returns
     * that type.
     */
    Long getLoggedAgentIdFrom(ConversationResponse conversationResponse);

    ConversationResponse grantedConversation(String conversationToken);

    LoginResponse login(String accessToken, String locale);

    LoginResponse loginFacebook(String domain, String accessToken, String locale);

    /**
     * This is the first of the two steps. loginSecondStep takes the same TwoFactorRequest type,
     * with the verification code filled in.
     */
    LoginResponse loginFirstStep(TwoFactorRequest request, String locale);

    LoginResponse loginSecondStep(TwoFactorRequest request, String locale);

    LoginResponse loginUmovme(String domain, String login, String password, String locale);

    LoginResponse loginUmovme(LoginRequest request, String locale);

    SignUpResponse signUp(SignUpRequest request, String locale);

    SignUpResponse signUpGuestUser(String domain, String locale);

    SignUpResponse signUpGuestUser(String domain, Agent agent, String locale);

    SignUpResponse signUpWithFacebook(String domain, Agent agent, String facebookToken, String locale);

    /**
     * Takes the AuthResponse base type, so any reply that extends it can be checked the same way.
     */
    boolean successfulResponse(AuthResponse authResponse);

    SocialLoginResponse unbindUserSocialAccount(String umovmeAccessToken, AuthenticationType type, String locale);

    UpgradeGuestUserResponse upgradeGuestUser(UpgradeGuestUserRequest request, String locale);
}
