package com.cyvavik.umovandroid.component.input;

import android.widget.ImageButton;

/**
 * Input button of a field: its icon, its click and the reading it starts.
 */
public interface InputMethodInterface {

	void read();

	void setImageResource(ImageButton imageButton);

	void setOnClickListener(ImageButton imageButton);
}
