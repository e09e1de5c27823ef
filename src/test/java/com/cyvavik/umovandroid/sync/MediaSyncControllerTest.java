/*
 * Checks the media upload against a local sync server with Robolectric. Before each test, an agent
 * and a 700-byte photo file are stored as a MediaHistorical ready to be sent, and the package size
 * is set to 256 bytes. One test runs MediaSyncController and compares the file the server
 * assembled with the original. The other first sends blocks by hand through synchronizePackage,
 * with one bad checksum, and then lets the controller finish. JUnit builds a new instance for each
 * test, so the fields here start fresh every time.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.util.Arrays;

import syncserver.SyncServerStandIn;

/** A photo waiting to be sent reaches the server whole, in blocks, and leaves the device; an interrupted upload resumes. */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncControllerTest {

	private SyncServerStandIn syncServer;
	private Activity activity;

	@Before
	public void startSyncServer() throws Exception {
		// A set-up Activity is the context for every service and for the controller. The server is
		// started before the photo is stored, on the port read from the settings properties.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		syncServer = SyncServerStandIn.start(new SettingsPropertiesService(activity).getSettingsProperties().getPort());
		storePhotoWaitingToBeSent();
	}

	@After
	public void stopSyncServer() {
		syncServer.stop();
	}

	private final byte[] photo = new byte[700];
	private File file;
	private MediaHistorical mediaHistorical;
	private MediaHistoricalReadyToBeSentService mediaService;

	private void storePhotoWaitingToBeSent() throws Exception {
		Agent agent = new Agent();
		agent.setLogin("ana.demo");
		agent.setToken("token-ana");
		new AgentService(activity).create(agent);
		SystemParametersService systemParametersService = new SystemParametersService(activity);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		// With a package size of 256, the 700 bytes go out as blocks of 256, 256 and 188 bytes.
		// This matches the two 256-byte blocks that the resume test slices by hand.
		systemParameters.setSizePackageSync(256);
		systemParametersService.update(systemParameters);

		// Each byte is i * 7 truncated to a byte. For example, i = 20 gives 140, which is stored
		// as -116, so the content is not a run of zeros and a misplaced block would change the
		// file.
		for (int i = 0; i < photo.length; i++) {
			photo[i] = (byte) (i * 7);
		}
		file = new File(activity.getFilesDir(), "front.jpg");
		Files.write(file.toPath(), photo);
		mediaHistorical = new MediaHistorical();
		// Id 31 is the key the server is later asked for with getMediaFile(31).
		mediaHistorical.setId(31);
		mediaHistorical.setTaskId(5001);
		mediaHistorical.setActivityId(101);
		mediaHistorical.setIdentifier("photo-31");
		mediaHistorical.setMediaType(0);
		mediaHistorical.setFileNameWithPath(file.getAbsolutePath());
		mediaService = new MediaHistoricalReadyToBeSentService(activity);
		mediaService.create(mediaHistorical);
	}

	@Test
	public void photoIsUploadedInBlocksAndAssembled() throws Exception {
		uploadAndWait();

		Path received = syncServer.getMediaFile(31);
		assertArrayEquals(photo, Files.readAllBytes(received));
		// A count of 0 means the record was removed once the upload finished. The next assertion
		// shows that the local file was removed as well.
		assertEquals(0, mediaService.getRecordsCountThatCanBeSent());
		assertFalse(file.exists());
	}

	/** Block 1 reached the server, block 2 arrived damaged: the next upload goes on from block 2. */
	@Test
	public void interruptedUploadResumesAtTheBlockThatFailed() throws Exception {
		byte[] block1 = Arrays.copyOfRange(photo, 0, 256);
		byte[] block2 = Arrays.copyOfRange(photo, 256, 512);
		// Block numbers start at 1, and each block is sent with the sum of its unsigned bytes.
		// Block 1 is accepted. Block 2 is sent with its sum plus 1, which is rejected, so the
		// stored progress stays at block 1 and 256 bytes.
		assertTrue(mediaService.synchronizePackage(mediaHistorical, 1, block1, sum(block1)).getStatus());
		assertFalse(mediaService.synchronizePackage(mediaHistorical, 2, block2, sum(block2) + 1).getStatus());
		MediaHistorical stored = mediaService.retrieveRecordsThatCanBeSent().getQueryResult().get(0);
		assertEquals(1, stored.getLastPackageSent());
		assertEquals(256, stored.getBytesSent());

		uploadAndWait();

		// The whole photo matches after the second upload. This shows that blocks 2 and 3 were
		// appended to the block 1 already on the server, which holds the photo under id 31.
		assertArrayEquals(photo, Files.readAllBytes(syncServer.getMediaFile(31)));
		assertEquals(0, mediaService.getRecordsCountThatCanBeSent());
	}

	/**
	 * The checksum adds each byte as an unsigned value through b & 0xFF. For example, the byte
	 * -116 counts as 140, not -116.
	 */
	private static long sum(byte[] block) {
		long sum = 0;
		for (byte b : block) {
			sum += b & 0xFF;
		}
		return sum;
	}

	/**
	 * Polls isSynchronizing every 20 ms and gives up after 10 seconds without failing. A timeout
	 * therefore only shows up through the assertions that follow.
	 */
	private void uploadAndWait() throws InterruptedException {
		MediaSyncController mediaSyncController = MediaSyncController.getInstance(activity);
		mediaSyncController.startSync();
		long deadline = System.currentTimeMillis() + 10000;
		while (mediaSyncController.isSynchronizing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
	}
}
