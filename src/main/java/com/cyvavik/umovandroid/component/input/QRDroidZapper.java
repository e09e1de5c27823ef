package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.ActionDownloadBarcodeScannerOrQRDroidZapper;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * Reads a QR code with the QR Droid app, whose result comes back under the field's order index;
 * offers its download when it is missing.
 */
public class QRDroidZapper {

	private static final String QR_DROID_PACKAGE = "la.droid.qr";

	private final Activity activity;
	private final Field field;

	public QRDroidZapper(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}

	public void readQRCode() {
		if (UMovUtils.isAppInstalled(activity, QR_DROID_PACKAGE)) {
			Intent intent = new Intent(QR_DROID_PACKAGE + ".scan");
			intent.setPackage(QR_DROID_PACKAGE);
			intent.putExtra(QR_DROID_PACKAGE + ".complete", true);
			activity.startActivityForResult(intent, field != null ? field.getOrderIndex() : 0);
		} else {
			new ActionDownloadBarcodeScannerOrQRDroidZapper(activity, true).execute();
		}
	}
}
