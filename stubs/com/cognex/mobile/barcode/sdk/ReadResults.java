/*
 * Stand-in for the Cognex cmbSDK (proprietary device SDK, not served): the codes of one read, under
 * the mangled names the app calls (a = count, c = result at).
 */
package com.cognex.mobile.barcode.sdk;

import java.util.List;

public class ReadResults {

    private final List<ReadResult> results;

    public ReadResults(List<ReadResult> results) {
        this.results = results;
    }

    public int a() {
        return results.size();
    }

    public ReadResult c(int index) {
        return results.get(index);
    }
}
