/*
 * Builds a WhatsApp send link from the phone number and the message, and returns it as an
 * ACTION_VIEW intent for the executer to start.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.umovandroid.model.WhatsAppMessageData;

/**
 * Hands the message of a finished activity to WhatsApp, addressed to its phone number.
 */
public class ActionSendWhatsAppMessage extends LinkedAction {

	private final WhatsAppMessageData whatsAppMessageData;

	public ActionSendWhatsAppMessage(Activity activity, WhatsAppMessageData whatsAppMessageData) {
		super(activity, false);
		this.whatsAppMessageData = whatsAppMessageData;
	}

	@Override
	public void doAction() {
		// appendQueryParameter encodes each value, so spaces or an ampersand in the message do not
		// break the query; "a&b" becomes a%26b.
		Uri uri = Uri.parse("https://api.whatsapp.com/send").buildUpon()
				.appendQueryParameter("phone", whatsAppMessageData.getPhoneNumber())
				.appendQueryParameter("text", whatsAppMessageData.getMessage())
				.build();
		// Only placed in the result; nothing is started here.
		getResult().setIntent(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
