/*
 * Input method for reading-device fields, shown with a gray barcode icon, that scans any format.
 * It chooses Scandit when its toggle is on, else Cognex, else the ZXing-based BarcodeScanner with
 * no mode restriction. Its read logic matches AnyTypeInputMethod's; only the icon differs.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.input.cognex.CognexScanner;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;

public class ReadingDeviceInputMethod implements InputMethodInterface, View.OnClickListener {
	private Activity activity;
	private Field field;
	private FeatureToggle featureToggle;

	public ReadingDeviceInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		// Toggles are fetched once here, so later changes do not affect this instance.
		featureToggle = new FeatureToggleService(activity).getFeatureToggle();
	}

	@Override
	public void read() {
		if (featureToggle.isEnableScanditAsBarcodeReader()) {
			new ScanditScanner().readAnyType(activity, field);
		} else {
			if (featureToggle.isEnableCognexAsBarcodeReader()) {
				new CognexScanner(activity).read(field, 0);
			} else {
				new BarcodeScanner(activity, field).readAnyType();
			}
		}
	}

	@Override
	public void onClick(View v) {
		read();
	}

	@Override
	public void setImageResource(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.icon_barcode_gray);
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(this);

	}

}
