/*
 * Scans live camera frames for barcodes and returns the first value found to the calling activity
 * as the "SCAN_RESULT" extra with RESULT_OK. setupCamera registers a frame processor that turns
 * each NV21 frame into an InputImage and passes it to processImage. processImage blocks the
 * frame-processing thread on the scanner task, and the success listener hands the results to
 * onBarcodesDetected. The flash state is stored in the "FLASH_INFO" preference, applied when the
 * menu is built, and toggled from the menu item.
 */
package com.obmeren.barcode;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.frame.Frame;

import app.util.AppUtils;
import com.obmeren.R;

import java.util.List;

public class CodeScanActivity extends AppCompatActivity {

    CameraView cameraView;
    private BarcodeScanner scanner;
    /**
     * Mirrors the stored preference: it is read in onCreateOptionsMenu and flipped in
     * onOptionsItemSelected.
     */
    private boolean flashOn = false;

    private void returnScanResult(String rawValue) {
        // A null or empty value leaves the activity open, so later frames keep being scanned.
        if (!TextUtils.isEmpty(rawValue)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("SCAN_RESULT", rawValue);  // Send back the scanned result
            setResult(RESULT_OK, resultIntent);  // Set result to OK
            finish();  // Finish the activity and return the result to the calling activity
        }
    }

    /**
     * The frame bytes are handed over as NV21, the format the view is set to, with rotation 0;
     * rotated codes rely on the scanner handling orientation.
     */
    private InputImage toInputImage(Frame frame) {
        return InputImage.fromByteArray(
                (byte[]) frame.getData(),
                frame.getSize().getWidth(),
                frame.getSize().getHeight(),
                0,
                ImageFormat.NV21
        );
    }

    private void processImage(InputImage image) {
        try {
            // Tasks.await waits until the scan task completes. If the task fails, both the failure
            // listener and the catch below show a toast.
            Tasks.await(scanner.process(image)
                    .addOnSuccessListener(this::onBarcodesDetected)
                    .addOnFailureListener(e -> {
                        AppUtils.showToast(CodeScanActivity.this, e.getMessage());
                    }));
        } catch (Exception e) {
            // String concatenation turns a null message into the text "null" instead of passing
            // null on.
            AppUtils.showToast(CodeScanActivity.this, "" + e.getMessage());
        }
    }

    private void onBarcodesDetected(List<Barcode> barcodes) {
        if (!barcodes.isEmpty()) {
            // Only the first barcode in the list is used. For example, with two codes in view, the
            // second is ignored.
            Barcode barcode = barcodes.get(0);
            returnScanResult(barcode.getDisplayValue());  // Return the result via Intent
        }
    }

    private void setupCamera() {
        cameraView = findViewById(R.id.camera_view);
        cameraView.setLifecycleOwner(this);  // Bind the camera lifecycle to CodeScanActivity
        // NV21 is set here so the frame bytes match the format that toInputImage declares.
        cameraView.setFrameProcessingFormat(ImageFormat.NV21);
        cameraView.addFrameProcessor(frame -> processImage(toInputImage(frame)));

        // FORMAT_ALL_FORMATS lets the scanner look for every barcode type it supports.
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                .build();
        scanner = BarcodeScanning.getClient(options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_scan);

        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }

        setupCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera stops through the lifecycle binding to this activity, and the scanner client
        // is released here.
        scanner.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_code_scan, menu);

        // Defaults to off when the preference has never been written.
        flashOn = AppUtils.readPrefBoolean(this, "FLASH_INFO", false);
        if (flashOn) {
            // The first item of menu_code_scan is the flash toggle, and its icon shows the stored
            // state.
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_highlight));
            if (cameraView != null) {
                cameraView.setFlash(Flash.TORCH);
            }
        } else {
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_highlight_off));
            if (cameraView != null) {
                cameraView.setFlash(Flash.OFF);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_flash_opt) {
            // Each tap flips the state and updates the icon, the stored preference and the camera
            // flash together, so they stay in step.
            if (!flashOn) {
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_highlight));
                AppUtils.showToast(getApplicationContext(), "Flashlight turned on");
                AppUtils.putPrefBoolean(getApplicationContext(), "FLASH_INFO", true);
                cameraView.setFlash(Flash.TORCH);
                flashOn = true;
            } else {
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_highlight_off));
                AppUtils.showToast(getApplicationContext(), "Flashlight turned off");
                AppUtils.putPrefBoolean(getApplicationContext(), "FLASH_INFO", false);
                cameraView.setFlash(Flash.OFF);
                flashOn = false;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
