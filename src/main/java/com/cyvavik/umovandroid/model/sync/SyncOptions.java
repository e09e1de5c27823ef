package com.cyvavik.umovandroid.model.sync;

import java.io.Serializable;

/**
 * Sync options carried by a Login.
 */
public class SyncOptions implements Serializable {

	private static final long serialVersionUID = 1L;
}
