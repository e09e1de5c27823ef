package com.cyvavik.umovandroid.type;

/**
 * Forma como o agente entrou no aplicativo. SMS e a entrada em duas etapas com codigo recebido
 * por SMS.
 */
public enum LoginType {
	USER_WORKSPACE_PASSWORD,
	AUTOMATIC,
	FACEBOOK,
	VISITOR,
	SMS;

	public boolean isAuthenticatedWithSMS() {
		return this == SMS;
	}
}
