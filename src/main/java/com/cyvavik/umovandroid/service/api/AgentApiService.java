package com.cyvavik.umovandroid.service.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.Service;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.HTTPProtocol;

/**
 * The server's agent API, used by the sign-up of the compilation that links new agents to a
 * route: POST {servlet}/api/Agent.json to update the signed-up agent and
 * {servlet}/api/AgentRoute.json to add it to the route of its user type, each with
 * {"header": {...}, "agent": {"name", "alternativeIdentifier"}, "userType": "..."}. A 2xx answer is
 * a success; on any failure the message says why.
 */
public class AgentApiService extends Service {

	public AgentApiService(Context context) {
		super(context);
	}

	public DataResult<Agent> update(Agent agent, String userType) {
		return post("/api/Agent.json", agent, userType);
	}

	public DataResult<Agent> addAgentOnSshampooRoute(Agent agent, String userType) {
		return post("/api/AgentRoute.json", agent, userType);
	}

	private DataResult<Agent> post(String path, Agent agent, String userType) {
		SystemParameters parameters = new SystemParametersService(getContext()).getSystemParameters();
		HTTPProtocol httpProtocol = new HTTPProtocol(parameters.getUrlServlet(), parameters.isSecureConnection());
		String url = httpProtocol.getCompleteURLWithProtocol(parameters.getServletPort(), parameters.getServletComplement()) + path;

		JsonObject agentData = new JsonObject();
		agentData.addProperty("name", agent.getName());
		agentData.addProperty("alternativeIdentifier", agent.getAlternativeIdentifier());
		JsonObject request = new JsonObject();
		request.add("header", new Gson().toJsonTree(new SyncHeaderService(getContext()).createHeader(0, false)));
		request.add("agent", agentData);
		request.addProperty("userType", userType);

		HttpConnector httpConnector = new HttpConnector(getContext());
		httpConnector.addRequestProperty("Content-Type", "application/json");
		HttpConnectorResult result = httpConnector.connect(url, request.toString(), null, 0, false);
		if (!result.isSuccess()) {
			return new DataResult<Agent>(false, result.getMessage(), (Agent) null);
		}
		return new DataResult<Agent>(true, "", (Object) agent);
	}
}
