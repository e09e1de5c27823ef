package com.cyvavik.umovandroid.imageloader;

/**
 * Load state of one image: started, then success or error.
 */
public interface ImageLoaderListener {

    void onLoadStarted();

    void onLoadSuccess();

    void onLoadError();
}
