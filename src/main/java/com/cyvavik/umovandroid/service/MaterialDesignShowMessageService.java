/*
 * Shows modal alert dialogs from any thread. Each public show method checks whether the caller
 * runs on the main looper. If not, it posts the work to a main-thread Handler and returns null;
 * otherwise it builds and returns the dialog at once. Building goes through
 * createAlertDialogBuilder, then adds buttons whose listeners run the caller's Runnable, then
 * calls showAlertDialog. That method recolors the buttons, applies cancelability, shows the dialog
 * only while the activity is alive, then attaches the message click listener and linkifies web
 * URLs. One shared instance lives in a static field, created lazily by getInstance and cleared by
 * releaseInstance.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.CustomViewOnMessageDialogInterface;

public class MaterialDesignShowMessageService {

    /**
     * Bound to the main looper, so posting to it moves a show request from a background thread
     * onto the UI thread.
     */
    private final Handler mainHandler;

    /**
     * Created on the first getInstance call; after releaseInstance sets it to null, the next
     * getInstance builds a fresh one with a new Handler.
     */
    private static MaterialDesignShowMessageService instance;

    private MaterialDesignShowMessageService() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null or empty title falls back to the localized "general.message". Only the first
     * custom-view provider is used, and only when it is non-null; in that case the message string
     * is ignored. The builder starts non-cancelable, but showAlertDialog later applies its own
     * flag to the created dialog.
     */
    private AlertDialog.Builder createAlertDialogBuilder(Activity activity, String title, String message, CustomViewOnMessageDialogInterface... customViewOnMessageDialogInterfaces) {
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(TextUtils.isEmpty(title) ? LanguageService.getValue(activity, "general.message") : title);
        alertDialogBuilder.setCancelable(false);
        if(customViewOnMessageDialogInterfaces != null && customViewOnMessageDialogInterfaces.length > 0 && customViewOnMessageDialogInterfaces[0] != null){
            alertDialogBuilder.setView(customViewOnMessageDialogInterfaces[0].getCustomView());
        }
        else {
            alertDialogBuilder.setMessage(message);
        }
        return alertDialogBuilder;
    }

    /**
     * Runs after show() so the dialog's views exist. A null TextView (for example when a custom
     * view replaced the message) makes this a no-op. The text is replaced by a SpannableString
     * carrying web URL spans, and LinkMovementMethod makes those spans react to taps.
     */
    private void createTextViewWithLinkify(Activity activity, AlertDialog alertDialog) {
        TextView textView = alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString linkSpannable = new SpannableString(textView.getText());
            Linkify.addLinks(linkSpannable, Linkify.WEB_URLS);
            textView.setText(linkSpannable);
            textView.setLinkTextColor(activity.getResources().getColor(R.color.blue_1));
        }
    }

    /**
     * Lazy creation with a plain null check; callers reach the same instance until releaseInstance
     * is called.
     */
    public static MaterialDesignShowMessageService getInstance(){
        if(instance==null){
            instance = new MaterialDesignShowMessageService();
        }
        return instance;
    }

    /**
     * Also called after show(), since the message view is looked up on the live dialog; a null
     * listener or a missing message view leaves it untouched.
     */
    private void setMessageTextViewClickListener(final AlertDialog material, final View.OnClickListener onClickListener) {
        if(onClickListener != null) {
            TextView messageView = material.findViewById(android.R.id.message);
            if (messageView != null)
                messageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * The order matters. The onShow listener is registered before show() so the button recolor
     * runs when the dialog appears. The cancel flag set here overrides the builder's false. If the
     * activity is finishing or destroyed, the dialog is created but never shown, and it is still
     * returned. Any exception from show or the steps after it is recorded to Crashlytics and
     * printed, not rethrown.
     */
    private AlertDialog showAlertDialog(final Activity activity, AlertDialog.Builder builder, boolean cancelable, final View.OnClickListener onMessageClickListener) {
        AlertDialog alertDialog = builder.create();
        paintAlertDialogButtonsWithPrimaryColorTheme(activity, alertDialog);
        alertDialog.setCancelable(cancelable);
        if(isRunningActivity(activity)){
            try {
                alertDialog.show();
                setMessageTextViewClickListener(alertDialog, onMessageClickListener);
                createTextViewWithLinkify(activity, alertDialog);
            }
            catch (Exception ex){
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
        return alertDialog;
    }

    /**
     * Confirmation dialogs are always non-cancelable, so only a button can close them. A null or
     * empty yes/no label falls back to the localized default; a custom view takes the message's place.
     */
    private AlertDialog showConfirmationMessageNow(Activity activity, String title, String msg, String optionYesMessage, String optionNoMessage, final Runnable OnYes, final Runnable OnNo, String optionCancelMessage, CustomViewOnMessageDialogInterface... customViewOnMessageDialogInterfaces) {
        // Confirmation dialogs never get a message click listener; null is passed below.
        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilder(activity, title, msg, customViewOnMessageDialogInterfaces);
        alertDialogBuilder.setPositiveButton(TextUtils.isEmpty(optionYesMessage) ? LanguageService.getValue(activity, "general.yes") : optionYesMessage,
                executeRunnableOnDismissDialog(OnYes));
        alertDialogBuilder.setNegativeButton(TextUtils.isEmpty(optionNoMessage) ? LanguageService.getValue(activity, "general.no") : optionNoMessage,
                executeRunnableOnDismissDialog(OnNo));
        // A null cancel label means no neutral button at all, while an empty string adds one
        // labeled with the localized "general.cancel". Its listener is null, so it closes the
        // dialog without running OnYes or OnNo.
        if(optionCancelMessage != null){
            alertDialogBuilder.setNeutralButton(TextUtils.isEmpty(optionCancelMessage) ? LanguageService.getValue(activity, "general.cancel") : optionCancelMessage, null);
        }

        return showAlertDialog(activity, alertDialogBuilder, false, null);
    }

    /**
     * There is a single button labeled with the localized "general.ok". When isCancelable is true,
     * the dialog can be closed without pressing it, and OnOk does not run in that case.
     */
    private AlertDialog showSimpleMessageNow(Activity activity, String title, String msg, final Runnable OnOk, final boolean isCancelable, final View.OnClickListener onMessageClickListener, CustomViewOnMessageDialogInterface... customViewOnMessageDialogInterfaces) {
        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilder(activity, title, msg, customViewOnMessageDialogInterfaces);
        alertDialogBuilder.setPositiveButton(LanguageService.getValue(activity,"general.ok"),
                executeRunnableOnDismissDialog(OnOk));
        return showAlertDialog(activity, alertDialogBuilder, isCancelable, onMessageClickListener);
    }

    public AlertDialog showConfirmationMessage(final Activity activity, final String title, final String message, final String optionYesMessage, final String optionNoMessage, final Runnable OnYes, final Runnable OnNo) {
        // The trailing null fills optionCancelMessage, so no neutral button is added, and the
        // empty varargs mean the plain message text is used.
        return showConfirmationMessage(activity, title, message, optionYesMessage, optionNoMessage, OnYes, OnNo, null);
    }

    public AlertDialog showSimpleMessage(final Activity activity, final String title, final String msg, final Runnable OnOk, final boolean isCancelable, final View.OnClickListener onMessageClickListener, final CustomViewOnMessageDialogInterface... customViewOnMessageDialogInterfaces) {
        // From a background thread the dialog does not exist yet when this returns, so callers get
        // null and must tolerate it. On the main thread the built dialog is returned.
        if(shouldPostExecute()){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showSimpleMessageNow(activity, title, msg, OnOk, isCancelable, onMessageClickListener, customViewOnMessageDialogInterfaces);
                }
            });
            return null;
        }
        else{
            return showSimpleMessageNow(activity, title, msg, OnOk, isCancelable, onMessageClickListener, customViewOnMessageDialogInterfaces);
        }
    }

    public AlertDialog showConfirmationMessage(final Activity activity, final String title, final String message, final String optionYesMessage, final String optionNoMessage, final Runnable OnYes, final Runnable OnNo, final String optionCancelMessage, final CustomViewOnMessageDialogInterface... customViewOnMessageDialogInterfaces) {
        // Same thread hop as showSimpleMessage: posted from a background thread with a null
        // return, built directly on the main thread.
        if(shouldPostExecute()){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showConfirmationMessageNow(activity, title, message, optionYesMessage, optionNoMessage, OnYes, OnNo, optionCancelMessage, customViewOnMessageDialogInterfaces);
                }
            });
            return null;
        }
        else{
            return showConfirmationMessageNow(activity, title, message, optionYesMessage, optionNoMessage, OnYes, OnNo, optionCancelMessage, customViewOnMessageDialogInterfaces);
        }
    }

    /**
     * Adapts an optional Runnable to a button listener; a null Runnable yields a button that only
     * closes the dialog.
     */
    private DialogInterface.OnClickListener executeRunnableOnDismissDialog(final Runnable runnable){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(runnable != null){
                    runnable.run();
                }
            }
        };
    }

    /**
     * False once the activity is finishing or destroyed, so no window is attached to an activity
     * that is going away.
     */
    private boolean isRunningActivity(Activity activity){
        return !(activity.isFinishing() || activity.isDestroyed());
    }

    /**
     * Button colors are set in onShow because getButton yields the buttons only once the dialog is
     * shown. The null checks cover dialogs without a negative button, such as the simple message.
     */
    private void paintAlertDialogButtonsWithPrimaryColorTheme(final Activity activity, AlertDialog alertDialog) {
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog)
            {
                AlertDialog dialogObj = (AlertDialog)dialog;
                Button positiveButton = dialogObj.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = dialogObj.getButton(AlertDialog.BUTTON_NEGATIVE);

                if (positiveButton != null) positiveButton.setTextColor(ContextCompat.getColor(activity, R.color.black_1));
                if (negativeButton != null) negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.black_1));
            }
        });
    }

    public static void releaseInstance() {
        instance = null;
    }

    private boolean shouldPostExecute() {
        // True for any thread whose looper differs from the main one, including threads with no
        // looper, where myLooper() is null.
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
