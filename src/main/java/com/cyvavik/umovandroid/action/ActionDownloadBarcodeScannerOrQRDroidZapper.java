package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * The reader app a field needs is not installed: asks the user and opens its page in the store.
 * The barcode scanner by default, the QR Droid app when asked for.
 */
public class ActionDownloadBarcodeScannerOrQRDroidZapper extends LinkedAction {

	private static final String BARCODE_SCANNER_PACKAGE = "com.google.zxing.client.android";
	private static final String QR_DROID_PACKAGE = "la.droid.qr";

	private final boolean qrDroidZapper;

	public ActionDownloadBarcodeScannerOrQRDroidZapper(Activity activity) {
		this(activity, false);
	}

	public ActionDownloadBarcodeScannerOrQRDroidZapper(Activity activity, boolean qrDroidZapper) {
		super(activity);
		this.qrDroidZapper = qrDroidZapper;
	}

	@Override
	public void doAction() {
		final String packageName = qrDroidZapper ? QR_DROID_PACKAGE : BARCODE_SCANNER_PACKAGE;
		String message = getActivity().getString(qrDroidZapper ? R.string.downloadQRDroidZapperMessage : R.string.downloadBarcodeScannerMessage);
		getResult().setMessage(new ActionMessage(null, message, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean yes) {
				if (yes) {
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				}
			}
		}));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
