/*
 * XML multimedia component. createView chooses the layout from the section field's additional
 * settings. With no settings, with settings that fail to parse, or with settings not in button
 * mode, it shows the default button layout with a tinted icon. In button mode it shows xmlButton
 * with the configured text and can click it automatically. A click runs
 * ActionTTMultiMediaXMLButton with the field and the current answer.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionTTMultiMediaXMLButton;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsFactory;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsMultimediaXMLField;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

/**
 * The class represents the multimedia with XML
 * 
 * @category View
 */
public class TTMultiMediaXMLNew extends TTMultiMediaNew {

	/**
	 * Main constructor of this class
	 * 
	 * @param field
	 * @param taskExecutionManager
	 */
	public TTMultiMediaXMLNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	private void loadDefaultViewMode(View view) {
		multimediaButtonLayout = (LinearLayout) view.findViewById(R.id.ttMultimediaButtonLayout);
		multimediaButtonLayout.setVisibility(View.VISIBLE);

		configureIconColor();
	}

	/**
	 * Only this mode sets up xmlButton, so only this mode can auto-run the action.
	 */
	private void loadAdditionalSettingsButtonViewMode(String buttonText, final boolean autoExecuteOptionsAction) {
		xmlButton.setText(buttonText);
		xmlButton.setVisibility(View.VISIBLE);

		if (autoExecuteOptionsAction) {
			// the click is posted to the main looper instead of being performed immediately
			Handler handler = new Handler(Looper.getMainLooper());
			// Posting means performClick runs only after createView has returned and the current
			// main-thread work has finished.
			handler.post(new Runnable() {
				@Override
				public void run() {
					xmlButton.performClick();
				}
			});
		}
	}

	@Override
	public View createView(Activity activity, boolean autoExecuteOptionsAction) {
		View view = super.createView(activity, autoExecuteOptionsAction);
		if (isComponentViewCreated()) {
			if (TextUtils.isEmpty(getSectionField().getAdditionalSettings())) {
				loadDefaultViewMode(view);
			} else {
				try {
					AdditionalSettingsMultimediaXMLField additionalSettings = AdditionalSettingsFactory.INSTANCE
							.createAdditionalSettings(AdditionalSettingsMultimediaXMLField.class, getSectionField()
									.getAdditionalSettings());
					if (additionalSettings.isButtonMode()) {
						loadAdditionalSettingsButtonViewMode(additionalSettings.getButtonText(), autoExecuteOptionsAction);
					} else {
						loadDefaultViewMode(view);
					}
				} catch (Exception e) {
					loadDefaultViewMode(view);
				}
			} 
		}
		return view;
	}

	@Override
	protected Bitmap getImage() {
		return BitmapStaticIcons.multimediaXmlIcon;
	}

	@Override
	protected LinkedAction getOnClickAction() {
		// There is no empty-answer check here, so the action is built even for an empty answer.
		return new ActionTTMultiMediaXMLButton(activity5, field, getAnswer());
	}

	@Override
	protected LinkedAction getOnLongPressAction() {
		return null;
	}

}
