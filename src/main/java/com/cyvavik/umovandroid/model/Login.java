/*
 * Carries the credentials and options of one login attempt: workspace, user, password, sync
 * options, login type, and flags for first login, automatic login, starting from the login screen,
 * forced online login and device validation. A Login can be built empty, built from credentials
 * read off an NFC tag through LoginNFCData, or copied with createCopy.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.type.LoginType;

import java.io.Serializable;

public class Login implements Cloneable, Serializable {

	private String workspace = "";
	private String user = "";
	private String password = "";
	private SyncOptions syncOptions;
	private LoginType loginType;
	private boolean firstLogin;
	private String name = "";
	private boolean mustDoLoginAutomatically;
	private boolean loginFromLoginScreen;
	/**
	 * For every constructor, online login starts off and device validation starts on, because
	 * field initializers run before constructor bodies.
	 */
	private boolean forceOnlineLogin = false; 
	
	/**
	 * Indica se o device deve ser validado no servidor ou nao.
	 */
	private boolean validateDevice = true;
	
	public Login() {		
	}
	
	public Login createCopy() {
		try {
			// Object.clone makes a shallow copy, so the copy shares the same SyncOptions instance.
			// Because the class is Cloneable, the branch that returns null is not expected to run.
			return (Login) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Only workspace, user and password come from the tag data. name keeps "", the flags keep
	 * their defaults, and syncOptions and loginType stay null.
	 */
	public Login(LoginNFCData loginNFCData) {
		workspace = loginNFCData.getWorkspace();
		user = loginNFCData.getUser();
		password = loginNFCData.getPassword();
	}

	public LoginType getLoginType() {
		return loginType;
	}
	
	public String getName() {
		return name;
	}

	public String getPassword() {		
		return password;
	}
	
	public SyncOptions getSyncOptions() {
		return syncOptions;
	}

	public String getUser() {
		return user;
	}

	public String getWorkspace() {
		return workspace;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public boolean isLoginFromLoginScreen() {
		return loginFromLoginScreen;
	}

	public boolean isMustDoLoginAutomatically() {
		return mustDoLoginAutomatically;
	}
	
	public boolean mustForceOnlineLogin() {
		return forceOnlineLogin;
	}
	
	public boolean mustValidateDevice() {
		return validateDevice;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}

	public void setForceOnlineLogin(boolean forceOnlineLogin) {
		this.forceOnlineLogin = forceOnlineLogin;
	}

	public void setLoginFromLoginScreen(boolean loginPerformedUserClickLogin) {
		this.loginFromLoginScreen = loginPerformedUserClickLogin;
	}
	
	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public void setMustDoLoginAutomatically(boolean mustDoLoginAutomatically) {
		this.mustDoLoginAutomatically = mustDoLoginAutomatically;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setSyncOptions(SyncOptions syncOptions) {
		this.syncOptions = syncOptions;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public void setValidateDevice(boolean validateDevice) {
		this.validateDevice = validateDevice;
	}
	
	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

}
