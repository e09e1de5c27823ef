// Stand-in for the sign-in service (not rebuilt): a small local HTTP server that answers
// the calls of me.zenromex.auth.client.AuthenticationClientImpl with the XML it reads. Its users
// come from stubs/authserver/users.txt (agentId;workspace;login;password;email;phone); changes
// made through it (passwords, sign-ups, Facebook bindings) live in memory only; a signed-up user's
// agent id, login and name are kept in SIGNED_UP_AGENTS, where the sync stand-in of the same JVM finds
// them for its AGENT rows, as the real servers share one agent register. A wrong password is
// refused with status 401 and a message. It prints one line for each call it serves and for each
// user and conversation it stores. Start: main(new String[]{port[, usersFile]}) or start(port).
package authserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import me.zenromex.auth.client.XmlEntityBuilderJAXB;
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
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.model.authorization.AccessRoleResponse;
import me.zenromex.auth.client.types.PasswordResetFormType;
import me.zenromex.auth.client.types.SendType;

public class AuthServerStandIn {

    public static final String DEFAULT_USERS_FILE = "stubs/authserver/users.txt";

    private static class User {
        long agentId;
        String workspace;
        String login;
        String password;
        String email;
        String phone;
        String facebookToken;
        String verificationCode;
    }

    private final HttpServer server;
    private final XmlEntityBuilderJAXB xml = new XmlEntityBuilderJAXB();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> conversations = new ConcurrentHashMap<>();
    private final Map<String, User> authorizationCodes = new ConcurrentHashMap<>();
    private final AtomicLong nextAgentId = new AtomicLong(1000);

    /** The users signed up in this JVM, as the sync stand-in's AGENT rows: centralId, login and name. */
    public static final List<JsonObject> SIGNED_UP_AGENTS = new CopyOnWriteArrayList<>();

