/*
 * WebView that turns a short touch into a click, so click listeners set on it fire even though web
 * content normally handles touches itself. onTouchEvent records the press time on ACTION_DOWN and
 * calls performClick on ACTION_UP when less than MAX_CLICK_DURATION has passed. It returns true
 * for every event without calling WebView's own touch handling.
 */
package com.cyvavik.umovandroid.view.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.Calendar;

/**
 * Esta classe define um WebView que, caso seja clicado, o evento do OnClick será disparado.
 * Um toque é tratado como clique quando dura menos de MAX_CLICK_DURATION milissegundos.
 */
public class UMovWebView extends WebView {

    private long startClickTime;
    private static final int MAX_CLICK_DURATION = 200;

    public UMovWebView(Context context) {
        super(context);
    }

    public UMovWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UMovWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UMovWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Press time in wall-clock milliseconds, compared on release.
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            }

            case MotionEvent.ACTION_UP: {
                Calendar calendar = Calendar.getInstance();

                long clickDuration = calendar.getTimeInMillis() - startClickTime;
                // For example, a press at 1000 ms and release at 1150 ms lasts 150 ms and clicks,
                // while a release at 1250 ms (250 ms) does not.
                if (clickDuration < MAX_CLICK_DURATION) {
                    super.performClick();
                }
            }
        }

        // The event is reported as handled whatever its action, and super.onTouchEvent is never
        // called.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
