/*
 * Collects the GPS fixes still to be sent, posts them as one JSON request and deletes the fixes
 * the server reports as stored. The header comes from SyncHeaderService and Gson serializes the
 * fixes. The HttpConnector is built without a timeout, so it takes its timeout from the system
 * parameters. A failed request or an answer that can't be read is only logged, and the fixes stay
 * stored. The stored ids go to deleteByIds as one semicolon-joined string.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

/**
 * Sends the GPS fixes waiting to be sent to the GPS url of the system parameters, as
 * {"header": {...}, "geoPositions": [...]}, and deletes the ones the server answers as stored:
 * {"storedIds": [id, ...]}. A failed request keeps every fix for the next time.
 */
public class GeoPositionSyncController {

	private final Context context;

	public GeoPositionSyncController(Context context) {
		this.context = context;
	}

	public void sync() {
		GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(context);
		List<GeoPositionHistorical> geoPositions = geoPositionHistoricalService.retrieveUniqueHistoricalsToSend();
		// With nothing to send, no request is made at all, not even an empty one.
		if (geoPositions.isEmpty()) {
			return;
		}

		Gson gson = new Gson();
		JsonObject request = new JsonObject();
		request.add("header", gson.toJsonTree(new SyncHeaderService(context).createHeader(0, true)));
		request.add("geoPositions", gson.toJsonTree(geoPositions));

		HttpConnector httpConnector = new HttpConnector(context);
		httpConnector.addRequestProperty("Content-Type", "application/json");
		String url = new SystemParametersService(context).getSystemParameters().getGeoPositionUrl();
		// A null timeout falls back to the connector's own, 0 retries means a single attempt, and
		// false sends the body uncompressed.
		HttpConnectorResult result = httpConnector.connect(url, request.toString(), null, 0, false);
		if (!result.isSuccess()) {
			Log.e("uMovGeoPositionSync", result.getMessage());
			return;
		}

		StringBuilder storedIds = new StringBuilder();
		try {
			// A malformed answer throws JsonParseException and a non-object answer throws
			// IllegalStateException. A missing storedIds gives null, so the loop throws
			// NullPointerException; all three end in the log below.
			JsonObject response = JsonParser.parseString(result.getReceivedDataAsString()).getAsJsonObject();
			for (JsonElement id : response.getAsJsonArray("storedIds")) {
				// For example, {"storedIds":[4,9]} builds "4;9;", trailing separator included.
				storedIds.append(id.getAsLong()).append(';');
			}
		} catch (JsonParseException | IllegalStateException | NullPointerException e) {
			Log.e("uMovGeoPositionSync", "unknown response: " + result.getReceivedDataAsString());
			return;
		}
		// An empty storedIds array deletes nothing.
		if (storedIds.length() > 0) {
			geoPositionHistoricalService.deleteByIds(storedIds.toString());
		}
	}
}
