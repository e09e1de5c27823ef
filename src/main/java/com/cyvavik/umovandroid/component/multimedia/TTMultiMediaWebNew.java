/*
 * Abstract web-page multimedia component. createView looks up the loading, error and reload views.
 * When the web opening mode is "W" it hides the multimedia button, sets up the embedded WebView
 * with MultimediaWebClient and loads the answer through updateMultimediaComponents; otherwise the
 * button keeps a caption if it is visible. Loading takes one of three paths: raw HTML for subtype
 * "H", a non-file image URL wrapped in a generated HTML page, or a plain URL load. The client
 * hides the loading overlay when a page finishes and shows the error page on a host-lookup
 * failure, which reloadButton retries.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * The class represents the multimedia with web page
 * 
 * @category View
 */
public abstract class TTMultiMediaWebNew extends TTMultiMediaNew {
	
	private ProgressBar progressBar;
	private TextView loadingText;
	private TextView weblinkText;
	private WebView webView;
	private LinearLayout errorPage;
	private TextView reloadButton;
	private LinearLayout progressLayout;
	private RelativeLayout loadingLayout;

	/**
	 * Main constructor of this class
	 * 
	 * @param field
	 * @param taskExecutionManager
	 */
	public TTMultiMediaWebNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View createView(Activity activity, boolean autoExecuteOptionsAction) {
		View view = super.createView(activity, autoExecuteOptionsAction);

		if (isComponentViewCreated()) {
			progressBar = (ProgressBar) view.findViewById(R.id.downloadingUrlProgressBar);
			// progressBar must be assigned first; the bar is tinted before any page starts
			// loading.
			paintProgressBarWithPrimaryColorTheme();
			loadingText = (TextView) view.findViewById(R.id.loadingUrlTextView);
			weblinkText = (TextView) view.findViewById(R.id.textBtnWeblink);
			errorPage = (LinearLayout) view.findViewById(R.id.errorPage);
			reloadButton = (TextView) view.findViewById(R.id.buttonReloadWebViewPage);
			loadingLayout = (RelativeLayout) view.findViewById(R.id.layoutLoadingUrl);
			progressLayout = (LinearLayout) view.findViewById(R.id.linearLayoutWithProgressBarsAndWebLinkButton);

			reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A retry goes through updateMultimediaComponents, which hides the error page
					// before it loads the answer again.
					realoadPage();
				}
			});
			
			if (getSectionField().getWebOpeningMode().equals("W")) {

				// The layout fields used here were all assigned above, so this call must stay
				// after those lookups.
				showLoadingUrl(view);

				multimediaButton.setVisibility(View.GONE);

				webView = (WebView) view.findViewById(R.id.ttMultimediaWebView);

				UMovUtils utils = new UMovUtils(activity);
				// The custom client is what later hides the loading overlay and shows errorPage; a
				// default client would leave the overlay up.
				utils.addSettingsOnWebView(webView, new MultimediaWebClient(), new WebChromeClient());

				webView.setVisibility(View.VISIBLE);
				setFocus(webView, autoExecuteOptionsAction);
				// webView is assigned just above; updateMultimediaComponents skips loading while
				// webView is null, so the order matters.
				updateMultimediaComponents();
			}
			// In mode "W" the button was hidden just above, so the caption appears only when the
			// button is still visible.
			if (multimediaButton.getVisibility() == View.VISIBLE) {
				weblinkText.setVisibility(View.VISIBLE);
				weblinkText.setText(activity.getResources().getString(R.string.btnWebLinkshowContent));
			}
		}

		return view;
	}

	private void loadOnMultimediaWebView(String answer) {
		// For subtype "H" the answer is HTML markup rendered with a null base URL; for example
		// "<p>Hi</p>" is shown as a paragraph, not fetched.
		if (getField().getSubType().equalsIgnoreCase("H")) {
			webView.loadDataWithBaseURL(null, answer, "text/html", "UTF-8", null);
		} else if (urlIsAnImage(answer) && !isLocalFileURI(answer)) {
			webView.loadDataWithBaseURL(null, mountHTMLToImage(answer), "text/html", "UTF-8", null);
		} else {
			webView.loadUrl(answer);
		}
	}

	private void showLoadingUrl(View view) {
		progressLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		loadingText.setText(view.getResources().getString(R.string.loadingUrlTTMultimediaWeb));
		loadingText.setTextColor(view.getResources().getColor(R.color.black_1));
	}

	private class MultimediaWebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// This runs after every page, including the about:blank loaded after an error, so the
			// overlay never stays over the error page.
			progressLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap map) {
			super.onPageStarted(view, url, map);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only host-lookup failures show errorPage; loading about:blank replaces the WebView's
			// own error content. Other error codes leave the page as it is.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
				webView.loadUrl("about:blank");
				errorPage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (getField().getSubType().equalsIgnoreCase("H")) {
				return false;
			} else if (urlIsAnImage(url)) {
				view.loadDataWithBaseURL(null, mountHTMLToImage(url), "text/html", "UTF-8", null);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	@SuppressLint("DefaultLocale")
	private boolean isLocalFileURI(String url) {
		if (url.toLowerCase().startsWith("file://")) {
			return true;
		}
		return false;
	}

	/**
	 * The image style stretches the image to the full view width.
	 */
	private String mountHTMLToImage(String url) {
		// The URL is HTML-encoded so a quote cannot end the src attribute. For example, a'b.png
		// becomes a&#39;b.png.
		return "<html> <head> <style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%;} </style> </head> <body> <img src='"
				+ TextUtils.htmlEncode(url) + "'/> </body> </html>";
	}

	private void paintProgressBarWithPrimaryColorTheme() {
		progressBar.getIndeterminateDrawable().setColorFilter(
				new CustomThemeService(activity5).getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
	}

	private boolean urlIsAnImage(String url) {
		// The match is case-sensitive and exact at the end, so "a.PNG" or "a.png?x=1" is not
		// treated as an image and goes to loadUrl.
		return url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png");
	}

	public void realoadPage() {
		updateMultimediaComponents();
	}

	@Override
	protected void updateMultimediaComponents() {
		super.updateMultimediaComponents();
		// webView stays null unless mode "W" ran in createView, so in other modes only the
		// parent's update happens.
		if (webView != null && webView.getVisibility() == View.VISIBLE) {
			errorPage.setVisibility(View.GONE);
			loadOnMultimediaWebView(getAnswer());
		}
	}
}
