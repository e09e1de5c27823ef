package com.cyvavik.umovandroid.model;

import com.google.gson.Gson;

/**
 * 
 * Esta classe representa os dados de Login que deveram estar gravados em uma etiqueta NFC.
 * Ela é utilizada para converter os dados gravados como json em um objeto desta classe
 *
 */
public class LoginNFCData {

	private String workspace = "";
	private String user = "";
	private String password = "";
	
	public String getPassword() {
		return password;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getWorkspace() {
		return workspace;
	}
	
	/**
	 * Converte o objeto json em um objeto da classe LoginNFCData.
	 * Caso o json seja inválido é retornado um objeto vazio.
	 * 
	 * @param json
	 * @return LoginNFCData
	 */
	public static LoginNFCData fromJson(String json) {
		// Gson yields null for null or empty input and throws on malformed JSON. Both cases end in
		// an object whose three fields are empty strings, so this never returns null.
		LoginNFCData loginNFCData;
		try {
			loginNFCData = new Gson().fromJson(json, LoginNFCData.class);
			if (loginNFCData == null)
				loginNFCData = new LoginNFCData();
		} catch (Exception e) {
			e.printStackTrace();
			loginNFCData = new LoginNFCData();
		}
		return loginNFCData;
	}
}
