package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.CustomViewOnMessageDialogInterface;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.LoginType;

import java.util.UUID;

import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.SignUpResponse;

/**
 * Logs in with workspace, user and password: online against the auth server when LoginService
 * says so, otherwise offline against the stored agent. A refused login shows the message and
 * stays on the login screen. A visitor or automatic login with no user yet signs up a guest user
 * first; where two-step SMS authentication is used, the verification code is asked for and the
 * login is done again with it.
 */
public class ActionDoLogin extends LinkedAction {

    private final Login login;
    private final String verificationCode;
    private EditText verificationCodeEditText;

    public ActionDoLogin(Activity activity, Login login) {
        this(activity, login, null);
    }

    public ActionDoLogin(Activity activity, Login login, String verificationCode) {
        super(activity, true);
        this.login = login;
        this.verificationCode = verificationCode;
    }

    @Override
    public void doAction() {
        LoginService loginService = new LoginService(getActivity());
        Login login = this.login;
        // With no login screen and no user to log in with, the app authenticates on its own.
        if (TextUtils.isEmpty(login.getUser()) && !loginService.isLoginScreenAvailable()) {
            login = loginService.createLoginForAutomaticAuthentication();
        }
        if (TextUtils.isEmpty(login.getWorkspace()) || TextUtils.isEmpty(login.getUser()) && !isGuest(login)) {
            refuse(getActivity().getString(R.string.loginFillWorkspaceAndUserMessage));
            return;
        }

        if (loginService.mustDoOnlineLogin(login, new SystemParametersService(getActivity()))) {
            doOnlineLogin(login, loginService);
        } else {
            doOfflineLogin(login);
        }
    }

    private boolean isGuest(Login login) {
        return login.getLoginType() == LoginType.VISITOR || login.getLoginType() == LoginType.AUTOMATIC;
    }

    /**
     * The agent id and conversation token of the reply are kept on the agent. The first sync
     * follows.
     */
    private void doOnlineLogin(Login login, LoginService loginService) {
        AuthService authService = new AuthService(getActivity());
        LoginType loginType = isGuest(login) ? login.getLoginType() : LoginType.USER_WORKSPACE_PASSWORD;
        if (isGuest(login) && TextUtils.isEmpty(login.getUser())) {
            login = signUpGuestUser(authService, login);
            if (login == null) {
                return;
            }
        }

        LoginResponse loginResponse;
        if (!isGuest(login) && loginService.mustUseTwoPhasesSMSAuthentication()) {
            if (verificationCode == null) {
                askVerificationCode(authService, login);
                return;
            }
            loginResponse = authService.loginSecondStep(login.getWorkspace(), login.getUser(), login.getPassword(), verificationCode);
            loginType = LoginType.SMS;
        } else {
            loginResponse = authService.login(login.getWorkspace(), login.getUser(), login.getPassword());
        }
        if (!authService.isSuccessfulResponse(loginResponse)) {
            refuse(loginResponse.getMessage());
            return;
        }

        AgentService agentService = new AgentService(getActivity());
        Agent agent = agentService.getCurrentAgent();
        agent.setCentralId(loginResponse.getAgentId());
        agent.setToken(loginResponse.getConversationToken());
        agent.setLoginType(loginType);
        // A visitor is not stored as a real user on login success, so its login is kept here.
        agent.setLogin(login.getUser() + "." + login.getWorkspace());
        agent.setPassword(login.getPassword());
        // The one AGENT row is replaced, so the agent read back on login success has the token.
        agentService.deleteAll();
        agentService.create(agent);

        getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), agent, true, login));
    }

    /**
     * The guest's login and password are the app's own; the guest logs in with them from then on.
     */
    private Login signUpGuestUser(AuthService authService, Login login) {
        Login guestLogin = login.createCopy();
        guestLogin.setUser("guest" + UUID.randomUUID().toString().substring(0, 8));
        guestLogin.setPassword(UUID.randomUUID().toString());
        SignUpResponse signUpResponse = authService.signUpGuestUser(guestLogin.getWorkspace(), guestLogin.getUser(), guestLogin.getPassword());
        if (!authService.isSuccessfulResponse(signUpResponse)) {
            refuse(signUpResponse.getMessage());
            return null;
        }
        return guestLogin;
    }

    /**
     * The first step has the server send the code; the server's message asks for it, and OK logs
     * in again with the code typed.
     */
    private void askVerificationCode(AuthService authService, final Login login) {
        LoginResponse firstStepResponse = authService.loginFirstStep(login.getWorkspace(), login.getUser(), login.getPassword());
        if (!authService.isSuccessfulResponse(firstStepResponse)) {
            refuse(firstStepResponse.getMessage());
            return;
        }
        ActionMessage message = new ActionMessage(firstStepResponse.getMessage(), null, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean ok) {
                new ActionDoLogin(getActivity(), login, verificationCodeEditText.getText().toString()).execute();
            }
        });
        message.setCustomView(new CustomViewOnMessageDialogInterface() {
            @Override
            public View getCustomView() {
                verificationCodeEditText = new EditText(getActivity());
                verificationCodeEditText.setHint(R.string.resetPasswordUsingSMSVerificationCode);
                return verificationCodeEditText;
            }
        });
        getResult().setMessage(message);
        getResult().setUndo(true);
    }

    /**
     * Only the stored agent can log in offline, with the password it logged in with last.
     */
    private void doOfflineLogin(Login login) {
        Agent agent = new AgentService(getActivity()).getCurrentAgent();
        String[] userAndWorkspace = agent.getLoginAndWorkspace();
        boolean isStoredAgent = login.getUser().equalsIgnoreCase(userAndWorkspace[0]) && login.getWorkspace().equalsIgnoreCase(userAndWorkspace[1]);

        if (isStoredAgent && TextUtils.equals(login.getPassword(), agent.getPassword())) {
            getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), agent, false, login));
        } else {
            refuse(getActivity().getString(R.string.loginInvalidUserOrPasswordMessage));
        }
    }

    private void refuse(String message) {
        getResult().setMessage(message);
        getResult().setUndo(true);
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
