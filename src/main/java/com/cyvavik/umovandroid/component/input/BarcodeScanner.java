/*
 * Starts the ZXing Barcode Scanner app for a result, optionally limited to one code family, or
 * starts a download action when that app is absent. The public read methods all funnel into the
 * private read(String), which builds the SCAN intent with mode, viewfinder size and history flag.
 * The scanned result comes back to the activity's onActivityResult under the field's order index.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.cyvavik.umovandroid.action.ActionDownloadBarcodeScannerOrQRDroidZapper;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class BarcodeScanner {
	private final Field field;
	private final Activity activity;

	/**
	 * Instantiates a new barcode scanner.
	 * 
	 * @param activity the activity
	 */
	public BarcodeScanner(Activity activity) {
		// Without a field the request code falls back to 0.
		this(activity, null);
	}

	/**
	 * Instantiates a new barcode scanner.
	 * 
	 * @param activity the activity
	 * @param field the field
	 */
	public BarcodeScanner(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}

	private DisplayMetrics getDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		return metrics;
	}

	/**
	 * Height uses the shorter screen side and width the longer, each multiplied by density; for a
	 * 720x1280 screen at density 2.0 this gives height 1440 and width 2560.
	 */
	private int getViewFinderHeigth() {
		DisplayMetrics metrics = getDisplayMetrics();
		int minSize = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		return (int) (minSize * metrics.density);
	}

	private int getViewFinderWidth() {
		DisplayMetrics metrics = getDisplayMetrics();
		int maxSize = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		return (int) (maxSize * metrics.density);
	}

	/**
	 * Linear scan of running process names for the ZXing package; the result decides whether the
	 * app's service must be started before scanning.
	 */
	private boolean isLibraryServiceRunning() {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
		for (int i = 0; i < runningAppProcesses.size(); i++) {
			if (runningAppProcesses.get(i).processName.equals("com.google.zxing.client.android")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Read.
	 * 
	 * @param readerType the reader type
	 */
	public void read(int readerType) {
		// Codes 1, 2 and 3 select barcode, QR code and Data Matrix; any other value, 0 included,
		// scans all formats.
		switch (readerType) {
		case 1:
			readBarcode();
			break;
		case 2:
			readQRCode();
			break;
		case 3:
			readDataMatrix();
			break;
		default:
			readAnyType();
		}
	}

	private void read(String barcodeFormat) {
		try {
			Intent intent;

			if (UMovUtils.isAppInstalled(activity, "com.google.zxing.client.android")) {

				intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.setPackage("com.google.zxing.client.android");

				if (!isLibraryServiceRunning()) {
					activity.startService(intent);
				}

				// An empty mode means no SCAN_MODE extra, which leaves ZXing to accept every
				// format; readAnyType relies on this.
				if (!TextUtils.isEmpty(barcodeFormat)) {
					intent.putExtra("SCAN_MODE", barcodeFormat);
				}

				intent.putExtra("SCAN_WIDTH", getViewFinderWidth());
				intent.putExtra("SCAN_HEIGHT", getViewFinderHeigth());
				intent.putExtra("SAVE_HISTORY", false);

				activity.startActivityForResult(intent, field != null ? field.getOrderIndex() : 0);
			} else {
				new ActionDownloadBarcodeScannerOrQRDroidZapper(activity).execute();
			}

		} catch (Throwable e) {
			// Any Throwable is only printed, so callers get no signal that scanning did not start.
			e.printStackTrace();
		}
	}

	/**
	 * Read any type.
	 */
	public void readAnyType() {
		read("");
	}

	/**
	 * Read barcode.
	 */
	public void readBarcode() {
		read("ONE_D_MODE");
	}

	/**
	 * Read data matrix.
	 */
	public void readDataMatrix() {
		read("DATA_MATRIX_MODE");
	}

	/**
	 * Read QR code.
	 */
	public void readQRCode() {
		read("QR_CODE_MODE");
	}
}
