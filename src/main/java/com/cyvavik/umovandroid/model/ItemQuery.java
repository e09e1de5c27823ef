package com.cyvavik.umovandroid.model;

/**
 * Consulta de itens pelas palavras buscadas.
 */
public class ItemQuery {
	private String searchKeywords = "";

	public String getSearchKeywords() {
		return searchKeywords;
	}

	public void setSearchKeywords(String searchKeywords) {
		this.searchKeywords = searchKeywords;
	}

}
