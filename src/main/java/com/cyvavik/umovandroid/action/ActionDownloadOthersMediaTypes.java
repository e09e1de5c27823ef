package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF, video, audio or other file of a multimedia field to the compilation path,
 * unless it is there already, and reports to the callback on the UI thread. The callback opens
 * the file by the sub type.
 */
public class ActionDownloadOthersMediaTypes extends LinkedAction {

	private final String url;
	private final MultimediaLinksService.MediaDownloadCallback callback;

	public ActionDownloadOthersMediaTypes(Activity activity, String url, String subType, MultimediaLinksService.MediaDownloadCallback callback) {
		super(activity);
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void doAction() {
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getActivity());
		String multimediaId = multimediaLinksService.getMultimediaId(url).getMultimediaId();
		if (multimediaId == null) {
			notifyError();
			return;
		}
		final File file = multimediaLinksService.getFile(multimediaId);
		if (!file.exists()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onDowloadProgress();
				}
			});
			if (!download(file)) {
				notifyError();
				return;
			}
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onDownloadSuccess(file);
			}
		});
	}

	/**
	 * Writes to a partial file first, so a failed download leaves nothing under the media's name.
	 */
	private boolean download(File file) {
		File partial = new File(file.getAbsolutePath() + ".part");
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			}
			return partial.renameTo(file);
		} catch (Exception e) {
			partial.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void notifyError() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onDownloadError();
			}
		});
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
