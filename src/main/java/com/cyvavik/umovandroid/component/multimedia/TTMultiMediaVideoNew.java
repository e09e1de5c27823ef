/*
 * Video multimedia component that uses the download-then-open flow of TTMultimediaOthersMediaTypes
 * and supplies the video icon.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

/**
 * The class represents the multimedia with video
 * 
 * @category View
 */

public class TTMultiMediaVideoNew extends TTMultimediaOthersMediaTypes {

	/**
	 * Main constructor of this class
	 * 
	 * @param field
	 * @param taskExecutionManager
	 */
	public TTMultiMediaVideoNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	@Override
	public View createView(Activity activity, boolean autoExecuteOptionsAction) {
		View view = super.createView(activity, autoExecuteOptionsAction);

		// The button layout is shown whenever a component view exists, with no check of any
		// opening mode, and the icon is tinted to match the theme.
		if (isComponentViewCreated()) {
			multimediaButtonLayout = (LinearLayout) view.findViewById(R.id.ttMultimediaButtonLayout);
			multimediaButtonLayout.setVisibility(View.VISIBLE);

			configureIconColor();
		}

		return view;
	}

	@Override
	protected Bitmap getImage() {
		return BitmapStaticIcons.multimediaVideoIcon;
	}
}
