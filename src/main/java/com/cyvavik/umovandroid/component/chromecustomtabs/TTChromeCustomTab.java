package com.cyvavik.umovandroid.component.chromecustomtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL for the user. Custom tabs are not part of this build, so the page goes to the app
 * that handles the URL (ACTION_VIEW).
 */
public class TTChromeCustomTab {

	private final Activity activity;
	private final String url;
	private Intent intent;

	public TTChromeCustomTab(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void initialize() {
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * Must run after initialize.
	 */
	public void run() {
		activity.startActivity(intent);
	}
}
