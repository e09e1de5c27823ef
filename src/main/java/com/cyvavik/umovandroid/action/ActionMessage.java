package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Message shown by the ActionExecuter when an action ends. A CONFIRMATION message asks yes or no;
 * any other type only informs. The callback, when given, hears how the dialog was closed.
 */
public class ActionMessage {

    private final String title;
    private final String text;
    private final ActionMessageType type;
    private final ActionMessageCallback callback;
    private CustomViewOnMessageDialogInterface customView;

    public ActionMessage(String title, String text) {
        this(title, text, ActionMessageType.INFORMATION, null);
    }

    public ActionMessage(String title, String text, ActionMessageCallback callback) {
        this(title, text, ActionMessageType.INFORMATION, callback);
    }

    public ActionMessage(String title, String text, ActionMessageType type, ActionMessageCallback callback) {
        this.title = title;
        this.text = text;
        this.type = type;
        this.callback = callback;
    }

    public ActionMessageCallback getCallback() {
        return callback;
    }

    public CustomViewOnMessageDialogInterface getCustomView() {
        return customView;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public ActionMessageType getType() {
        return type;
    }

    public void setCustomView(CustomViewOnMessageDialogInterface customView) {
        this.customView = customView;
    }

    /**
     * ok is true for the OK or yes button and false for no.
     */
    public interface ActionMessageCallback {
        void onMessageDismissed(boolean ok);
    }
}
