/*
 * Input method behind a gray barcode icon that scans one-dimensional barcodes. A button click
 * calls read, which chooses Scandit when its toggle is on, else Cognex, else the ZXing-based
 * BarcodeScanner in 1D mode.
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

public class BarCodeInputMethod implements InputMethodInterface, View.OnClickListener {
	private final Activity activity;
	private final Field field;
	private final FeatureToggle featureToggle;

	public BarCodeInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		// Toggles are fetched once at construction and read branches on this snapshot, so Scandit
		// wins over Cognex when both flags are set.
		featureToggle = new FeatureToggleService(activity).getFeatureToggle();
	}

	@Override
	public void read() {
		if (featureToggle.isEnableScanditAsBarcodeReader()) {
			new ScanditScanner().readBarcode(activity, field);
		} else {
			if (featureToggle.isEnableCognexAsBarcodeReader()) {
				new CognexScanner(activity).read(field, 0);
			} else {
				new BarcodeScanner(activity, field).readBarcode();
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
