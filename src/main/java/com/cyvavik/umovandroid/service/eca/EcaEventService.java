/*
 * Persists configured events through an EcaEventDAO, looks them up by the platform event that
 * fires them, and deletes the stored events that a newer list of event ids no longer names.
 */
package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.EcaEventDAO;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;
import java.util.List;

/**
 * Stores the configured events (PLATFORMEVENT rows), identified by their eventId.
 */
public class EcaEventService extends CrudService<EcaEvent> {

    private EcaEventDAO ecaEventDAO;

    public EcaEventService(Context context) {
        super(new EcaEventDAO(context));
        ecaEventDAO = (EcaEventDAO) getDAO();
    }

    public DataResult<EcaEvent> retrieveByEcaPlatformEvent(EcaPlatformEvent ecaPlatformEvent) {
        return ecaEventDAO.retrieveByEcaPlatformEvent(ecaPlatformEvent);
    }

    /**
     * Deletes every stored event whose eventId is not in the given list.
     */
    public void deleteOthersEcaEvents(List<Long> eventIds) {
        // Starts from every stored eventId; after removeAll only the ids missing from the list
        // remain, e.g. stored {1, 2, 3} and list [2] leave {1, 3} to delete.
        HashSet<Long> others = ecaEventDAO.retrieveAllIds("eventId");
        others.removeAll(eventIds);
        for (Long eventId : others) {
            // Only the id is set on the event handed to delete, and rows go one call per id.
            EcaEvent ecaEvent = new EcaEvent();
            ecaEvent.setId(eventId);
            ecaEventDAO.delete(ecaEvent);
        }
    }
}
