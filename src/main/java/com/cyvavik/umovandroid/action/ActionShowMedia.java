package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvavik.umovandroid.service.MultimediaLinksService;

/**
 * Shows a media full screen in the app of the device for its type: the downloaded file when it is
 * on the compilation path, otherwise its URL.
 */
public class ActionShowMedia extends LinkedAction {

	private final String multimediaId;
	private final String url;
	private final String subType;

	public ActionShowMedia(Activity activity, String multimediaId, String url, String subType) {
		super(activity);
		this.multimediaId = multimediaId;
		this.url = url;
		this.subType = subType;
	}

	@Override
	public void doAction() {
		final MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getActivity());
		if (multimediaLinksService.mediaExistsOnCompilationPath(multimediaId)) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					multimediaLinksService.openMultimediaFile(multimediaLinksService.getFile(multimediaId), url, subType);
				}
			});
		} else if (!TextUtils.isEmpty(url)) {
			getResult().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
