/*
 * Extracts values from an NFC tag: the tag ID as a decimal string, the text of its NDEF text
 * records, or the joined payloads of its JSON MIME records. The read methods use the NDEF message
 * cached when the tag was discovered. They return an empty string when the tag has no NDEF support
 * or the mime type is not the expected one.
 */
package com.cyvavik.umovandroid.component.input;

import android.annotation.TargetApi;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NFCReader {
    
	/**
	 * Rebuilt on each readText call, so text never carries over between tags.
	 */
	private StringBuilder textBuilder;
	
	private String getTagIdAsString(byte[] id) {
        final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		final char[] hexChars = new char[id.length * 2];

        for ( int j = 0; j < id.length; j++ ) {
            // Bytes are taken in reverse order before hex encoding, and the hex is then parsed to
            // a decimal string; id {0x01, 0x02} gives hex "0201" and returns "513".
            int v = id[id.length - j - 1] & 0xFF;

            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return String.valueOf(Long.parseLong(new String(hexChars), 16));
    } 
	
	private boolean isExpectedMimeType(String receivedMimeType, String expectedMimeType) {
		if (receivedMimeType.equals(expectedMimeType)) {
			return true;
		}
		Log.d("uMov", "Unexpected mime type: " + receivedMimeType);
		return false;
	}
	
	public String readJson(Tag tag, String expectedMimeType) {
		String json = "";
		
   		if (isExpectedMimeType(expectedMimeType, "application/json")) {
			Ndef ndef;
			try {
				ndef = Ndef.get(tag);
				if (!isSupported(ndef)) {
					return json;
				}

				final NdefMessage msg = ndef.getCachedNdefMessage();
				final NdefRecord[] records = msg.getRecords();

				final ByteArrayOutputStream output = new ByteArrayOutputStream();
				for (final NdefRecord record : records) {
					// Only MIME records of type application/json are copied, and their payloads
					// are concatenated in record order.
					if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA && Arrays.equals(record.getType(), "application/json".getBytes())) {
						output.write(record.getPayload());
					}
				}
				json = new String(output.toByteArray(), "UTF-8");
				
			} catch (final Exception e) {
				// On any exception an empty string is returned.
				e.printStackTrace();
			}
		}
		return json;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public String readText(Tag tag, String expectedMimeType) {
		textBuilder = new StringBuilder();

		if (isExpectedMimeType(expectedMimeType, "text/plain")){
			final Ndef ndef = Ndef.get(tag);
			if (!isSupported(ndef)) {
				return "";
			}

			final NdefMessage msg = ndef.getCachedNdefMessage();
			if (msg == null) {
				return "";
			}
			final NdefRecord[] records = msg.getRecords();

			for (final NdefRecord record : records) {
				// Non-text records add an empty string, so only text records contribute.
				textBuilder.append(readTextRecord(record));
			}
		}
		return textBuilder.toString();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private String readText(NdefRecord record, short expectedTnf, byte[] expectedRtdType) {
		String text = "";
		
		try {
			if (record.getTnf() == expectedTnf && Arrays.equals(record.getType(), expectedRtdType)){
				byte[] payload = record.getPayload();
				
				// The first payload byte is the status byte: bit 7 (0x80) selects UTF-16 over
				// UTF-8, and the low six bits (0x3F) give the language code length. For payload
				// 0x02 'e' 'n' 'h' 'i' the text is "hi" in UTF-8.
				String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
				int languageCodeLength = payload[0] & 0077;
				text = new String(payload, languageCodeLength + 1,payload.length - languageCodeLength - 1, textEncoding);
			} 	
		} catch (UnsupportedEncodingException e) {
			Log.e("uMov", "Unsupported Encoding", e);
		}
		
		return text;
	}
	
	private boolean isSupported(Ndef ndef) {
		if (ndef == null) {
			Log.i("uMov", "This tag not support NDEF");
			return false;
		}
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private String readTextRecord(final NdefRecord ndefRecord) {
		return readText(ndefRecord, NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT);
 	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public String readTagIdAsDecimalFormat(Tag tag, String expectedMimeType) {
		return  getTagIdAsString(tag.getId());
	}
	
}
