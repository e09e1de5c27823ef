package com.cyvavik.umovandroid.type;

/**
 * Idiomas que o usuario pode escolher nas configuracoes, com o idioma e o pais do Locale.
 */
public enum LanguageOption {
	PORTUGUESE("pt", "BR"),
	ENGLISH("en", "US"),
	SPANISH("es", "ES");

	private final String language;
	private final String country;

	LanguageOption(String language, String country) {
		this.language = language;
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}
}
