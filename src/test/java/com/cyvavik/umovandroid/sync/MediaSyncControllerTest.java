package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import syncserver.SyncServerStandIn;

/** A photo waiting to be sent reaches the server whole, in blocks, and leaves the device. */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncControllerTest {

	private SyncServerStandIn syncServer;
	private Activity activity;

	@Before
	public void startSyncServer() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		syncServer = SyncServerStandIn.start(new SettingsPropertiesService(activity).getSettingsProperties().getPort());
	}

	@After
	public void stopSyncServer() {
		syncServer.stop();
	}

	@Test
	public void photoIsUploadedInBlocksAndAssembled() throws Exception {
		Agent agent = new Agent();
		agent.setLogin("ana.demo");
		agent.setToken("token-ana");
		new AgentService(activity).create(agent);
		SystemParametersService systemParametersService = new SystemParametersService(activity);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		systemParameters.setSizePackageSync(256);
		systemParametersService.update(systemParameters);

		byte[] photo = new byte[700];
		for (int i = 0; i < photo.length; i++) {
			photo[i] = (byte) (i * 7);
		}
		File file = new File(activity.getFilesDir(), "front.jpg");
		Files.write(file.toPath(), photo);
		MediaHistorical mediaHistorical = new MediaHistorical();
		mediaHistorical.setId(31);
		mediaHistorical.setTaskId(5001);
		mediaHistorical.setActivityId(101);
		mediaHistorical.setIdentifier("photo-31");
		mediaHistorical.setMediaType(0);
		mediaHistorical.setFileNameWithPath(file.getAbsolutePath());
		MediaHistoricalReadyToBeSentService mediaService = new MediaHistoricalReadyToBeSentService(activity);
		mediaService.create(mediaHistorical);

		MediaSyncController mediaSyncController = MediaSyncController.getInstance(activity);
		mediaSyncController.startSync();
		long deadline = System.currentTimeMillis() + 10000;
		while (mediaSyncController.isSynchronizing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}

		Path received = syncServer.getMediaFile(31);
		assertArrayEquals(photo, Files.readAllBytes(received));
		assertEquals(0, mediaService.getRecordsCountThatCanBeSent());
		assertFalse(file.exists());
	}
}
