package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SyncPackageDAO;
import com.cyvavik.umovandroid.sync.extraction.DataExtractor;
import com.cyvavik.umovandroid.sync.extraction.EntityExtractorException;

/**
 * Checks made on the local data when the app starts.
 */
public class DataService extends Service {

    public DataService(Context context) {
        super(context);
    }

    /**
     * Records the running app version when it differs from the stored one.
     */
    public void verifyVersionChange() {
        VersionService versionService = new VersionService(getContext());
        if (versionService.wasVersionChanged()) {
            versionService.saveCurrentVersion();
        }
    }

    /**
     * Packages left from a sync are extracted again. When one of them still fails, the stored
     * packages are dropped and verbas go back to 0, so the next sync brings the whole data again.
     */
    public void verifyExtractionError() {
        DataExtractor dataExtractor = new DataExtractor(getContext());
        if (!dataExtractor.thereArePackagesToExtract()) {
            return;
        }
        try {
            dataExtractor.extractStoredPackages();
        } catch (EntityExtractorException e) {
            new SyncPackageDAO(getContext()).deleteAll();
            SyncCounterAndVerbasService.getInstance().setVerbas(0);
        }
    }
}
