/*
 * Holds the signed-in agent's identity, login, credentials, address and last captured coordinates
 * as plain fields. The login string also carries the workspace after its last dot.
 * getLoginAndWorkspace splits it into user and workspace each time it is called, and getWorkspace
 * reads the second part of that split.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.type.LoginType;

/**
 * Agente (usuario) logado no aparelho.
 */
public class Agent {
	/**
	 * Read as the person record id by the person custom field list source; 0 until set.
	 */
	private long centralId;
	/**
	 * Name, login, password and token start as empty strings; the address fields start as null.
	 */
	private String name = "";
	private String login = "";
	private String password = "";
	private String token = "";
	private LoginType loginType;
	private boolean memorizePassword;
	private String street;
	private String streetNumber;
	private String addressComplement;
	private String neighborhood;
	private String zipCode;
	private String state;
	private String city;
	private String country;
	private String addressGeocoordinate;
	private String alternativeIdentifier;
	private boolean linkedWithFacebook;
	/**
	 * Both coordinates are 0.0 until set, so a new instance reads as latitude 0, longitude 0.
	 */
	private double lastCapturedLatitude;
	private double lastCapturedLongitude;

	/**
	 * O login e guardado como "usuario.ambiente"; o ambiente e o que vem depois do ultimo ponto.
	 * Retorna {usuario, ambiente}; sem ponto, o ambiente e vazio.
	 */
	public String[] getLoginAndWorkspace() {
		// A null login is treated as empty, which gives {"", ""}.
		String loginAndWorkspace = login == null ? "" : login;
		// The last dot is used so that dots inside the user part stay with the user:
		// "field.agent.prod" gives {"field.agent", "prod"}.
		int lastDot = loginAndWorkspace.lastIndexOf('.');
		if (lastDot < 0) {
			// Example: "agent" gives {"agent", ""}.
			return new String[] { loginAndWorkspace, "" };
		}
		// A trailing dot gives an empty workspace ("agent." gives {"agent", ""}), and a leading
		// dot gives an empty user (".prod" gives {"", "prod"}).
		return new String[] { loginAndWorkspace.substring(0, lastDot), loginAndWorkspace.substring(lastDot + 1) };
	}

	public String getWorkspace() {
		// Builds the whole split array on each call and returns its second element, which is never
		// null.
		return getLoginAndWorkspace()[1];
	}

	public String getAddressComplement() {
		return addressComplement;
	}

	public String getAddressGeocoordinate() {
		return addressGeocoordinate;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public long getCentralId() {
		return centralId;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public double getLastCapturedLatitude() {
		return lastCapturedLatitude;
	}

	public double getLastCapturedLongitude() {
		return lastCapturedLongitude;
	}

	public String getLogin() {
		return login;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public String getName() {
		return name;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public String getPassword() {
		return password;
	}

	public String getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getToken() {
		return token;
	}

	public String getZipCode() {
		return zipCode;
	}

	public boolean isLinkedWithFacebook() {
		return linkedWithFacebook;
	}

	public boolean isMemorizePassword() {
		return memorizePassword;
	}

	public void setAddressComplement(String addressComplement) {
		this.addressComplement = addressComplement;
	}

	public void setAddressGeocoordinate(String addressGeocoordinate) {
		this.addressGeocoordinate = addressGeocoordinate;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLastCapturedLatitude(double lastCapturedLatitude) {
		this.lastCapturedLatitude = lastCapturedLatitude;
	}

	public void setLastCapturedLongitude(double lastCapturedLongitude) {
		this.lastCapturedLongitude = lastCapturedLongitude;
	}

	public void setLinkedWithFacebook(boolean linkedWithFacebook) {
		this.linkedWithFacebook = linkedWithFacebook;
	}

	/**
	 * Storing null is allowed; the split methods still read it as an empty login.
	 */
	public void setLogin(String login) {
		this.login = login;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public void setMemorizePassword(boolean memorizePassword) {
		this.memorizePassword = memorizePassword;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
