/*
 * Wraps a remote authentication service behind the AuthenticationClient interface. Each public
 * operation builds a request object, serializes it with the XmlEntityBuilder, and sends it through
 * HttpClient to a URL formed from umovAuthUrl. The returned XML body is then turned back into a
 * typed response. Every body passes through buildResponse, which keeps the parsed object when it
 * has a status and otherwise fills a fresh response with an out-of-service message from
 * MessageResolver. The module string fixed at construction is shared state that lands in login and
 * authorization URLs and in several request bodies. Login and logout catch
 * InvalidSSLCertificateException and return failure responses instead of throwing.
 */
package me.zenromex.auth.client;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import me.zenromex.auth.client.exception.InvalidSSLCertificateException;
import me.zenromex.auth.client.i18n.MessageResolver;
import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthRequest;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.ConversationRequest;
import me.zenromex.auth.client.model.ConversationResponse;
import me.zenromex.auth.client.model.FacebookUserResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.LogoutRequest;
import me.zenromex.auth.client.model.LogoutResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.SocialLoginRequest;
import me.zenromex.auth.client.model.SocialLoginResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.UserAgent;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.model.authorization.AccessRoleResponse;
import me.zenromex.auth.client.types.AuthenticationType;
import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.ModuleType;

import org.slf4j.LoggerFactory;

public class AuthenticationClientImpl implements AuthenticationClient {

    /**
     * Locale for the out-of-service message in the two-argument buildResponse, reached by logout,
     * conversation, Facebook user, password recovery, verification-code, change-password and
     * upgrade-guest calls, whatever locale the caller passed.
     */
    private static final String DEFAUL_LANGUAGE = "pt_BR";
    /**
     * Path segments that getSocialUrl places after the authentication type's token.
     */
    private static final String METHOD_BIND_SOCIAL = "bindUser";
    private static final String METHOD_UNBIND_SOCIAL = "unbindUser";
    /**
     * Logged by validAuthResponse whenever a body parses to nothing or to a response without a
     * status; callers get the localized text from MessageResolver instead.
     */
    private static final String OUT_OF_SERVICE = "uMov.auth is out of service";
    /**
     * String value of the ModuleType given at construction; it goes into login and authorization
     * URLs and is copied into change-password, recovery and several login request bodies.
     */
    private String module;
    /**
     * Every endpoint URL is this value followed by a path that starts with '/', so a trailing
     * slash here would give a double slash.
     */
    private String umovAuthUrl;
    private XmlEntityBuilder xmlEntityBuilder;
    /**
     * One instance serves every call, so pinning keys set through defineSSLPinningPublicKeys apply
     * to all later requests.
     */
    private HttpClient httpClient;
    private MessageResolver messageResolver;

    /**
     * Picks the JAXB-based builder; the chained constructors then add a new HttpClient and
     * MessageResolver.
     */
    public AuthenticationClientImpl(String umovAuthUrl, ModuleType module) {
        this(new XmlEntityBuilderJAXB(), umovAuthUrl, module);
    }

    // Prefers the client's own module; falls back to the module carried by the request.
    private String getModule(AuthRequest authRequest) {
        boolean hasOwnModule = (this.module != null);
        if (!this.module.isEmpty() & hasOwnModule)
            return this.module;
        else
            return authRequest.getModule();
    }

    /**
     * Calls getValue on the module, so every constructor needs a non-null ModuleType or fails here
     * with a NullPointerException.
     */
    private void setUmovAuthAndModule(String umovAuthUrl, ModuleType module) {
        this.umovAuthUrl = umovAuthUrl;
        this.module = module.getValue();
    }

    @Override
    public AccessRoleResponse allPermissions(String umovmeAccessToken, String locale) {
        // Sends a GET with the access token in an umovme-access-token header and no body; the
        // locale is not sent and only picks the language of the out-of-service fallback.
        String body = httpClient.get(getAuthorizationsURL(), allPermissionsHeader(umovmeAccessToken));
        return buildPermissionsResponse(body, locale);
    }

