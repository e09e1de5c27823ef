package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.ConnectorDAO;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;
import java.util.List;

/**
 * Stores the connectors (CONNECTOR rows).
 */
public class ConnectorService extends CrudService<ConnectorImpl> {

    public ConnectorService(Context context) {
        super(new ConnectorDAO(context));
    }

    /**
     * Deletes every stored connector whose id is not in the given list.
     */
    public void deleteOthersConnectors(List<Long> connectorIds) {
        HashSet<Long> others = getDAO().retrieveAllIds("id");
        others.removeAll(connectorIds);
        if (!others.isEmpty()) {
            deleteIn(others);
        }
    }
}
