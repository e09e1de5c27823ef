package com.cyvavik.umovandroid.action;

/**
 * Hears the closing of a message set through ActionResult.setMessage(String, OkCloseClickListener).
 */
public interface OkCloseClickListener {
    void onClick(boolean ok);
}
