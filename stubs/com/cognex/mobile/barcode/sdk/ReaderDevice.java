/*
 * Stand-in for the Cognex cmbSDK phone-camera reader (proprietary device SDK with native code, not
 * served). No camera is driven: the code to read is given to the screen that hosts the reader, in
 * its intent extra "readerStandInCode", and is reported when scanning starts. Without the camera
 * permission the connection fails with CameraPermissionException, as the device does. Mangled
 * names are kept as the app calls them: j/k = image options, m = connection state, n = command
 * channel, s = lights, v = start scanning, w = stop scanning.
 */
package com.cognex.mobile.barcode.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.cognex.dataman.sdk.ConnectionState;
import com.cognex.dataman.sdk.DataManSystem;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import camera.CameraPermissionException;

public class ReaderDevice {

    public static final String STAND_IN_CODE_EXTRA = "readerStandInCode";

    public enum Symbology {
        QR,
        C128,
        I2O5
    }

    public interface OnConnectionCompletedListener {
        void onConnectionCompleted(ReaderDevice reader, Throwable throwable);
    }

    public interface ReaderDeviceListener {
        void onConnectionStateChanged(ReaderDevice reader);

        void onReadResultReceived(ReaderDevice reader, ReadResults results);
    }

    public interface OnSymbologyListener {
        void onSymbologyEnabled(ReaderDevice reader, Symbology symbology, boolean enabled, Throwable throwable);
    }

    public interface OnLightsListener {
        void onLightsOnCompleted(ReaderDevice reader, Throwable throwable);
    }

    private final Activity activity;
    private final Set<Symbology> enabledSymbologies = EnumSet.noneOf(Symbology.class);
    private final DataManSystem dataManSystem = new DataManSystem();
    private ReaderDeviceListener readerDeviceListener;
    private ConnectionState connectionState = ConnectionState.Disconnected;
    private boolean scanning;

    private ReaderDevice(Activity activity) {
        this.activity = activity;
    }

    public static ReaderDevice getPhoneCameraDevice(Activity activity, int cameraMode, int previewOptions, ViewGroup container) {
        return new ReaderDevice(activity);
    }

    public void setReaderDeviceListener(ReaderDeviceListener readerDeviceListener) {
        this.readerDeviceListener = readerDeviceListener;
    }

    public void j(boolean enableImage) {
    }

    public void k(boolean enableImageGraphics) {
    }

    public void connect(OnConnectionCompletedListener listener) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listener.onConnectionCompleted(this, new CameraPermissionException("Camera permission not granted"));
            return;
        }
        connectionState = ConnectionState.Connected;
        listener.onConnectionCompleted(this, null);
        if (readerDeviceListener != null) {
            readerDeviceListener.onConnectionStateChanged(this);
        }
    }

    public ConnectionState m() {
        return connectionState;
    }

    public DataManSystem n() {
        return dataManSystem;
    }

    public void setSymbologyEnabled(Symbology symbology, boolean enabled, OnSymbologyListener listener) {
        if (enabled) {
            enabledSymbologies.add(symbology);
        } else {
            enabledSymbologies.remove(symbology);
        }
        if (listener != null) {
            listener.onSymbologyEnabled(this, symbology, enabled, null);
        }
    }

    public void s(boolean lightsOn, OnLightsListener listener) {
        if (listener != null) {
            listener.onLightsOnCompleted(this, null);
        }
    }

    /**
     * Reports the given code once, after the caller's current work, while scanning is on.
     */
    public void v() {
        scanning = true;
        final String code = activity.getIntent().getStringExtra(STAND_IN_CODE_EXTRA);
        if (code == null || enabledSymbologies.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scanning && readerDeviceListener != null) {
                    scanning = false;
                    readerDeviceListener.onReadResultReceived(ReaderDevice.this,
                            new ReadResults(Collections.singletonList(new ReadResult(code))));
                }
            }
        });
    }

    public void w() {
        scanning = false;
    }
}
