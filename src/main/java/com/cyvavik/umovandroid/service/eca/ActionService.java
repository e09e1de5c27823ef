/*
 * Wraps an ActionDAO in the generic CRUD service and adds one lookup, the ACTION rows of a given
 * event, through a typed DAO reference kept at construction.
 */
package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.ActionDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Stores the actions of the events (ACTION rows).
 */
public class ActionService extends CrudService<ActionImpl> {

    private ActionDAO actionDAO;

    public ActionService(Context context) {
        super(new ActionDAO(context));
        // The cast holds because super received this same ActionDAO.
        actionDAO = (ActionDAO) getDAO();
    }

    /**
     * The event's actions in execution order.
     */
    public DataResult<ActionImpl> retrieveByEventId(EcaEvent ecaEvent) {
        return actionDAO.retrieveByEventId(ecaEvent);
    }
}
