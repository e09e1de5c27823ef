/*
 * Stand-in for the Cognex cmbSDK (proprietary device SDK, not served): connection state of a reader.
 */
package com.cognex.dataman.sdk;

public enum ConnectionState {
    Disconnected,
    Connecting,
    Connected,
    Disconnecting
}
