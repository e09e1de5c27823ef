/*
 * Opens a multimedia-field URL either in an external browser through an ACTION_VIEW intent set on
 * the result, or in a Chrome Custom Tab. A feature toggle can force the external browser for every
 * URL. Without it, URLs that ValidateUtils marks as YouTube links to open in an app go external,
 * and all other URLs use the custom tab.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.util.ValidateUtils;

public class ActionTTMultiMediaURLButton extends LinkedAction{

    private String url;

    public ActionTTMultiMediaURLButton(Activity activity, String url) {
        super(activity, true);
        this.url = url;
    }
    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {
        boolean forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser = new FeatureToggleService(getActivity()).getFeatureToggle().isForceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser();                 ;

        // The toggle is checked first, so when it is on the YouTube test is never reached.
        if(forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser){
            openUrlOnExternalBrowser();
        }else if (ValidateUtils.Companion.isYoutubeUrlOpenInApp(this.url) == false ) {
            openUrlOnChromeTab();
        } else {
            openUrlOnExternalBrowser();
        }

    }

    private void openUrlOnExternalBrowser() {
        // The intent is only placed on the result and is not started here. Uri.parse accepts the
        // string as given.
        getResult().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
    }

    private void openUrlOnChromeTab() {
        final TTChromeCustomTab chromeTab = new TTChromeCustomTab(getActivity(), this.url);
        chromeTab.initialize();
        // initialize runs on the calling thread, while run is posted to the main looper so the tab
        // opens on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                chromeTab.run();
            }
        });
    }

    @Override
    public void undoAction() {

    }
}
