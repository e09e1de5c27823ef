/*
 * Builds a request from the stored system parameters and a sync header, posts it as JSON, and
 * reads the code out of the JSON reply. The public method fixes the module name, while the static
 * package-private helper needs only a Context and a module name, so it runs without an instance. A
 * failed connection, malformed JSON, a reply that is not a JSON object, or a missing or JSON-null
 * field all come back as null instead of an exception.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.HTTPProtocol;

/**
 * Asks the server for the one-time code that opens the management panel for the current agent:
 * POST {servlet}/AuthorizationCode.json {"header": {...}, "module": "managementPanel"} answered
 * with {"authorizationCode": "..."}.
 */
public class ManagementPanelService extends Service {

	private static final String MANAGEMENT_PANEL_MODULE = "managementPanel";

	public ManagementPanelService(Context context) {
		super(context);
	}

	/**
	 * Null when the server cannot be reached or gives no code.
	 */
	public String getAuthorizationCodeForManagementPanelModule() {
		return getAuthorizationCode(getContext(), MANAGEMENT_PANEL_MODULE);
	}

	static String getAuthorizationCode(Context context, String module) {
		SystemParameters parameters = new SystemParametersService(context).getSystemParameters();
		HTTPProtocol httpProtocol = new HTTPProtocol(parameters.getUrlServlet(), parameters.isSecureConnection());
		// The address is the servlet host with its port and path complement, prefixed with https
		// or http according to the secure-connection flag.
		String url = httpProtocol.getCompleteURLWithProtocol(parameters.getServletPort(), parameters.getServletComplement()) + "/AuthorizationCode.json";

		JsonObject request = new JsonObject();
		// The header goes through Gson's toJsonTree so that it nests as a JSON object under
		// "header" and not as an escaped string.
		request.add("header", new Gson().toJsonTree(new SyncHeaderService(context).createHeader(0, false)));
		request.addProperty("module", module);

		HttpConnector httpConnector = new HttpConnector(context);
		httpConnector.addRequestProperty("Content-Type", "application/json");
		HttpConnectorResult result = httpConnector.connect(url, request.toString(), null, 0, false);
		// A failed connection returns null before the body is read.
		if (!result.isSuccess()) {
			return null;
		}
		try {
			// JsonParser throws JsonParseException on malformed text, and getAsJsonObject throws
			// IllegalStateException when the reply is an array or a primitive; both are caught
			// below.
			JsonElement code = JsonParser.parseString(result.getReceivedDataAsString()).getAsJsonObject().get("authorizationCode");
			return code == null || code.isJsonNull() ? null : code.getAsString();
		} catch (JsonParseException | IllegalStateException e) {
			return null;
		}
	}
}
