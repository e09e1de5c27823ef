/*
 * Input method behind a QR-code icon button that scans any code format. A click calls read, which
 * picks one scanner by feature toggle: Scandit first, then Cognex, and otherwise the ZXing-based
 * BarcodeScanner in unrestricted mode.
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

public class AnyTypeInputMethod implements InputMethodInterface, View.OnClickListener {
	private Activity activity;
	private Field field;
	private FeatureToggle featureToggle;

	public AnyTypeInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		// The toggle is read once here, so a later toggle change is not seen by this instance;
		// read always uses the value taken at construction.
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
		imageButton.setImageResource(R.drawable.icon_qr_code);
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(this);
	}

}
