package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * The web route planner at webRouterUrl. The page reads the schedules to route from the
 * WebRouter JavaScript object; going back shows the task list, narrowed to the routed tasks.
 */
public class ActivityWebRouter extends TTActionBarActivity {

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_view_md);
		setActionBarBackButton(getString(R.string.webRouterTitle), new ActionShowTasks(this));
		WebView webView = findViewById(R.id.webViewMd);
		new UMovUtils(this).addSettingsOnWebView(webView, new WebViewClient(), new WebChromeClient());
		webView.addJavascriptInterface(this, "WebRouter");
		webView.loadUrl(getIntent().getStringExtra("webRouterUrl"));
	}

	@JavascriptInterface
	public String getWebRouterData() {
		return TaskExecutionManager.getInstance().getWebRouterData();
	}
}
