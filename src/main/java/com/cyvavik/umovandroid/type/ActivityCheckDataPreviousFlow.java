package com.cyvavik.umovandroid.type;

/**
 * Fluxo de onde a conferencia dos dados coletados foi chamada.
 */
public enum ActivityCheckDataPreviousFlow {
	UNSPECIFIED
}
