/*
 * Audio variant of the other-media-types component: it reveals the icon button layout, tints the
 * button with the theme's primary color and supplies the static audio icon.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

public class TTMultiMediaAudioNew extends TTMultimediaOthersMediaTypes {

    @Override
    public View createView(Activity activity, boolean newState) {
        View v = super.createView(activity, newState);

        // The layout is revealed and tinted only after the parent has bound the shared widgets,
        // because configureIconColor uses them.
        if (isComponentViewCreated()) {
            multimediaButtonLayout = v.findViewById(R.id.ttMultimediaButtonLayout);
            multimediaButtonLayout.setVisibility(View.VISIBLE);
            configureIconColor();
        }

        return v;
    }

    @Override
    protected Bitmap getImage(){
        return BitmapStaticIcons.multimediaAudioIcon;
    }

    public TTMultiMediaAudioNew(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, taskExecutionManager);
    }
}
