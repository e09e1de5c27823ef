package com.cyvavik.umovandroid.model;

/**
 * Expressao de idioma recebida do servidor para uma chave.
 */
public class Language {
	private String key;
	private String expression;

	public String getExpression() {
		return expression;
	}

	public String getKey() {
		return key;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
