/*
 * Keeps two long counters, the sync counter and "verbas", in a private SharedPreferences file,
 * mirrored in an in-memory SyncCounterAndVerbas. The constructor loads both values, defaulting to
 * 0. Each write commits synchronously and updates the in-memory copy only when the commit
 * succeeds. A shared instance is reached through getInstance, built from the application context.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.SyncCounterAndVerbas;

public class SyncCounterAndVerbasService {

    private static SyncCounterAndVerbasService instance;
    private final SharedPreferences preferences;
    private SyncCounterAndVerbas syncCounterAndVerbas;

    public SyncCounterAndVerbasService(Context context) {
        this.preferences = context.getSharedPreferences("SyncCounterAndVerbasPreference", Context.MODE_PRIVATE);
        loadSyncCounterAndVerbas();
    }

    public static synchronized SyncCounterAndVerbasService getInstance() {
        if (instance == null) {
            instance = new SyncCounterAndVerbasService(UMovApplication.getInstance());
        }

        return instance;
    }

    private void loadSyncCounterAndVerbas() {
        syncCounterAndVerbas = new SyncCounterAndVerbas();
        syncCounterAndVerbas.setSyncCounter(preferences.getLong("syncCounter", 0));
        syncCounterAndVerbas.setVerbas(preferences.getLong("verbas", 0));
    }

    private void setSyncCounter(long syncCounter) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("syncCounter", syncCounter);

        // The in-memory value changes only after a successful commit, so memory never holds a
        // value that failed to be persisted.
        if (editor.commit()) {
            syncCounterAndVerbas.setSyncCounter(syncCounter);
        }
    }

    /**
     * Wipes both stored values and drops the shared instance. The next getInstance call builds a
     * new one that reads 0 for both counters. References already held keep their in-memory values.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        synchronized (SyncCounterAndVerbasService.class) {
            instance = null;
        }
    }

    /**
     * Reads the in-memory value and persists it plus one, so a counter at 5 is stored as 6.
     */
    public synchronized void incrementSyncCounter() {
        setSyncCounter(syncCounterAndVerbas.getSyncCounter() + 1);
    }

    public synchronized void setVerbas(long verbas) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("verbas", verbas);

        if (editor.commit()) {
            syncCounterAndVerbas.setVerbas(verbas);
        }
    }

    public long getSyncCounter() {
        return syncCounterAndVerbas.getSyncCounter();
    }

    public long getVerbas() {
        return syncCounterAndVerbas.getVerbas();
    }
}
