package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

/**
 * Completes the logged agent with the data the server keeps about him: central id, name and
 * alternative identifier. Login, password and token stay as the login stored them.
 */
public class AgentExtractor extends EntityExtractor {

	private final AgentService agentService;

	public AgentExtractor(Context context) {
		agentService = new AgentService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		long centralId = recordData.getNextLong();
		String name = recordData.getNextString();
		String alternativeIdentifier = recordData.getNextString();

		Agent agent = agentService.getCurrentAgent();
		if (agent != null) {
			agent.setCentralId(centralId);
			agent.setName(name);
			agent.setAlternativeIdentifier(alternativeIdentifier);
			// the one agent row is replaced: an update would look for the row by the new central id
			agentService.deleteAll();
			agentService.create(agent);
		}
	}
}
