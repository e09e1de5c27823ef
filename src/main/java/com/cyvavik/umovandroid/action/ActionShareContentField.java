package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.type.ShareContentFieldType;

/**
 * Shares the content of a field as text with the app the user picks. Callers run doAction
 * directly, so the share sheet is started here.
 */
public class ActionShareContentField extends LinkedAction {

	private final String content;
	private final ShareContentFieldType shareContentFieldType;

	public ActionShareContentField(Activity activity, String content, ShareContentFieldType shareContentFieldType) {
		super(activity);
		this.content = content;
		this.shareContentFieldType = shareContentFieldType;
	}

	@Override
	public void doAction() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, content);
		getActivity().startActivity(Intent.createChooser(share, shareContentFieldType == ShareContentFieldType.SHARE_MULTIMEDIA_URL ? content : null));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