    private AuthServerStandIn(int port, Path usersFile) throws IOException {
        for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] columns = line.split(";", -1);
            User user = new User();
            user.agentId = Long.parseLong(columns[0].trim());
            user.workspace = columns[1].trim();
            user.login = columns[2].trim();
            user.password = columns[3];
            user.email = columns[4].trim();
            user.phone = columns[5].trim();
            users.put(key(user.workspace, user.login), user);
            nextAgentId.set(Math.max(nextAgentId.get(), user.agentId + 1));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AuthServerStandIn start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("auth.stub.users", DEFAULT_USERS_FILE)));
    }

    public static AuthServerStandIn start(int port, Path usersFile) throws IOException {
        return new AuthServerStandIn(port, usersFile);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_USERS_FILE));
        System.out.println("auth stand-in listening on 127.0.0.1:" + port);
    }

    private static String key(String workspace, String login) {
        return (workspace == null ? "" : workspace.toLowerCase()) + "/" + (login == null ? "" : login.toLowerCase());
    }

    private void handle(HttpExchange exchange) throws IOException {
        AuthResponse response;
        try {
            response = answer(exchange.getRequestURI().getPath(), readBody(exchange), exchange.getRequestHeaders().getFirst("umovme-access-token"));
        } catch (RuntimeException e) {
            response = status(new LoginResponse(), 400, "Bad request: " + e.getMessage());
        }
        System.out.println("auth stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + response.getStatus() + " " + response.getMessage());
        byte[] body = xml.parse(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(response.getStatus(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private AuthResponse answer(String path, String body, String accessTokenHeader) {
        String[] segments = path.substring(1).split("/");
        switch (segments[0]) {
            case "login":
                if (segments.length == 2 && "grantedConversation".equals(segments[1])) {
                    return grantedConversation((ConversationRequest) xml.build(body));
                }
                return login(segments[2], (LoginRequest) xml.build(body));
            case "logout":
                LogoutRequest logoutRequest = (LogoutRequest) xml.build(body);
                conversations.remove(String.valueOf(logoutRequest.getConversationToken()));
                return status(new LogoutResponse(), 200, "Conversation expired");
            case "forgotPassword":
                if (segments.length > 1) {
                    return recoverByVerificationCode((VerificationCodeRecoverRequest) xml.build(body));
                }
                return forgotPassword((PasswordRecoverRequest) xml.build(body));
            case "changePassword":
                return changePassword((ChangePasswordRequest) xml.build(body));
            case "signUp":
                return signUp((SignUpRequest) xml.build(body));
            case "signUpGuestUser":
                return signUpGuestUser((SignUpRequest) xml.build(body));
            case "upgradeGuestUser":
                return upgradeGuestUser((UpgradeGuestUserRequest) xml.build(body));
            case "facebook":
                return boundUser(Long.parseLong(segments[2]));
            case "authorization":
                if ("all".equals(segments[1])) {
                    return conversations.containsKey(String.valueOf(accessTokenHeader))
                            ? status(new AccessRoleResponse(), 200, "") : status(new AccessRoleResponse(), 401, "Conversation not granted");
                }
                return authorizationCode((LoginRequest) xml.build(body));
            case "authorize":
                return authorizeCode((LoginRequest) xml.build(body));
            default:
                if (segments.length == 2 && ("bindUser".equals(segments[1]) || "unbindUser".equals(segments[1]))) {
                    return bindOrUnbind("bindUser".equals(segments[1]), (SocialLoginRequest) xml.build(body));
                }
                return status(new LoginResponse(), 404, "Unknown path " + path);
        }
    }

    private LoginResponse login(String authenticationType, LoginRequest request) {
        User user;
        switch (authenticationType) {
            case "accessToken":
                user = conversations.get(String.valueOf(request.getAccessToken()));
                break;
            case "fb":
                user = findByFacebookToken(request.getDomain(), request.getAccessToken());
                break;
            default:
                user = users.get(key(request.getDomain(), request.getLogin()));
                if (user != null && !user.password.equals(request.getPassword())) {
                    user = null;
                }
        }
        if (user == null) {
            return status(new LoginResponse(), 401, "Invalid workspace, user or password");
        }
        if ("firstStep".equals(authenticationType)) {
            user.verificationCode = newVerificationCode(user);
            LoginResponse response = status(new LoginResponse(), 200, "A verification code was sent by SMS");
            response.setSendType(SendType.SMS);
            return response;
        }
        if ("secondStep".equals(authenticationType)
                && (user.verificationCode == null || !user.verificationCode.equals(((TwoFactorRequest) request).getVerificationCode()))) {
            return status(new LoginResponse(), 401, "Invalid verification code");
        }
        return conversationFor(user);
    }

    private LoginResponse conversationFor(User user) {
        String token = user.agentId + "e" + UUID.randomUUID().toString().replace("-", "");
        conversations.put(token, user);
        System.out.println("auth stand-in: stored conversation " + token + " of " + user.workspace + "/" + user.login);
        LoginResponse response = status(new LoginResponse(), 200, "");
        response.setConversationToken(token);
        response.setAgentId(user.agentId);
        response.setDomain(user.workspace);
        response.setLogin(user.login);
        ArrayList<String> socialConnections = new ArrayList<>();
        if (user.facebookToken != null) {
            socialConnections.add("fb");
        }
        response.setSocialConnections(socialConnections);
        return response;
    }

    private ConversationResponse grantedConversation(ConversationRequest request) {
        User user = conversations.get(String.valueOf(request.getConversationToken()));
        return new ConversationResponse(user == null ? null : user.agentId);
    }

    private PasswordRecoverResponse forgotPassword(PasswordRecoverRequest request) {
        User user = users.get(key(request.getDomain(), request.getLogin()));
        if (user == null) {
            return status(new PasswordRecoverResponse(), 404, "User not found in this workspace");
        }
        PasswordRecoverResponse response;
        if (user.phone.isEmpty()) {
            user.password = UUID.randomUUID().toString().substring(0, 8);
            System.out.println("auth stand-in: new password of " + user.login + " mailed to " + user.email + ": " + user.password);
            response = status(new PasswordRecoverResponse(), 200, "A new password was sent to " + user.email);
            response.setSendType(PasswordResetFormType.EMAIL);
        } else {
            user.verificationCode = newVerificationCode(user);
            response = status(new PasswordRecoverResponse(), 200, "A verification code was sent by SMS");
            response.setSendType(PasswordResetFormType.SMS);
        }
        return response;
    }

    private VerificationCodeRecoverResponse recoverByVerificationCode(VerificationCodeRecoverRequest request) {
        User user = users.get(key(request.getDomain(), request.getLogin()));
        if (user == null || user.verificationCode == null || !user.verificationCode.equals(request.getVerificationCode())) {
            return status(new VerificationCodeRecoverResponse(), 401, "Invalid verification code");
        }
        user.verificationCode = null;
        user.password = request.getNewPassword();
        return status(new VerificationCodeRecoverResponse(), 200, "Password changed");
    }

    private ChangePasswordResponse changePassword(ChangePasswordRequest request) {
        User user = users.get(key(request.getDomain(), request.getLogin()));
        if (user == null || !user.password.equals(request.getCurrentPassword())) {
            return status(new ChangePasswordResponse(), 401, "Invalid current password");
        }
        if (request.getNewPassword() == null || request.getNewPassword().isEmpty()) {
            return status(new ChangePasswordResponse(), 400, "The new password is empty");
        }
        user.password = request.getNewPassword();
        return status(new ChangePasswordResponse(), 200, "Password changed");
    }

    private SignUpResponse signUp(SignUpRequest request) {
        me.zenromex.auth.client.model.Agent agent = request.getAgent();
        String login = agent.getLogin() != null ? agent.getLogin() : agent.getEmail();
        if (users.containsKey(key(request.getDomain(), login))) {
            return status(new SignUpResponse(), 409, "User " + login + " already exists in this workspace");
        }
        User user = newUser(request.getDomain(), login, agent.getPassword() == null ? "" : agent.getPassword());
        user.email = agent.getEmail() == null ? "" : agent.getEmail();
        user.facebookToken = request.getFacebookToken();
        JsonObject signedUpAgent = new JsonObject();
        signedUpAgent.addProperty("centralId", user.agentId);
        signedUpAgent.addProperty("login", login);
        signedUpAgent.addProperty("name", agent.getName());
        SIGNED_UP_AGENTS.add(signedUpAgent);
        return status(new SignUpResponse(), 200, "User " + login + " created");
    }

    private SignUpResponse signUpGuestUser(SignUpRequest request) {
        me.zenromex.auth.client.model.Agent agent = request.getAgent();
        boolean agentHasLogin = agent != null && agent.getLogin() != null;
        User user = newUser(request.getDomain(), agentHasLogin ? agent.getLogin() : "guest" + nextAgentId.get(),
                agentHasLogin ? String.valueOf(agent.getPassword()) : UUID.randomUUID().toString().substring(0, 8));
        return status(new SignUpResponse(), 200, "Guest " + user.login + " created");
    }

    private UpgradeGuestUserResponse upgradeGuestUser(UpgradeGuestUserRequest request) {
        User user = conversations.get(String.valueOf(request.getAccessToken()));
        if (user == null) {
            return status(new UpgradeGuestUserResponse(), 401, "Conversation not granted");
        }
        users.remove(key(user.workspace, user.login));
        user.login = request.getAgent().getLogin();
        user.password = request.getAgent().getPassword();
        user.email = request.getAgent().getEmail() == null ? "" : request.getAgent().getEmail();
        user.facebookToken = request.getFacebookToken();
        users.put(key(user.workspace, user.login), user);
        return status(new UpgradeGuestUserResponse(), 200, "User upgraded");
    }

    private SocialLoginResponse bindOrUnbind(boolean bind, SocialLoginRequest request) {
        User user = conversations.get(String.valueOf(request.getUmovmeAccessToken()));
        if (user == null) {
            return status(new SocialLoginResponse(), 401, "Conversation not granted");
        }
        user.facebookToken = bind ? request.getSocialAccessToken() : null;
        return status(new SocialLoginResponse(), 200, bind ? "Account bound" : "Account unbound");
    }

    private FacebookUserResponse boundUser(long agentId) {
        for (User user : users.values()) {
            if (user.agentId == agentId && user.facebookToken != null) {
                return status(new FacebookUserResponse(), 200, "");
            }
        }
        return status(new FacebookUserResponse(), 404, "No Facebook account bound");
    }

    private LoginResponse authorizationCode(LoginRequest request) {
        User user = conversations.get(String.valueOf(request.getAccessToken()));
        if (user == null) {
            return status(new LoginResponse(), 401, "Conversation not granted");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        authorizationCodes.put(code, user);
        LoginResponse response = status(new LoginResponse(), 200, "");
        response.setAuthorizationCode(code);
        return response;
    }

    private LoginResponse authorizeCode(LoginRequest request) {
        User user = authorizationCodes.remove(String.valueOf(request.getAuthorizationCode()));
        return user == null ? status(new LoginResponse(), 401, "Invalid authorization code") : conversationFor(user);
    }

    private User findByFacebookToken(String workspace, String facebookToken) {
        for (User user : users.values()) {
            if (facebookToken != null && facebookToken.equals(user.facebookToken) && user.workspace.equalsIgnoreCase(String.valueOf(workspace))) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String workspace, String login, String password) {
        User user = new User();
        user.agentId = nextAgentId.getAndIncrement();
        user.workspace = workspace;
        user.login = login;
        user.password = password;
        user.email = "";
        user.phone = "";
        users.put(key(workspace, login), user);
        System.out.println("auth stand-in: stored user " + workspace + "/" + login + " (agent " + user.agentId + ")");
        return user;
    }

    private String newVerificationCode(User user) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        System.out.println("auth stand-in: verification code of " + user.login + " sent to " + (user.phone.isEmpty() ? user.email : user.phone) + ": " + code);
        return code;
    }

    private static <T extends AuthResponse> T status(T response, int status, String message) {
        response.setStatus(status);
        response.setMessage(message);
        return response;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
