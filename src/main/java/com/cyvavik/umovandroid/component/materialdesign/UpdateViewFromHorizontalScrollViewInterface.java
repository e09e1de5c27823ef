package com.cyvavik.umovandroid.component.materialdesign;

import android.widget.TextView;

/**
 * An action set on an item of a horizontal strip that updates the strip when it runs: it gets the
 * item's description view and the strip itself when the item is added.
 */
public interface UpdateViewFromHorizontalScrollViewInterface {

    void setDescriptionTextView(TextView descriptionTextView);

    void setUMovHorizontalScrollView(UMovHorizontalScrollView<?> uMovHorizontalScrollView);
}
