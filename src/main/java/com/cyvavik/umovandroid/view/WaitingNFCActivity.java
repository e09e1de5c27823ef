package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.input.NFCReader;

/**
 * Waits for an NFC tag while it is on screen and returns what it reads, as a scanner does (extra
 * SCAN_RESULT, RESULT_OK): the text of an NDEF text tag, otherwise the tag id in decimal. Back
 * returns RESULT_CANCELED.
 */
public class WaitingNFCActivity extends Activity {

	public static final String SCAN_RESULT = "SCAN_RESULT";

	private NfcAdapter nfcAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting_nfc);
		((TextView) findViewById(R.id.waitingNfcMessage)).setText(R.string.waitingNfcMessage);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			return;
		}
		NFCReader reader = new NFCReader();
		String value = "";
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) && intent.getType() != null) {
			value = reader.readText(tag, intent.getType());
		}
		if (TextUtils.isEmpty(value)) {
			value = reader.readTagIdAsDecimalFormat(tag, intent.getType());
		}
		setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, value));
		finish();
	}
}
