/*
 * Collects the event id from the first column of each synced record and, once extraction ends and
 * the base end step has run, passes the whole list to EcaEventService.deleteOthersEcaEvents. No
 * event is created or updated here; with no records the list passed is empty.
 */
package com.cyvavik.umovandroid.sync.extraction.eca;

import android.content.Context;

import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.eca.EcaEventService;
import com.cyvavik.umovandroid.sync.extraction.EntityExtractor;
import com.cyvavik.umovandroid.sync.extraction.RecordData;

import java.util.ArrayList;
import java.util.List;

public class PlatformEventConferenceExtractor extends EntityExtractor {

    private EcaEventService ecaEventService;
    /**
     * Filled only by extractRecord and never cleared, so ids from earlier extractions on the same
     * instance stay in it.
     */
    private List<Long> eventIds = new ArrayList<>();

    public PlatformEventConferenceExtractor(Context context) {
        ecaEventService = new EcaEventService(context);
    }

    @Override
    public void onExtractEnd() {
        super.onExtractEnd();
        ecaEventService.deleteOthersEcaEvents(eventIds);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        eventIds.add(recordData.getNextLong());
    }

    @Override
    public CrudService getService() {
        return ecaEventService;
    }
}
