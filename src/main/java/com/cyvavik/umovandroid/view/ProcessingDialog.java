package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.cyvavik.instore.R;

/**
 * The "please wait" dialog of a running action. It may be driven from any thread: every change
 * is made on the UI thread of its activity, where the dialog is built on the first show. Mode 0
 * shows the text given with it; any other mode shows the general processing text.
 */
public class ProcessingDialog {

    private static final byte WITHOUT_MODE = -1;

    private final Activity activity;
    private ProgressDialog progressDialog;
    private byte mode = WITHOUT_MODE;
    private String message;

    public ProcessingDialog(Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog goes with its screen, also when the screen has closed meanwhile.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException windowRemovedWithItsScreen) {
                        // a device removes the window of a destroyed screen's dialog itself
                    }
                }
            }
        });
    }

    public void setMode(byte mode) {
        setMode(mode, null);
    }

    public void setMode(byte mode, String text) {
        this.mode = mode;
        this.message = mode == 0 && !TextUtils.isEmpty(text) ? text : activity.getString(R.string.processingDialogMessage);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(withoutMode() ? activity.getString(R.string.processingDialogMessage) : message);
                progressDialog.show();
            }
        });
    }

    public boolean withoutMode() {
        return mode == WITHOUT_MODE;
    }
}
