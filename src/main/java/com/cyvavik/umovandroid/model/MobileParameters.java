/*
 * Holds the device parameters as one plain bean with no id field and no BaseEntity parent. It
 * records the last sync time, logout and online-login flags, and the codes for item search,
 * additional search and keyboard type. All values are read and written through accessors with no
 * checks.
 */
package com.cyvavik.umovandroid.model;

/**
 * Parametros do aparelho (registro unico): ultima sincronizacao, saida do usuario e preferencias de
 * pesquisa e de teclado.
 */
public class MobileParameters {

	/**
	 * Internal date and time format; "" until the first sync.
	 */
	private String lastSyncDateAndTime = "";
	/**
	 * False by default, so a new instance reports the user as not logged out.
	 */
	private boolean userLoggedOut;
	/**
	 * Defaults to false; nothing in this class sets it together with userLoggedOut.
	 */
	private boolean nextLoginNeedsToBeOnline;
	/**
	 * optionSearchItems, additionalSearchType and keyboardType are int codes that default to 0;
	 * this class defines none of their values.
	 */
	private int optionSearchItems;
	private int additionalSearchType;
	private int keyboardType;
	/**
	 * Defaults to false.
	 */
	private boolean arrangeFieldsOrientationHorizontal;

	public int getAdditionalSearchType() {
		return additionalSearchType;
	}

	public int getKeyboardType() {
		return keyboardType;
	}

	public String getLastSyncDateAndTime() {
		return lastSyncDateAndTime;
	}

	public int getOptionSearchItems() {
		return optionSearchItems;
	}

	public boolean isArrangeFieldsOrientationHorizontal() {
		return arrangeFieldsOrientationHorizontal;
	}

	public boolean isNextLoginNeedsToBeOnline() {
		return nextLoginNeedsToBeOnline;
	}

	public boolean isUserLoggedOut() {
		return userLoggedOut;
	}

	public void setAdditionalSearchType(int additionalSearchType) {
		this.additionalSearchType = additionalSearchType;
	}

	public void setArrangeFieldsOrientationHorizontal(boolean arrangeFieldsOrientationHorizontal) {
		this.arrangeFieldsOrientationHorizontal = arrangeFieldsOrientationHorizontal;
	}

	public void setKeyboardType(int keyboardType) {
		this.keyboardType = keyboardType;
	}

	public void setLastSyncDateAndTime(String lastSyncDateAndTime) {
		this.lastSyncDateAndTime = lastSyncDateAndTime;
	}

	public void setNextLoginNeedsToBeOnline(boolean nextLoginNeedsToBeOnline) {
		this.nextLoginNeedsToBeOnline = nextLoginNeedsToBeOnline;
	}

	public void setOptionSearchItems(int optionSearchItems) {
		this.optionSearchItems = optionSearchItems;
	}

	public void setUserLoggedOut(boolean userLoggedOut) {
		this.userLoggedOut = userLoggedOut;
	}
}
