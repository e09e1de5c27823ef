/*
 * Stores the app's data version as a single row through VersionDAO and compares it with the
 * constant current version to detect a change.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.VersionDAO;
import com.cyvavik.umovandroid.model.DataResult;

public class VersionService extends CrudService<String> {
    public VersionService(Context context) {
        super(new VersionDAO(context));
    }

    /**
     * Removes the dot and parses the rest: "08.57" becomes "0857" and then 857.
     */
    public int getCurrentDBVersion() {
        return Integer.parseInt(getCurrentVersion().replace(".", ""));
    }

    public String getCurrentVersion() {
        return "08.57";
    }

    /**
     * Returns the first stored row, or an empty string when nothing is stored.
     */
    public String getStoredVersion() {
        DataResult<String> result = retrieveAll();
        String version = "";

        if (result.getQueryResult().size() > 0)
            version = result.getQueryResult().get(0);

        return version;
    }

    /**
     * Deletes every row before inserting, so one version remains; the returned result combines
     * both steps.
     */
    public DataResult<String> saveVersion(String version) {
        DataResult<String> deleteResult = deleteAll();
        DataResult<String> createResult = create(version);

        return new DataResult<String>(deleteResult, createResult);
    }

    public DataResult<String> saveCurrentVersion() {
        return saveVersion(getCurrentVersion());
    }

    /**
     * True when the stored version is empty or differs from the current one.
     */
    public boolean wasVersionChanged() {
        return !getStoredVersion().equals(getCurrentVersion());
    }
}
