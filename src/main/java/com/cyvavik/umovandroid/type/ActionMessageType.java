package com.cyvavik.umovandroid.type;

/**
 * Tipo de mensagem de uma acao. CONFIRMATION pede ao usuario que confirme ou recuse; INFORMATION
 * apenas informa e e o tipo das mensagens criadas sem tipo.
 */
public enum ActionMessageType {
	INFORMATION,
	CONFIRMATION
}
