package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.cyvavik.umovandroid.model.Field;

/**
 * Opens the XML of a multimedia field: a URL goes to the app that handles it, XML text is shown in
 * a message titled by the field.
 */
public class ActionTTMultiMediaXMLButton extends LinkedAction {

	private final Field field;
	private final String answer;

	public ActionTTMultiMediaXMLButton(Activity activity, Field field, String answer) {
		super(activity);
		this.field = field;
		this.answer = answer;
	}

	@Override
	public void doAction() {
		if (TextUtils.isEmpty(answer)) {
			return;
		}
		if (URLUtil.isNetworkUrl(answer)) {
			getResult().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(answer)));
		} else {
			getResult().setMessage(new ActionMessage(field.getDescription(), answer));
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
