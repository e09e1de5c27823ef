/*
 * Stand-in for the Manatee Works scanner library (proprietary native device SDK, not served): the
 * decoder parameter call the Cognex reader makes. The stand-in reader decodes without parameters,
 * so the call only answers success (0).
 */
package com.manateeworks;

public class BarcodeScanner {

    private BarcodeScanner() {
    }

    public static int MWBsetParam(int codeMask, int paramId, int paramValue) {
        return 0;
    }
}