    @Override
    public LoginResponse authorizeCode(ModuleType module, String authorizationCode, String locale) {
        // The module argument goes into both the request body and the URL path, independent of the
        // client's own module.
        LoginRequest loginRequest = buildLoginRequestForAuthorizeCode(module, authorizationCode);
        String body = httpClient.post(getAuthorizeCodeUrl(module, locale), xmlEntityBuilder.parse(loginRequest));
        return buildLoginResponse(body, locale);
    }

    @Override
    public SocialLoginResponse bindUserSocialAccount(String umovmeAccessToken, String socialAccessToken, AuthenticationType type, String locale) {
        SocialLoginRequest socialLoginRequest = buildSocialLoginBindRequest(umovmeAccessToken, socialAccessToken);
        // Builds <base>/<type token>/bindUser with no locale parameter; the locale only affects
        // the fallback message.
        String url = getSocialUrl(type.getToken(), METHOD_BIND_SOCIAL);
        String body = httpClient.post(url, xmlEntityBuilder.parse(socialLoginRequest));
        return buildSocialLoginResponse(body, locale);
    }

    /**
     * Carries the uMov.me token as the access token plus the target ModuleType;
     * getAuthorizationCode uses it.
     */
    protected LoginRequest buildLoginRequestForAuthorizationCode(ModuleType module, String accessToken) {
        LoginRequest request = new LoginRequest();
        request.setAccessToken(accessToken);
        request.setModuleType(module);
        return request;
    }

    /**
     * Same shape as the builder above, but with an authorization code; authorizeCode uses it.
     */
    protected LoginRequest buildLoginRequestForAuthorizeCode(ModuleType module, String authorizationCode) {
        LoginRequest request = new LoginRequest();
        request.setAuthorizationCode(authorizationCode);
        request.setModuleType(module);
        return request;
    }

    /**
     * Sets the client's module string, unlike the two builders above, which set the ModuleType
     * passed in.
     */
    protected LoginRequest buildLoginRequestForFacebook(String domain, String facebookAccessToken) {
        LoginRequest request = new LoginRequest();
        request.setModule(this.module);
        request.setDomain(domain);
        request.setAccessToken(facebookAccessToken);
        return request;
    }

    /**
     * userAgent may be null, as the four-argument loginUmovme passes it.
     */
    protected LoginRequest buildLoginRequestForUmovme(String domain, String login, String password, UserAgent userAgent) {
        LoginRequest request = new LoginRequest();
        request.setModule(this.module);
        request.setDomain(domain);
        request.setLogin(login);
        request.setPassword(password);
        request.setUserAgent(userAgent);
        return request;
    }

    protected LogoutRequest buildLogoutRequest(String conversationToken) {
        LogoutRequest request = new LogoutRequest();
        request.setConversationToken(conversationToken);
        return request;
    }

    protected <T extends AuthResponse> T buildResponse(String body, T response) {
        // Because of this delegation, the fallback message is always in DEFAUL_LANGUAGE.
        return this.buildResponse(body, response, DEFAUL_LANGUAGE);
    }

    protected SignUpRequest buildSignUpRequest(String domain, String facebookToken) {
        SignUpRequest request = new SignUpRequest();
        request.setDomain(domain);
        request.setFacebookToken(facebookToken);
        return request;
    }

    protected SocialLoginRequest buildSocialLoginBindRequest(String umovme, String social) {
        SocialLoginRequest socialLoginRequest = new SocialLoginRequest();
        socialLoginRequest.setUmovmeAccessToken(umovme);
        socialLoginRequest.setSocialAccessToken(social);
        return socialLoginRequest;
    }

    protected SocialLoginRequest buildSocialLoginUnbindRequest(String umovme) {
        SocialLoginRequest request = new SocialLoginRequest();
        request.setUmovmeAccessToken(umovme);
        return request;
    }

