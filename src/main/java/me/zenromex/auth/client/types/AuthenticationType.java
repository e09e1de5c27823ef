package me.zenromex.auth.client.types;

/**
 * How a user authenticates; the token is the path segment of the login and social URLs.
 */
public enum AuthenticationType {

    ACCESS_TOKEN("accessToken"),
    FACEBOOK("fb"),
    FIRST_STEP("firstStep"),
    SECOND_STEP("secondStep"),
    UMOVME("umovme");

    private final String token;

    AuthenticationType(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
