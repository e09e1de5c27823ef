/*
 * Handles submission of a Facebook sign-up form. doAction runs validate, then
 * createUserWithUMovAuth, then doLogin, and each stage runs only if the one before it succeeded.
 * Every failure puts a message on the result and marks it for undo. On success, the user is
 * registered through AuthService and the password and email are written to the local current
 * agent. A "sshampoo" compilation also updates and adds the agent remotely. The next action is
 * then a Facebook login, or a back action when no token is available. Sign-up settings and the
 * Facebook token load lazily unless they are injected through the setters.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.login.ActionDoLoginFacebookSignUpOrLogIn;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.FacebookService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;
import com.cyvavik.umovandroid.service.api.AgentApiService;

import me.zenromex.auth.client.model.AuthResponse;

public class ActionActivitySignUpWithFacebookOk extends LinkedAction {

    private String workspace;
    private String email;
    private String name;
    private String password;
    private String passwordConfirmation;
    private String facebookToken;
    private String state;
    private String city;
    /**
     * Null until getSignUpSettings loads it or setSignUpSettings injects it.
     * createUserWithUMovAuth reads this field directly, and validate has always called
     * getSignUpSettings before that point.
     */
    private SignUpSettings signUpSettings;
    private AuthService authService;
    private SettingsProperties settingsProperties;
    private AgentService agentService;
    /**
     * This is checked by validate on sshampoo compilations and passed unchanged to both remote
     * agent calls.
     */
    private String sshampooUserType;

    public ActionActivitySignUpWithFacebookOk(Activity activity, String workspace, String name, String email, String password,
                                              String passwordConfirmation, String city, String state, String facebookToken, String sshampooUserType) {
        super(activity);
        this.workspace = workspace;
        this.name = name;
        this.email = email;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.city = city;
        this.state = state;
        this.facebookToken = facebookToken;
        this.authService = new AuthService(activity);
        // Read once here. Every isSshampooCompilation check uses this same snapshot.
        this.settingsProperties = new SettingsPropertiesService(getActivity()).getSettingsProperties();
        this.agentService = new AgentService(activity);
        this.sshampooUserType = sshampooUserType;
    }

    /**
     * On a sshampoo compilation, builds a fresh Agent carrying only the name and the email as
     * alternative identifier, and adds it through the remote route.
     */
    private DataResult<Agent> addAgentOnSshampooRoute() {
        if (isSshampooCompilation()) {
            AgentApiService agentApiService = new AgentApiService(getActivity());

            Agent agent = new Agent();
            agent.setName(name);
            agent.setAlternativeIdentifier(email);

            return agentApiService.addAgentOnSshampooRoute(agent, sshampooUserType);
        } else {
            // Non-sshampoo builds skip the remote call and return a result whose first flag is
            // true, so createUserWithUMovAuth goes on to its success branch.
            return new DataResult<>(true, "", null);
        }
    }

    /**
     * The name is always required. City and state are required only when the sign-up settings show
     * those fields. The bitwise & evaluates every check but gives the same result as &&. Example:
     * a non-empty name with the city field shown but the city empty gives false.
     */
    private boolean areAllMandatoryFieldsFilled(){
        boolean areFieldsFilled = !TextUtils.isEmpty(name);
        if(getSignUpSettings().isShowCityFieldIndSignUpFacebook()){
            areFieldsFilled = areFieldsFilled & !TextUtils.isEmpty(city);
        }
        if(getSignUpSettings().isShowStateFieldInSignUpFacebook()){
            areFieldsFilled = areFieldsFilled & !TextUtils.isEmpty(state);
        }
        return areFieldsFilled;
    }

    /**
     * The steps are strictly ordered. The local agent update runs right after a successful auth
     * response and before both remote calls, so a later remote failure still leaves the local
     * agent changed. Each failure copies its own message to the result and sets undo.
     */
    private boolean createUserWithUMovAuth() {
        // The email is passed twice. The token may be fetched from FacebookService here, and the
        // memorize flag comes from the signUpSettings field that validate loaded.
        AuthResponse authResponse = authService.signUpWithFacebook(workspace, email, password, name, email, city, state, getFacebookToken(), signUpSettings.isMemorizeUserPasswordOnSignUpApiRequest());
        if (authService.isSuccessfulResponse(authResponse)) {
            updateAgentPasswordAndAlternativeIdentifier();

            DataResult<Agent> updateSshampooResult = updateSshampooAgent();
            if(updateSshampooResult.isOk()) {
                DataResult<Agent> addAgentOnSshampooRouteResult = addAgentOnSshampooRoute();
                if(addAgentOnSshampooRouteResult.isOk()) {
                    return true;
                } else {
                    getResult().setMessage(addAgentOnSshampooRouteResult.getMessage());
                    getResult().setUndo(true);
                }
            } else {
                getResult().setMessage(updateSshampooResult.getMessage());
                getResult().setUndo(true);
            }
        } else {
            getResult().setMessage(authResponse.getMessage());
            getResult().setUndo(true);
        }

        return false;
    }

    /**
     * A non-empty token leads to a login that reuses the sign-up parameters; this flag is always
     * true here.
     */
    private void doLogin() {
        boolean loginWithSignUpParameters = true;
        if(getFacebookToken() != null && !getFacebookToken().isEmpty()){
        	getResult().setNextAction(new ActionDoLoginFacebookSignUpOrLogIn(getActivity(), workspace, loginWithSignUpParameters));	
        } else {
        	// Without a Facebook token, go back instead of logging in.
        	getResult().setNextAction(new ActionBack(getActivity()));
        }
    }

    /**
     * When no token was given or set, the first call reads it from the Facebook service's current
     * access token and caches it. An empty string is kept and not refetched.
     */
    private String getFacebookToken() {
        if (facebookToken == null) {
            facebookToken = FacebookService.getInstance().getAccessToken().getToken();
        }
        return facebookToken;
    }

    private SignUpSettings getSignUpSettings(){
        if(signUpSettings == null){
            signUpSettings = new SignUpSettingsService(getActivity()).getSignUpSettings();
        }
        return signUpSettings;
    }

    /**
     * Returns null if the resource lookup throws, after printing the stack trace; validate passes
     * that value straight to setMessage.
     */
    private String getString(int id) {
        String strId = null;

        try {
            strId = getActivity().getString(id);
        } catch (Exception exceptionGettingStringFromResources) {
            exceptionGettingStringFromResources.printStackTrace();
        }

        return strId;
    }

    @Override
    public void doAction() {
        if(validate()) {
            if(createUserWithUMovAuth()) {
                doLogin();
            }
        }
    }

    /**
     * The confirmation is compared only when the password field is shown on the Facebook sign-up
     * form. TextUtils.equals treats two nulls as equal.
     */
    private boolean isPasswordConfirmed(){
        if(getSignUpSettings().isShowPasswordFieldInSignUpFacebook()){
            return TextUtils.equals(password, passwordConfirmation);
        }else{
            return true;
        }
    }

    @Override
    public void saveStateForRestore() {
    }

    /**
     * Replaces the AuthService built in the constructor. Later sign-up calls use the replacement.
     */
    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * A value set here stops getSignUpSettings from loading settings through
     * SignUpSettingsService.
     */
    public void setSignUpSettings(SignUpSettings signUpSettings) {
        this.signUpSettings = signUpSettings;
    }

    @Override
    public void undoAction() {

    }

    /**
     * Loads the current agent from local storage, sets the entered password and the email as
     * alternative identifier, and saves it.
     */
    private void updateAgentPasswordAndAlternativeIdentifier() {
        Agent agent = agentService.getCurrentAgent();
        agent.setPassword(password);
        agent.setAlternativeIdentifier(email);
        agentService.update(agent);
    }

    /**
     * The comparison ignores case, so any casing of "sshampoo" selects the remote agent steps.
     */
    private boolean isSshampooCompilation() {
        return this.settingsProperties.getCompilation().equalsIgnoreCase("sshampoo");
    }

    /**
     * Same agent payload as addAgentOnSshampooRoute, but sent through update.
     * createUserWithUMovAuth runs it first and calls the add only if this reports ok.
     */
    private DataResult<Agent> updateSshampooAgent() {
        if (isSshampooCompilation()) {
            AgentApiService agentApiService = new AgentApiService(getActivity());

            Agent agent = new Agent();
            agent.setName(name);
            agent.setAlternativeIdentifier(email);

            return agentApiService.update(agent, sshampooUserType);
        } else {
            return new DataResult<>(true, "", null);
        }
    }

    /**
     * At most one message is set. The password check runs only when the mandatory fields are
     * filled, and the user type check only if both earlier checks passed. Example: a filled form
     * with mismatched passwords returns false with the confirmation error, and the user type is
     * never looked at.
     */
    private boolean validate() {
        boolean validParameters = true;

        if(areAllMandatoryFieldsFilled()){
            if(!isPasswordConfirmed()){
                validParameters = false;
                getResult().setMessage(getString(R.string.signUpWithFacebookPasswordConfirmationError));
                getResult().setUndo(true);
            }
        }else{
            validParameters = false;
            getResult().setMessage(getString(R.string.signUpWithFacebookFillMandatoryFieldsMessage));
            getResult().setUndo(true);
        }

        // On sshampoo compilations, the user type must be non-empty and must not equal
        // "Selecione", ignoring case.
        if (validParameters && isSshampooCompilation() && (TextUtils.isEmpty(sshampooUserType) || sshampooUserType.equalsIgnoreCase("Selecione"))) {
            validParameters = false;
            getResult().setMessage("Você deve selecionar o seu tipo de usuário!");
            getResult().setUndo(true);
        }

        return validParameters;
    }
}