    @Override
    public ChangePasswordResponse changePassword(ChangePasswordRequest request, String locale) {
        // Overwrites any module on the caller's request object with the client's own module before
        // serializing; changePasswordByVerificationCode and forgotPassword do the same.
        request.setModule(module);
        String body = httpClient.post(getChangePasswordURL(locale), xmlEntityBuilder.parse(request));
        return buildResponse(body, new ChangePasswordResponse());
    }

    @Override
    public VerificationCodeRecoverResponse changePasswordByVerificationCode(VerificationCodeRecoverRequest request, String locale) {
        request.setModule(module);
        String url = getRecoverByVerificationCodeUrl(locale);
        String body = httpClient.post(url, xmlEntityBuilder.parse(request));
        return buildVerificationCodeRecoverResponse(body);
    }

    @Override
    public LogoutResponse expireConversation(String conversationToken) {
        LogoutRequest request = buildLogoutRequest(conversationToken);
        // Delegates to the private overload, which turns an SSL certificate failure into a
        // response instead of an exception.
        return expireConversation(request);
    }

    @Override
    public FacebookUserResponse facebookSignedAgent(Long agentId) {
        // The id is placed into the path with %s, so a null id becomes the text null.
        String body = httpClient.get(getFacebookSignedAgentUrl(agentId));
        return buildFacebookUserResponse(body);
    }

    @Override
    public PasswordRecoverResponse forgotPassword(PasswordRecoverRequest request, String locale) {
        request.setModule(module);
        String body = httpClient.post(getForgotPasswordUrl(locale), xmlEntityBuilder.parse(request));
        return buildPassowordRecoverResponse(body);
    }

    @Override
    public LoginResponse getAuthorizationCode(ModuleType moduleType, String umovmeToken, String locale) {
        LoginRequest request = buildLoginRequestForAuthorizationCode(moduleType, umovmeToken);
        String headerUrl = getAuthorizationUrlForModule(module, moduleType, locale);
        String body = httpClient.post(headerUrl, xmlEntityBuilder.parse(request));
        return buildLoginResponse(body, locale);
    }

    protected String getAuthorizationUrlForModule(String module, ModuleType moduleType, String locale) {
        // The path carries two modules: the client's own string first, then the target value, e.g.
        // <base>/authorization/<own>/<target>?locale=en_US.
        return String.format("%s/authorization/" + "%s" + "/" + "%s" + "%s", umovAuthUrl, module, moduleType.getValue(),
                getUrlParams(locale));
    }

    @Override
    public String getConversationTokenFrom(LoginResponse loginResponse) {
        // Returns null both for a response without a status and for any status other than 200, so
        // the value alone does not tell these cases apart.
        if (!successfulResponse(loginResponse))
            return null;
        return loginResponse.getConversationToken();
    }

    @Override
    public Long getLoggedAgentIdFrom(ConversationResponse conversationResponse) {
        // Same rule as getConversationTokenFrom: null unless the response exists and its status is
        // exactly 200.
        if (!successfulResponse(conversationResponse))
            return null;
        return conversationResponse.getAgentId();
    }

    @Override
    public ConversationResponse grantedConversation(String conversationToken) {
        ConversationRequest request = new ConversationRequest(conversationToken);
        // No locale is sent; a response without a status falls back to the DEFAUL_LANGUAGE
        // message.
        String body = httpClient.post(getGrantedConversationUrl(), xmlEntityBuilder.parse(request));
        return buildConversationResponse(body);
    }

    @Override
    public LoginResponse login(String accessToken, String locale) {
        // Turns the stored module string back into a ModuleType for the body; the login URL still
        // uses the string itself.
        LoginRequest request = new LoginRequest(accessToken, ModuleType.getByValue(module));
        return this.login(request, AuthenticationType.ACCESS_TOKEN, locale);
    }

    @Override
    public LoginResponse loginFacebook(String domain, String accessToken, String locale) {
        LoginRequest request = buildLoginRequestForFacebook(domain, accessToken);
        return login(request, AuthenticationType.FACEBOOK, locale);
    }

