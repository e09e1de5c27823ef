/*
 * Builds an intent for the analytical query screen, with the given public link under the extra key
 * that screen's companion gives, and sets it as the result. The link is not checked, so null or
 * empty is passed as is.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryResultByUrlPublic;

/**
 * Opens the analytical query page of a task at its public link.
 */
public class ActionShowPublicLinkUrlFromTask extends LinkedAction {

	private final String publicLinkUrl;

	public ActionShowPublicLinkUrlFromTask(Activity activity, String publicLinkUrl) {
		super(activity, false);
		this.publicLinkUrl = publicLinkUrl;
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(getActivity(), ActivityAnaliticalQueryResultByUrlPublic.class);
		intent.putExtra(ActivityAnaliticalQueryResultByUrlPublic.Companion.getURL_PUBLIC_FROM_HISTORICAL(), publicLinkUrl);
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
