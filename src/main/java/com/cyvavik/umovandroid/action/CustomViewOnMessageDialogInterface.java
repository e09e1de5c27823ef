package com.cyvavik.umovandroid.action;

import android.view.View;

/**
 * Gives the view a message dialog shows in place of its text. It is asked for on the UI thread,
 * when the dialog is built.
 */
public interface CustomViewOnMessageDialogInterface {
    View getCustomView();
}
