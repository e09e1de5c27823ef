/*
 * Holds the options for the login screen. A fresh instance has both default strings "" and every
 * boolean false. That means the login screen is shown, no NFC reading, and no SMS two-step
 * authentication until setters change it. Boolean getters mostly use the "get" prefix; only
 * isThereAreLoginDataFromAnotherApp uses "is".
 */
package com.cyvavik.umovandroid.model;

/**
 * Configuracoes da tela de login lidas do arquivo de configuracoes.
 * thereAreLoginDataFromAnotherApp e preenchido em tempo de execucao.
 */
public class LoginSettings {
	/**
	 * Both defaults start as "" so callers get a non-null string unless a setter passes null.
	 */
	private String defaultEnvironmentValue = "";
	private String defaultPasswordValue = "";
	/**
	 * Stored negated, so the default false leaves the login screen visible.
	 */
	private boolean notShowLoginScreen;
	private boolean readLoginDataFromNFC;
	private boolean twoStepsSMSAuthentication;
	/**
	 * Independent of twoStepsSMSAuthentication; this class does not tie the two flags together, so
	 * each must be set on its own.
	 */
	private boolean twoStepsSMSAuthenticationWhenUsingNFC;
	private boolean thereAreLoginDataFromAnotherApp;

	public String getDefaultEnvironmentValue() {
		return defaultEnvironmentValue;
	}

	public String getDefaultPasswordValue() {
		return defaultPasswordValue;
	}

	public boolean getNotShowLoginScreen() {
		return notShowLoginScreen;
	}

	public boolean getReadLoginDataFromNFC() {
		return readLoginDataFromNFC;
	}

	public boolean isThereAreLoginDataFromAnotherApp() {
		return thereAreLoginDataFromAnotherApp;
	}

	public boolean getTwoStepsSMSAuthentication() {
		return twoStepsSMSAuthentication;
	}

	public boolean getTwoStepsSMSAuthenticationWhenUsingNFC() {
		return twoStepsSMSAuthenticationWhenUsingNFC;
	}

	public void setDefaultEnvironmentValue(String defaultEnvironmentValue) {
		this.defaultEnvironmentValue = defaultEnvironmentValue;
	}

	public void setDefaultPasswordValue(String defaultPasswordValue) {
		this.defaultPasswordValue = defaultPasswordValue;
	}

	public void setNotShowLoginScreen(boolean notShowLoginScreen) {
		this.notShowLoginScreen = notShowLoginScreen;
	}

	public void setReadLoginDataFromNFC(boolean readLoginDataFromNFC) {
		this.readLoginDataFromNFC = readLoginDataFromNFC;
	}

	public void setThereAreLoginDataFromAnotherApp(boolean thereAreLoginDataFromAnotherApp) {
		this.thereAreLoginDataFromAnotherApp = thereAreLoginDataFromAnotherApp;
	}

	public void setTwoStepsSMSAuthentication(boolean twoStepsSMSAuthentication) {
		this.twoStepsSMSAuthentication = twoStepsSMSAuthentication;
	}

	public void setTwoStepsSMSAuthenticationWhenUsingNFC(boolean twoStepsSMSAuthenticationWhenUsingNFC) {
		this.twoStepsSMSAuthenticationWhenUsingNFC = twoStepsSMSAuthenticationWhenUsingNFC;
	}

}
