/*
 * Stand-in for the Cognex cmbSDK (proprietary device SDK, not served): one decoded code, under the
 * mangled names the app calls (a = read string, b = good read).
 */
package com.cognex.mobile.barcode.sdk;

public class ReadResult {

    private final String readString;

    public ReadResult(String readString) {
        this.readString = readString;
    }

    public String a() {
        return readString;
    }

    public boolean b() {
        return readString != null && !readString.isEmpty();
    }
}
