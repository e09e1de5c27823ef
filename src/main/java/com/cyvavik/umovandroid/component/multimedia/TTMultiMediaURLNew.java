/*
 * Adds a button-opened mode to the web multimedia component. After the parent builds the view, and
 * only when the section field's web opening mode is "B", it shows the button layout, tints the
 * icon and can fire the button at once. A click opens the answer URL through
 * addPrefixForOpenUrlWithDriveEmbedded. Sharing is allowed when the field's share flag is set.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionShareContentField;
import com.cyvavik.umovandroid.action.ActionTTMultiMediaURLButton;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.type.ShareContentFieldType;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

/**
 * The class represents the multimedia with web page opened through a button
 * 
 * @category View
 */
public class TTMultiMediaURLNew extends TTMultiMediaWebNew {

	/**
	 * Main constructor of this class
	 * 
	 * @param field
	 * @param taskExecutionManager
	 */
	public TTMultiMediaURLNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	@Override
	public View createView(Activity activity, boolean autoExecuteOptionsAction) {
		View view = super.createView(activity, autoExecuteOptionsAction);

		// The isComponentViewCreated check keeps findViewById from running when the parent
		// produced no component view.
		if (isComponentViewCreated() && getSectionField().getWebOpeningMode().equals("B")) {
			multimediaButtonLayout = (LinearLayout) view.findViewById(R.id.ttMultimediaButtonLayout);
			multimediaButtonLayout.setVisibility(View.VISIBLE);

			configureIconColor();

			if (autoExecuteOptionsAction) {
				// callOnClick runs the button's attached listener directly, so with
				// autoExecuteOptionsAction the URL opens as soon as the view is built.
				multimediaButton.callOnClick();
			}
		}

		return view;
	}

	@Override
	protected Bitmap getImage() {
		return BitmapStaticIcons.multimediaUrlIcon;
	}

	@Override
	protected LinkedAction getOnClickAction() {
		// A null or empty answer gives no action, so a click opens nothing.
		return TextUtils.isEmpty(getAnswer()) ? null : new ActionTTMultiMediaURLButton(activity5,
				addPrefixForOpenUrlWithDriveEmbedded(getAnswer()));
	}

	@Override
	protected LinkedAction getOnLongPressAction() {
		return null;
	}

	@Override
	public boolean isShareContent() {
		return getField().isShareField();
	}

	@Override
	public View.OnClickListener onClickShareContent() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw answer is shared, without the prefix that the click action adds.
				new ActionShareContentField(activity5, getAnswer(), ShareContentFieldType.SHARE_MULTIMEDIA_URL).doAction();
			}
		};
	}
}
