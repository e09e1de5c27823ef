/*
 * Holds the person data a sign-up sends: login, password, name, e-mail, city, state and two flags.
 * An instance starts empty, from the seven-argument constructor, or from asGuestUser. It is then
 * changed through setters that check nothing.
 */
package me.zenromex.auth.client.model;

/**
 * The person a sign-up request creates. Nested in the sign-up requests, so it has no root element.
 */
public class Agent {

    private String login;
    private String password;
    private String name;
    private String email;
    private String city;
    private String state;
    /**
     * Both flags default to false, and only setGuestUser or asGuestUser marks a guest.
     */
    private boolean memorizePassword;
    private boolean guestUser;

    /**
     * JAXB needs a no-argument constructor to create instances while reading XML.
     */
    public Agent() {
        // Default Constructor
    }

    /**
     * Leaves guestUser false, so this constructor always builds a regular user.
     */
    public Agent(String login, String password, String name, String email, String city, String state, boolean memorizePassword) {
        this.login = login;
        this.password = password;
        this.name = name;
        this.email = email;
        this.city = city;
        this.state = state;
        this.memorizePassword = memorizePassword;
    }

    /**
     * A guest has no login or password of its own: the server makes them.
     */
    public static Agent asGuestUser() {
        // All texts stay null and memorizePassword stays false. Only the guest flag is set.
        Agent agent = new Agent();
        agent.setGuestUser(true);
        return agent;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getState() {
        return state;
    }

    public boolean isGuestUser() {
        return guestUser;
    }

    public boolean isMemorizePassword() {
        return memorizePassword;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGuestUser(boolean guestUser) {
        this.guestUser = guestUser;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setMemorizePassword(boolean memorizePassword) {
        this.memorizePassword = memorizePassword;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setState(String state) {
        this.state = state;
    }
}
