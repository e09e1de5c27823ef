/*
 * Input method for NFC fields. A click on its gray NFC icon calls read, which opens
 * WaitingNFCActivity for a result under the field's order index, or 0 without a field, so the
 * caller's onActivityResult can match the tag read to the field.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

public class NFCInputMethod implements InputMethodInterface, View.OnClickListener {
    private Field field;
    private Activity activity;

    public NFCInputMethod(Activity activity, Field field) {
        this.field = field;
        this.activity = activity;
    }

    @Override
    public void read() {
        final Intent intent = new Intent(activity, WaitingNFCActivity.class);
        activity.startActivityForResult(intent, field == null ? 0 : field.getOrderIndex());
    }

    @Override
    public void onClick(View v) {
        read();
    }

    @Override
    public void setImageResource(ImageButton imageButton) {
        imageButton.setImageResource(R.drawable.icon_nfc_gray);
    }

    @Override
    public void setOnClickListener(ImageButton imageButton) {
        imageButton.setOnClickListener(this);
    }

}
