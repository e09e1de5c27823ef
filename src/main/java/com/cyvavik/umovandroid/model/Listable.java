package com.cyvavik.umovandroid.model;

/**
 * Registro que pode ser exibido em uma lista de dialogo, com icone fixo ou baixado.
 */
public interface Listable {

	boolean mustReturnIconThroughGetDrawableResourceId();

	boolean mustLoadIconByRecordOnAlertDialogList();

	int getDrawableResourceId();

	String getUrlIconDownloadForAlertDialogList();
}
