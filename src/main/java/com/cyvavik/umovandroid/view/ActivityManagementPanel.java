/*
 * Shows the management panel in a web view. onCreateBusiness sets up the view and starts
 * ActionLoadDataManagementPanel, and loadManagementPanel then loads the URL it is given.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionLoadDataManagementPanel;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * The management panel in a web view; its authorized dashboard URL is fetched when it opens.
 */
public class ActivityManagementPanel extends TTActionBarActivity {

	private WebView webView;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_view_md);
		setActionBarBackButton(getString(R.string.managementPanelTitle), new ActionBack(this));
		webView = findViewById(R.id.webViewMd);
		new UMovUtils(this).addSettingsOnWebView(webView, new WebViewClient(), new WebChromeClient());
		new ActionLoadDataManagementPanel(this).execute();
	}

	/**
	 * Uses the webView set in onCreateBusiness, so it must not be called before that method has
	 * run.
	 */
	public void loadManagementPanel(String url) {
		webView.loadUrl(url);
	}
}
