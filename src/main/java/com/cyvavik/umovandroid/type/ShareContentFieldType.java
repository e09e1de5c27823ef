package com.cyvavik.umovandroid.type;

/**
 * Conteudo de campo que pode ser compartilhado com outros aplicativos.
 */
public enum ShareContentFieldType {
	SHARE_MULTIMEDIA_URL
}