    @Override
    public LoginResponse loginFirstStep(TwoFactorRequest request, String locale) {
        // The module is resolved and written onto the request before sending, because login
        // serializes the request exactly as it stands.
        request.setModule(this.getModule(request));
        return this.login(request, AuthenticationType.FIRST_STEP, locale);
    }

    @Override
    public LoginResponse loginSecondStep(TwoFactorRequest request, String locale) {
        request.setModule(this.getModule(request));
        return this.login(request, AuthenticationType.SECOND_STEP, locale);
    }

    @Override
    public LoginResponse loginUmovme(String domain, String login, String password, String locale) {
        // Passes a null user agent to the five-argument overload.
        return loginUmovme(domain, login, password, null, locale);
    }

    // The agent id is the part of the conversation token before the first 'e'.
    protected LoginResponse populateLoginResponseWithAgentId(LoginResponse loginResponse) {
        if (loginResponse != null && loginResponse.getConversationToken() != null){
            // For a token 42e9 the id is 42. A token that starts with 'e' gives an empty first
            // part and a non-numeric prefix gives no number; both make parseLong throw
            // NumberFormatException.
            loginResponse.setAgentId(Long.parseLong(loginResponse.getConversationToken().split("e")[0]));
        }
        return loginResponse;
    }


    @Override
    public SignUpResponse signUp(SignUpRequest request, String locale) {
        String body = httpClient.post(getSignUpUrl(locale), xmlEntityBuilder.parse(request));
        return buildSignUpResponse(body, locale);
    }

    @Override
    public SignUpResponse signUpGuestUser(String domain, Agent agent, String locale) {
        SignUpRequest request = new SignUpRequest(domain, agent);
        // Guest sign-up has its own endpoint; the agent travels inside the request body.
        String body = httpClient.post(getSignUpGuestUrl(locale), xmlEntityBuilder.parse(request));
        return buildSignUpResponse(body, locale);
    }

    @Override
    public SignUpResponse signUpWithFacebook(String domain, Agent agent, String facebookToken, String locale) {
        SignUpRequest request = buildSignUpRequest(domain, facebookToken);
        // The agent is set after the builder, which fills only domain and Facebook token; the
        // request then goes to the plain signUp endpoint.
        request.setAgent(agent);
        String body = httpClient.post(getSignUpUrl(locale), xmlEntityBuilder.parse(request));
        return buildSignUpResponse(body, locale);
    }

    @Override
    public boolean successfulResponse(AuthResponse authResponse) {
        // The checks run in this order so that a null response or status never reaches isStatusOk,
        // which dereferences the status.
        if (!validAuthResponse(authResponse))
            return false;
        if (!isStatusOk(authResponse))
            return false;
        return true;
    }

    @Override
    public SocialLoginResponse unbindUserSocialAccount(String umovmeAccessToken, AuthenticationType type, String locale) {
        // The unbind request carries only the uMov.me token, and the URL ends in unbindUser.
        SocialLoginRequest socialLoginRequest = buildSocialLoginUnbindRequest(umovmeAccessToken);
        String url = getSocialUrl(type.getToken(), METHOD_UNBIND_SOCIAL);
        String body = httpClient.post(url, xmlEntityBuilder.parse(socialLoginRequest));
        return buildSocialLoginResponse(body, locale);
    }

    @Override
    public UpgradeGuestUserResponse upgradeGuestUser(UpgradeGuestUserRequest request, String locale) {
        String body = httpClient.post(getUpgradeGuestUserURL(locale), xmlEntityBuilder.parse(request));
        return buildResponse(body, new UpgradeGuestUserResponse());
    }

    protected Boolean validAuthResponse(AuthResponse authResponse) {
        // A missing status counts the same as a missing response; both cases are logged at error
        // level.
        if (authResponse == null || authResponse.getStatus() == null) {
            LoggerFactory.getLogger(getClass()).error(OUT_OF_SERVICE);
            return false;
        }
        return true;
    }

