/*
 * Builds the sync header through SyncHeaderService, converts it to JSON with Gson, and reads
 * values by their serialized names, before and after the stored agent gets a token.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvavik.umovandroid.model.Agent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync header authenticates by the agent's token when there is one, else by login and password. */
@RunWith(RobolectricTestRunner.class)
public class SyncHeaderServiceTest {

	@Test
	public void tokenReplacesLoginAndPassword() {
		Application app = RuntimeEnvironment.getApplication();
		// A sticky battery broadcast with level 80 supplies the value the header reports as
		// batteryLevel.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		Agent agent = new Agent();
		agent.setLogin("ana.demo");
		agent.setPassword("secret");
		new AgentService(app).create(agent);

		// The first argument is what the header carries as stat, 2 here.
		JsonObject header = new Gson().toJsonTree(new SyncHeaderService(app).createHeader(2, true)).getAsJsonObject();
		assertEquals("ana.demo", header.get("login").getAsString());
		assertEquals("secret", header.get("password").getAsString());
		// Without a token, the token field is an empty string rather than missing.
		assertEquals("", header.get("ssoToken").getAsString());
		assertEquals(80, header.get("batteryLevel").getAsInt());

		agent.setToken("token-ana");
		// Updating the stored agent is enough, because a new service instance reads the token from
		// storage.
		new AgentService(app).update(agent);
		header = new Gson().toJsonTree(new SyncHeaderService(app).createHeader(2, true)).getAsJsonObject();
		// With a token, login and password are sent as empty strings.
		assertEquals("", header.get("login").getAsString());
		assertEquals("", header.get("password").getAsString());
		assertEquals("token-ana", header.get("ssoToken").getAsString());
		assertEquals(2, header.get("stat").getAsInt());
	}
}
