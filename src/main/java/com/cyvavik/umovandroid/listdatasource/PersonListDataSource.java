package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

/**
 * Values of a person custom field for the agent using the app.
 */
public class PersonListDataSource extends DefaultEntitiesListDataSource {

    public PersonListDataSource(Context context) {
        super(context, null);
    }

    @Override
    protected long getRecordId() {
        Agent agent = new AgentService(getContext()).getCurrentAgent();
        return agent == null ? 0 : agent.getCentralId();
    }
}