    public AuthenticationClientImpl(XmlEntityBuilder xmlEntityBuilder, String umovAuthUrl, ModuleType module) {
        // Adds a fresh HttpClient and MessageResolver, then goes through the protected
        // constructor.
        this(xmlEntityBuilder, new HttpClient(), umovAuthUrl, module, new MessageResolver());
    }

    private LogoutResponse expireConversation(LogoutRequest request) {
        try {
            String body = httpClient.post(getExpireConversationUrl(), xmlEntityBuilder.parse(request));
            // When the body parses with a status, the server's response is returned and the
            // LogoutResponse(true) instance is discarded; it is only the fallback.
            return buildResponse(body, new LogoutResponse(true));
        } catch (InvalidSSLCertificateException e) {
            // Only InvalidSSLCertificateException is caught here; any other exception from the
            // post still reaches the caller.
            return new LogoutResponse(false);
        }
    }

    private LoginResponse login(LoginRequest request, AuthenticationType type, String locale) {
        try {
            String body = httpClient.post(getLoginUrl(type, locale), xmlEntityBuilder.parse(request));
            return buildLoginResponse(body, locale);
        } catch (InvalidSSLCertificateException e) {
            // Turns an SSL certificate failure into a normal LoginResponse built from the
            // exception message and HttpStatus.UNAUTHORIZED, so callers handle it like any failed
            // login.
            return new LoginResponse(null, e.getMessage(), HttpStatus.UNAUTHORIZED);
        }
    }

    protected <T extends AuthResponse> T buildResponse(String body, T response, String locale) {
        // The body is parsed into whatever response type the XML describes; the caller's response
        // object is used only when parsing gives nothing or no status.
        AuthResponse builtResponse = (AuthResponse) xmlEntityBuilder.build(body);
        if (validAuthResponse(builtResponse))
            return (T) builtResponse;
        return buildMessageOutOfService(response, locale);
    }

    @Override
    public LoginResponse loginUmovme(LoginRequest request, String locale) {
        // Unpacks the request so it passes through buildLoginRequestForUmovme, which puts in the
        // client's module in place of any module on the request.
        return loginUmovme(request.getDomain(), request.getLogin(), request.getPassword(), request.getUserAgent(), locale);
    }

    /**
     * Lets subclasses supply their own builder, HTTP client and message resolver;
     * setUmovAuthAndModule uses only its arguments, so its place in the order does not matter.
     */
    protected AuthenticationClientImpl(XmlEntityBuilder xmlEntityBuilder, HttpClient httpClient, String umovAuthUrl, ModuleType module, MessageResolver messageResolver) {
        this.xmlEntityBuilder = xmlEntityBuilder;
        this.httpClient = httpClient;
        this.messageResolver = messageResolver;
        this.setUmovAuthAndModule(umovAuthUrl, module);
    }

    protected LoginResponse loginUmovme(String domain, final String login, final String password, UserAgent userAgent, String locale) {
        final LoginRequest request = buildLoginRequestForUmovme(domain, login, password, userAgent);
        return login(request, AuthenticationType.UMOVME, locale);
    }

    @Override
    public SignUpResponse signUpGuestUser(String domain, String locale) {
        // Signs up with the agent that Agent.asGuestUser builds.
        return signUpGuestUser(domain, Agent.asGuestUser(), locale);
    }

    private Map<String, String> allPermissionsHeader(String umovmeAccessToken) {
        // A single-entry map from Collections.singletonMap, which cannot be modified.
        return Collections.singletonMap("umovme-access-token", umovmeAccessToken);
    }

    private <T extends AuthResponse> T buildMessageOutOfService(T response, String locale) {
        // Changes and returns the same instance it is given, setting only its message.
        response.setMessage(messageResolver.getOutOfServiceErrorMessage(locale));
        return response;
    }

    private AccessRoleResponse buildPermissionsResponse(String body, String locale) {
        return buildResponse(body, new AccessRoleResponse(), locale);
    }

    private String getAuthorizationsURL() {
        // This URL takes no locale parameter.
        return String.format("%s/authorization/all", umovAuthUrl);
    }

