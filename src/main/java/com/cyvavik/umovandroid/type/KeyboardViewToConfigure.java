package com.cyvavik.umovandroid.type;

/**
 * Pesquisa cujo layout de teclado esta sendo configurado.
 */
public enum KeyboardViewToConfigure {
	ITEMS,
	TASKS
}
