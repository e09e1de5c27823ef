/*
 * Collects the connector id from the first column of each synced record and, when extraction ends
 * and the base end step has run, passes the whole list to ConnectorService.deleteOthersConnectors.
 * No connector is created or updated here; with no records the list passed is empty.
 */
package com.cyvavik.umovandroid.sync.extraction.eca;

import android.content.Context;

import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.sync.extraction.EntityExtractor;
import com.cyvavik.umovandroid.sync.extraction.RecordData;

import java.util.ArrayList;
import java.util.List;

public class ConnectorConferenceExtractor extends EntityExtractor {

    private ConnectorService connectorService;
    /**
     * Ids in arrival order, filled only by extractRecord and never cleared, so they persist across
     * extractions.
     */
    private List<Long> connectorIds = new ArrayList<>();

    public ConnectorConferenceExtractor(Context context) {
        connectorService = new ConnectorService(context);
    }

    @Override
    public void onExtractEnd() {
        super.onExtractEnd();
        connectorService.deleteOthersConnectors(connectorIds);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        connectorIds.add(recordData.getNextLong());
    }

    @Override
    public CrudService getService() {
        return connectorService;
    }
}