    private String getChangePasswordURL(String locale) {
        return String.format("%s/changePassword%s", umovAuthUrl, getUrlParams(locale));
    }

    private String getUpgradeGuestUserURL(String locale) {
        return String.format("%s/upgradeGuestUser%s", umovAuthUrl, getUrlParams(locale));
    }

    private String getUrlParams(String locale) {
        // Returns the whole query string, '?' included, or nothing: null gives an empty string and
        // en_US gives ?locale=en_US. Every URL builder appends it last, after a path that has no
        // query of its own.
        return locale == null ? "" : String.format("?locale=%s", locale);
    }

    protected ConversationResponse buildConversationResponse(String body) {
        return buildResponse(body, new ConversationResponse());
    }

    protected FacebookUserResponse buildFacebookUserResponse(String body) {
        return buildResponse(body, new FacebookUserResponse());
    }

    protected LoginResponse buildLoginResponse(String body, String locale) {
        return buildResponse(body, new LoginResponse(), locale);
    }

    protected PasswordRecoverResponse buildPassowordRecoverResponse(String body) {
        return buildResponse(body, new PasswordRecoverResponse());
    }

    protected SignUpResponse buildSignUpResponse(String body, String locale) {
        return buildResponse(body, new SignUpResponse(), locale);
    }

    protected SocialLoginResponse buildSocialLoginResponse(String body, String locale) {
        return buildResponse(body, new SocialLoginResponse(), locale);
    }

    protected VerificationCodeRecoverResponse buildVerificationCodeRecoverResponse(String body) {
        return buildResponse(body, new VerificationCodeRecoverResponse());
    }

    @Override
    public void defineSSLPinningPublicKeys(Set<String> sslPinningPublicKeys) {
        // Changes the shared HttpClient, so the keys take effect for every request made
        // afterwards.
        this.httpClient.setSslPinningPublicKeys(sslPinningPublicKeys);
    }

    protected String getAuthorizeCodeUrl(ModuleType module, String locale) {
        // With locale en_US this gives <base>/authorize/code/<module value>?locale=en_US.
        return String.format("%s/authorize/code/%s%s", umovAuthUrl, module.getValue(), getUrlParams(locale));
    }

    protected String getExpireConversationUrl() {
        return String.format("%s/logout/expireConversation", umovAuthUrl);
    }

    protected String getFacebookSignedAgentUrl(Long agentId) {
        return String.format("%s/facebook/boundUser/%s", umovAuthUrl, agentId);
    }

    protected String getForgotPasswordUrl(String locale) {
        return String.format("%s/forgotPassword%s", umovAuthUrl, getUrlParams(locale));
    }

    protected String getGrantedConversationUrl() {
        return String.format("%s/login/grantedConversation", umovAuthUrl);
    }

    protected String getLoginUrl(AuthenticationType type, String locale) {
        // Uses the client's module string, not any module on the request:
        // <base>/login/<module>/<type token> followed by the locale parameter.
        return String.format("%s/login/%s/%s%s", umovAuthUrl, module, type.getToken(), getUrlParams(locale));
    }

    protected String getRecoverByVerificationCodeUrl(String locale) {
        return String.format("%s/forgotPassword/recoverByVerificationCode%s", umovAuthUrl, getUrlParams(locale));
    }

    protected String getSignUpGuestUrl(String locale) {
        return String.format("%s/signUpGuestUser%s", umovAuthUrl, getUrlParams(locale));
    }

    protected String getSignUpUrl(String locale) {
        return String.format("%s/signUp%s", umovAuthUrl, getUrlParams(locale));
    }

    protected String getSocialUrl(String authenticationType, String bindMethod) {
        // Serves both bind and unbind; neither of them adds a locale parameter.
        return String.format("%s/%s/%s", umovAuthUrl, authenticationType, bindMethod);
    }

    protected Boolean isStatusOk(AuthResponse authResponse) {
        // Relies on validAuthResponse having ruled out a null status already; only a status
        // exactly equal to 200 counts as OK.
        return authResponse.getStatus().equals(200);
    }
}
