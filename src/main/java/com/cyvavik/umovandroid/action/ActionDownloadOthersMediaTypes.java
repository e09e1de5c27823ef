package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.io.File;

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
			if (!multimediaLinksService.download(url, file)) {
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
