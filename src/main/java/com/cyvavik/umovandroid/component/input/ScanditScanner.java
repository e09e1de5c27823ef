/*
 * Launches the ScanditScanner activity for a result, with a readerType extra, once the camera
 * permission check passes. The request code is the field's order index, or 0 without a field, so
 * the caller's onActivityResult can route the scan to its field. The extra uses 1 for barcode, 2
 * for QR code, 3 for Data Matrix and 4 for any type.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

public class ScanditScanner extends AppCompatActivity {

	private boolean verifyCameraPermissions(Activity activity, Field field) {
		MarshmallowOrHigherVersionDangerousPermissionsService permissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(activity);
		// When this returns false no scan is launched; the permission check receives the same
		// request code the scan would use.
		return permissionsService.verifyCameraPermissions(field == null ? 0 : field.getOrderIndex());
	}

	public void read(Activity activity, Field field, int readerType) {
		// Input code 5 maps to the any-type extra 4, and every unlisted code, 4 and 0 included,
		// falls back to barcode.
		switch (readerType) {
			case 1:
				readBarcode(activity, field);
				break;
			case 2:
				readQRCode(activity, field);
				break;
			case 3:
				readDataMatrix(activity, field);
				break;
			case 5:
				readAnyType(activity, field);
				break;
			default:
				readBarcode(activity, field);
		}
	}

	public void readAnyType(Activity activity, Field field) {
		if (verifyCameraPermissions(activity, field)) {
			Intent intent = getIntent(activity);
			intent.putExtra("readerType", 4);
			activity.startActivityForResult(intent, field == null ? 0 : field.getOrderIndex());
		}
	}

	public void readBarcode(Activity activity, Field field) {
		if (verifyCameraPermissions(activity, field)) {
			Intent intent = getIntent(activity);
			intent.putExtra("readerType", 1);
			activity.startActivityForResult(intent, field == null ? 0 : field.getOrderIndex());
		}
	}

	/**
	 * Passes readerType through unchanged and always uses request code 0, since no field is
	 * involved.
	 */
	public void readBySystemParametersBarcodeMode(Activity activity, int readerType) {
		if (verifyCameraPermissions(activity, null)) {
			Intent intent = getIntent(activity);
			intent.putExtra("readerType", readerType);
			activity.startActivityForResult(intent, 0);
		}
	}

	public void readDataMatrix(Activity activity, Field field) {
		if (verifyCameraPermissions(activity, field)) {
			Intent intent = getIntent(activity);
			intent.putExtra("readerType", 3);
			activity.startActivityForResult(intent, field == null ? 0 : field.getOrderIndex());
		}
	}

	public void readQRCode(Activity activity, Field field) {
		if (verifyCameraPermissions(activity, field)) {
			Intent intent = getIntent(activity);
			intent.putExtra("readerType", 2);
			activity.startActivityForResult(intent, field == null ? 0 : field.getOrderIndex());
		}
	}

	private Intent getIntent(Activity activity) {
		return new Intent(activity, ScanditScanner.class);
	}

	/**
	 * The lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
