/*
 * Gives a field the tip icon as its input button; a click, or a direct call to read, shows a
 * message built from the field's description and tip.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

/**
 * Field without a special input: its button shows the field's tip.
 */
public class DefaultInputMethod implements InputMethodInterface, View.OnClickListener {
	private final Activity activity;
	private final Field field;

	public DefaultInputMethod(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}

	@Override
	public void read() {
		// The button's listener is this object, so every click ends up here through onClick.
		MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity, field.getDescription(), field.getTip(), null, true, null);
	}

	@Override
	public void onClick(View v) {
		read();
	}

	@Override
	public void setImageResource(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.icon_tip);
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		// Registers this instance itself, so the activity and field given at construction are the
		// ones used on click.
		imageButton.setOnClickListener(this);
	}
}
