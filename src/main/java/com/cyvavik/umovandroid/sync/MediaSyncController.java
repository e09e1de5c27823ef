package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MediaSyncResult;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads, on its own thread, the media files that can be sent: each file in numbered blocks of
 * the sync package size (SalvarFoto.json), each block with the sum of its bytes as checksum, then
 * the request to assemble it (MontarFoto.json). Progress is stored after every block, so an
 * interrupted upload resumes at the next block. One upload runs at a time.
 */
public class MediaSyncController {

	private static MediaSyncController instance;

	private Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MediaCallbackToShowStatusOnTasksScreen mediaCallbackToShowStatusOnTasksScreen;
	private boolean synchronizing;

	private MediaSyncController(Context context) {
		this.context = context;
	}

	/**
	 * The one controller, working with the application of the given context.
	 */
	public static synchronized MediaSyncController getInstance(Context context) {
		if (instance == null) {
			instance = new MediaSyncController(context.getApplicationContext());
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setMediaCallbackToShowStatusOnTasksScreen(MediaCallbackToShowStatusOnTasksScreen mediaCallbackToShowStatusOnTasksScreen) {
		this.mediaCallbackToShowStatusOnTasksScreen = mediaCallbackToShowStatusOnTasksScreen;
	}

	public MediaCallbackToShowStatusOnTasksScreen getMediaCallbackToShowStatusOnTasksScreen() {
		return mediaCallbackToShowStatusOnTasksScreen;
	}

	public synchronized boolean isSynchronizing() {
		return synchronizing;
	}

	/**
	 * Does nothing while an upload is running.
	 */
	public synchronized void startSync() {
		if (synchronizing) {
			return;
		}
		synchronizing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendMedias();
				} finally {
					synchronized (MediaSyncController.this) {
						synchronizing = false;
					}
					showStatus(0);
				}
			}
		}).start();
	}

	private void sendMedias() {
		MediaHistoricalReadyToBeSentService service = new MediaHistoricalReadyToBeSentService(context);
		int packageSize = new SystemParametersService(context).getSystemParameters().getSizePackageSync();
		List<MediaHistorical> medias = service.retrieveRecordsThatCanBeSent().getQueryResult();

		for (int i = 0; i < medias.size(); i++) {
			MediaHistorical mediaHistorical = medias.get(i);
			showStatus(i + 1);
			byte[] data;
			try {
				data = Files.readAllBytes(new File(mediaHistorical.getFileNameWithPath()).toPath());
			} catch (IOException e) {
				Log.e("uMovMediaSync", "media file not readable: " + mediaHistorical.getFileNameWithPath());
				continue;
			}
			if (sendPackages(service, mediaHistorical, data, packageSize, i + 1, medias.size())) {
				service.mountMedia(mediaHistorical);
			}
		}
	}

	/**
	 * True when every block reached the server and the media is still to be assembled.
	 */
	private boolean sendPackages(MediaHistoricalReadyToBeSentService service, MediaHistorical mediaHistorical, byte[] data,
								 int packageSize, int mediaNumber, int mediasCount) {
		int packagesCount = service.calculatePackagesCountToSendMedia(mediaHistorical, packageSize, data);
		for (int packageNumber = mediaHistorical.getLastPackageSent() + 1; packageNumber <= packagesCount; packageNumber++) {
			Log.i("uMovMediaSync", service.createMediaSyncStatus(mediaNumber, mediasCount, packageNumber, packagesCount, packageSize).toString());
			int offset = mediaHistorical.getBytesSent();
			byte[] block = Arrays.copyOfRange(data, offset, Math.min(offset + packageSize, data.length));
			MediaSyncResult result = service.synchronizePackage(mediaHistorical, packageNumber, block, sumOfBytes(block));
			if (!result.getStatus() || result.getExcludeImage()) {
				return false;
			}
		}
		return true;
	}

	private long sumOfBytes(byte[] block) {
		long sum = 0;
		for (byte b : block) {
			sum += b & 0xFF;
		}
		return sum;
	}

	/**
	 * 0 dismisses the status.
	 */
	private void showStatus(final int currentMediaNumber) {
		final MediaCallbackToShowStatusOnTasksScreen callback = mediaCallbackToShowStatusOnTasksScreen;
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (currentMediaNumber == 0) {
					callback.dismissMediaStatus();
				} else {
					callback.showMediaStatus(currentMediaNumber);
				}
			}
		});
	}
}
