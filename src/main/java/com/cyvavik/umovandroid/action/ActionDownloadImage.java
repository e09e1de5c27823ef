/*
 * Sets an image view from a URL through MultimediaLinksService, passing the default image URL and
 * the listener along with it.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.widget.ImageView;

import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

/**
 * Loads an image URL into a view, or the default image URL when the URL is empty or fails. The
 * listener hears the load state.
 */
public class ActionDownloadImage extends LinkedAction {

	/**
	 * All five values come from the constructor and are used only when doAction posts the load.
	 */
	private final String url;
	private final ImageView imageView;
	private final ImageLoaderListener imageLoaderListener;
	private final MultimediaLinksService multimediaLinksService;
	private final String defaultImageUrl;

	public ActionDownloadImage(Activity activity, String url, ImageView imageView, ImageLoaderListener imageLoaderListener,
							   MultimediaLinksService multimediaLinksService, String defaultImageUrl) {
		super(activity);
		this.url = url;
		this.imageView = imageView;
		this.imageLoaderListener = imageLoaderListener;
		this.multimediaLinksService = multimediaLinksService;
		this.defaultImageUrl = defaultImageUrl;
	}

	@Override
	public void doAction() {
		// The load is posted to the UI thread because it sets the ImageView, which Android allows
		// only on that thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				multimediaLinksService.setImageByUrlOrDefaultImage(defaultImageUrl, url, imageView, true, imageLoaderListener, 0, 0, 0, null);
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
