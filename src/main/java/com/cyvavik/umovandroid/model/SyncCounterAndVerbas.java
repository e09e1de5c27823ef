/*
 * Pairs a sync counter with a verbas value as two mutable longs, both 0 until set; SyncHeader has
 * fields of the same names and types.
 */
package com.cyvavik.umovandroid.model;

public class SyncCounterAndVerbas {

	private long syncCounter;
	private long verbas;

	public long getSyncCounter() {
		return syncCounter;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public long getVerbas() {
		return verbas;
	}

	public void setVerbas(long verbas) {
		this.verbas = verbas;
	}
}
