/*
 * Hosts the camera barcode screen, which is started for a result. onCreate builds a CognexScanner
 * with this activity as both its connection listener and its read listener, takes the field and
 * read type from the launching intent, and places the camera preview in the container layout.
 * Reader callbacks are passed on to the scanner, which applies its settings and starts scanning
 * once connected, then finishes this activity with the read value. The scan is stopped when the
 * activity is destroyed.
 */
package com.cyvavik.umovandroid.component.input.cognex;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import camera.CameraPermissionException;

import com.cognex.mobile.barcode.sdk.ReadResults;
import com.cognex.mobile.barcode.sdk.ReaderDevice;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

/**
 * Activity responsible for displaying a barcode reader screen.
 */
public class ActivityCognexScanner extends AppCompatActivity implements ReaderDevice.OnConnectionCompletedListener, ReaderDevice.ReaderDeviceListener {

    private CognexScanner cognexScanner;
    private MarshmallowOrHigherVersionDangerousPermissionsService permissionsService;

    @Override
    public void onConnectionStateChanged(ReaderDevice cognexReader) {
        cognexScanner.onConnectionStateChanged(cognexReader);
    }
    
    @Override
    public void onReadResultReceived(ReaderDevice reader, ReadResults result) {
        cognexScanner.onReadResultReceived(reader, result);
    }

    @Override
    public void onConnectionCompleted(ReaderDevice reader, Throwable throwable) {
        // A camera permission failure during connect leads to a permission request with request
        // code 0, and no result is set.
        if(throwable != null && throwable instanceof CameraPermissionException){
            permissionsService.verifyCameraPermissions(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cognex_scanner);  
        LinearLayout linearLayout = findViewById(R.id.container);
        permissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(this);
        // Missing extras give a null field and read type 0, which makes the scanner enable all
        // three symbologies.
        cognexScanner = new CognexScanner(this, this,this, (Field) getIntent().getSerializableExtra("cognexField"), getIntent().getIntExtra("cognexReadType", 0));
        cognexScanner.initCognexReader(linearLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopScan checks whether the scanner's reader exists before calling it.
        cognexScanner.stopScan();
    }
}
