/*
 * Two NFC tests deliver ACTION_NDEF_DISCOVERED intents to screens that are already running,
 * through newIntent, each carrying a Tag built by ndefTag. The first sends a JSON MIME record with
 * the login data to the login screen, with an AuthServerStandIn answering, and waits until the
 * stored agent has a token. The second sends a text record to WaitingNFCActivity and checks that
 * it finishes with RESULT_OK and the record's text under SCAN_RESULT.
 */
package com.cyvavik.umovandroid.view;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import authserver.AuthServerStandIn;

/**
 * NFC tags: where the settings read the login from NFC, a tag with the login data logs in on the
 * login screen; the screen a field's NFC input opens hands back the text of a tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

	@Test
	public void aTagWithTheLoginDataLogsIn() throws Exception {
		// A sticky ACTION_BATTERY_CHANGED with a level is put in place before the login, so any
		// code that reads the sticky battery intent gets one.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		SettingsProperties settings = new SettingsPropertiesService(RuntimeEnvironment.getApplication()).getSettingsProperties();
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(settings.getAuthUrl()).getPort());
		try {
			// setup() brings the screen up first, so the tag arrives at a running activity as a
			// new intent.
			ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();

			// The intent's MIME type matches the record's type, application/json.
			controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("application/json")
					.putExtra(NfcAdapter.EXTRA_TAG, ndefTag(NdefRecord.createMime("application/json",
							"{\"workspace\":\"demo\",\"user\":\"ana\",\"password\":\"ana123\"}".getBytes(StandardCharsets.UTF_8)))));

			AgentService agentService = new AgentService(controller.get());
			// read once: the login success stores the agent again while this waits
			Agent agent = waitFor(() -> {
				Agent currentAgent = agentService.getCurrentAgent();
				// An empty token counts as not logged in yet, and returning null keeps the wait
				// going.
				return TextUtils.isEmpty(currentAgent.getToken()) ? null : currentAgent;
			});
			// Only the start of the token is fixed by this check.
			assertTrue(agent.getToken().startsWith("1e"));
		} finally {
			authServer.stop();
		}
	}

	@Test
	public void theWaitingScreenHandsBackTheTextOfATag() throws Exception {
		// This test needs no server, because the screen only hands the tag's text back.
		ActivityController<WaitingNFCActivity> controller = Robolectric.buildActivity(WaitingNFCActivity.class).setup();

		controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_TAG, ndefTag(NdefRecord.createTextRecord("en", "SHELF 42"))));

		// The screen must have set its result before finishing; shadowOf reads it without another
		// activity receiving it.
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		assertEquals("SHELF 42", shadowOf(controller.get()).getResultIntent().getStringExtra(WaitingNFCActivity.SCAN_RESULT));
	}

	/** A tag as the NFC service hands it over: NDEF technology with its message already read. */
	private static Tag ndefTag(NdefRecord record) throws Exception {
		// The record is wrapped in a message and stored in the extras under the keys that
		// android.nfc.tech.Ndef reads from a tag, so the tag carries the message as if it had
		// already been read.
		NdefMessage message = new NdefMessage(record);
		Bundle ndef = new Bundle();
		ndef.putParcelable("ndefmsg", message);
		ndef.putInt("ndefmaxlength", 512);
		ndef.putInt("ndefcardstate", 1);
		ndef.putInt("ndeftype", 2);
		int ndefTechnology = 6;
		// createMockTag is a hidden method and is reached by reflection. Its technology and extras
		// arrays run in parallel, so the single technology is paired with the single ndef bundle,
		// and the byte array is the tag id.
		return (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
				.invoke(null, new byte[] {1, 2, 3, 4}, new int[] {ndefTechnology}, new Bundle[] {ndef}, 0L);
	}
}
