/*
 * Manages a phone-camera barcode reader. read checks camera permission and then launches the
 * scanning activity for a result, and that activity creates a second instance that holds the
 * listeners, field and read type. initCognexReader builds the reader inside a given view container
 * and connects it. The connection-state callback then applies the decoder settings and symbology
 * choice and starts scanning. A qualifying read is returned to the activity through setResult and
 * finish. reader stays null until initCognexReader runs, which is why startScan and stopScan check
 * it.
 */
package com.cyvavik.umovandroid.component.input.cognex;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.cognex.dataman.sdk.ConnectionState;
import com.cognex.mobile.barcode.sdk.ReadResult;
import com.cognex.mobile.barcode.sdk.ReadResults;
import com.cognex.mobile.barcode.sdk.ReaderDevice;
import com.manateeworks.BarcodeScanner;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

/**
 * Responsible for managing a barcode scanner.
 */
public class CognexScanner {

    private ReaderDevice reader;
    private MarshmallowOrHigherVersionDangerousPermissionsService permissionsService;
    private Activity activity;
    private int readType;

    private ReaderDevice.OnConnectionCompletedListener connectionListener;
    private ReaderDevice.ReaderDeviceListener readResultListener;
    private Field field;

    /**
     * Leaves both listeners and the field null and sets read type 0. read uses only the activity
     * and the permission service.
     */
    public CognexScanner(Activity activity) {
        this(activity, null, null, null, 0);
    }

    /**
     * The field is checked before the read type, and the QR test runs first. A QR-only field or
     * read type 2 enables only QR. A barcode-only field or read type 1 enables C128 and I2O5.
     * Anything else enables all three. For example, a null field with readType 1 gives C128 and
     * I2O5, and a null field with readType 0 gives all three.
     */
    private void configureReadType() {
        if ((field != null && field.inputMethodWithOnlyQRCode()) || isSearchModeByReadType(2)) {
            reader.setSymbologyEnabled(ReaderDevice.Symbology.QR, true, null);
        } else if ((field != null && field.isInputMethodWithOnlyBarcode()) || isSearchModeByReadType(1)) {
            reader.setSymbologyEnabled(ReaderDevice.Symbology.C128, true, null);
            reader.setSymbologyEnabled(ReaderDevice.Symbology.I2O5, true, null);
        } else {
            reader.setSymbologyEnabled(ReaderDevice.Symbology.C128, true, null);
            reader.setSymbologyEnabled(ReaderDevice.Symbology.I2O5, true, null);
            reader.setSymbologyEnabled(ReaderDevice.Symbology.QR, true, null);
        }
    }

    protected void initCognexReader(ViewGroup cognexSurfaceViewContainer) {

        // The high-resolution feature toggle chooses the flags argument passed to the camera
        // device; with the toggle off, 0 is passed.
        FeatureToggleService featureToggleService = new FeatureToggleService(activity);
        boolean enableCognexHighResolution = featureToggleService.getFeatureToggle().isEnableCognexHighResolution();
        reader = ReaderDevice.getPhoneCameraDevice(activity, 0, enableCognexHighResolution ? 0x00000040 : 0, cognexSurfaceViewContainer);
        reader.setReaderDeviceListener(readResultListener);
        reader.j(true);
        reader.k(true);
        // Scanning is not started here; it waits until onConnectionStateChanged sees the Connected
        // state.
        reader.connect(connectionListener);
    }

    public void onConnectionStateChanged(ReaderDevice cognexReader) {
        // Other states are ignored, so settings are applied again and scanning restarted on every
        // change to Connected.
        if (cognexReader.m() == ConnectionState.Connected) {
            settingsReaderDevice();
            startScan();
        }
    }

    public void onReadResultReceived(ReaderDevice reader, ReadResults result) {
        if (result.a() > 0) {
            ReadResult lastGoodRead = result.c(0);
            if (lastGoodRead.b()) {
                Intent intent = new Intent();
                // The caller's onActivityResult gets the value under the cognexResult extra; if
                // the check above fails, the activity stays open and keeps scanning.
                intent.putExtra("cognexResult", lastGoodRead.a());
                activity.setResult(android.app.Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    public void read(Field field, int readType) {
        // The field's order index serves as both the permission request code and the activity
        // request code, so the caller can match the result to its field; a null field uses 0. When
        // the permission check returns false, nothing is launched.
        if (permissionsService.verifyCameraPermissions(field != null ? field.getOrderIndex() : 0)) {
            Intent cognexIntent = new Intent(activity, ActivityCognexScanner.class);
            cognexIntent.putExtra("cognexReadType", readType);
            // The field travels as a serializable extra, and the activity reads it back with
            // getSerializableExtra.
            cognexIntent.putExtra("cognexField", field);
            activity.startActivityForResult(cognexIntent, field != null ? field.getOrderIndex(): 0);
        }
    }

    /**
     * Needs reader to exist, so it can only follow initCognexReader; it runs on each change to
     * Connected.
     */
    protected void settingsReaderDevice(){
        BarcodeScanner.MWBsetParam(32, 32, 0);
        configureReadType();
        reader.n().j0("DECODER.EFFORT 2");
        reader.n().j0("SET DECODER.MAX-SCAN-TIMEOUT 0");
    }

    public CognexScanner(Activity activity, ReaderDevice.OnConnectionCompletedListener connectionListener, ReaderDevice.ReaderDeviceListener readResultListener, Field field, int readType) {
        this.activity = activity;
        this.permissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(activity);
        this.connectionListener = connectionListener;
        this.readResultListener = readResultListener;
        this.field = field;
        this.readType = readType;
    }

    private boolean isSearchModeByReadType(int type) {
        return readType == type;
    }

    protected void startScan() {
        // A scanner built without initCognexReader has no reader, and then this does nothing.
        if (reader != null) {
            reader.s(true, null);
            reader.v();
        }
    }

    protected void stopScan() {
        if (reader != null) {
            reader.w();
        }
    }
}
