/*
 * Stand-in for the Cognex cmbSDK (proprietary device SDK, not served): the reader's command
 * channel, under the mangled name the app calls (j0 = send command). It keeps the commands sent.
 */
package com.cognex.dataman.sdk;

import java.util.ArrayList;
import java.util.List;

public class DataManSystem {

    private final List<String> commands = new ArrayList<>();

    public void j0(String command) {
        commands.add(command);
    }
}
