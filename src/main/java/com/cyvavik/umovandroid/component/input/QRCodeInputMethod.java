/*
 * Input method behind a QR-code icon that reads QR codes. A click calls read, which picks a reader
 * from feature toggles in priority order: Scandit, then the QR Droid app, then Cognex, and finally
 * the ZXing-based BarcodeScanner in QR mode.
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

public class QRCodeInputMethod implements InputMethodInterface, View.OnClickListener {
	private Activity activity;
	private Field field;
	private FeatureToggle featureToggle;

	public QRCodeInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		// Toggles are read once, at construction, and read keeps using this snapshot.
		featureToggle = new FeatureToggleService(activity).getFeatureToggle();
	}

	@Override
	public void read() {
		if (featureToggle.isEnableScanditAsBarcodeReader()) {
			new ScanditScanner().readQRCode(activity, field);
		} else {
			// QR Droid is consulted before Cognex, so with both flags on and Scandit off the QR
			// Droid app is used.
			if (featureToggle.isUseQRDroidAppToReadQRCode()) {
				new QRDroidZapper(activity, field).readQRCode();
			} else {
				if (featureToggle.isEnableCognexAsBarcodeReader()) {
					new CognexScanner(activity).read(field, 0);
				} else {
					new BarcodeScanner(activity, field).readQRCode();
				}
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
