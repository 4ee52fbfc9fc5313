/*
 * Turns text typed by the user into a barcode image, shows it, and can save it as a PNG file or
 * share it. The Generate and Save buttons check the trimmed text, set saveRequested, and call
 * generateCode. generateCode renders on a worker thread and then, on the main thread, stores the
 * bitmap and, when saveRequested is set, passes it to saveWithPermission. saveWithPermission asks
 * for storage permissions only on the SDK levels that need them, then saveBitmap writes the file
 * on another worker thread. Tapping the image opens a dialog to save again or share, and Back and
 * Up both leave through finishScreen, which may show an interstitial ad.
 */
package com.obmeren.barcode;

import app.util.AppUtils;
import app.util.PermissionHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.obmeren.R;
import com.obmeren.util.AdHelper;
import generator.BarcodeGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GenerateBarCode extends AppCompatActivity {
    Button generateButton;
    Button saveButton;
    private ImageView imageView;
    private Snackbar snackbar;
    /**
     * The result of the latest render. It becomes null again when a render fails, and the Share
     * button checks for that.
     */
    private Bitmap generatedBitmap;
    private EditText inputField;
    private PermissionHelper permissionHelper;
    /**
     * Decides what generateCode does with a finished bitmap: show it only (false) or show and save
     * it (true).
     */
    private boolean saveRequested = false;
    private AdHelper adHelper;

    private void shareBitmap(Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared media store and returns a content URI
        // string, which becomes the share stream.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Bar Code", null);
        // insertImage returns null when the media store takes no image.
        if (path == null) {
            AppUtils.showToast(this, "Failed to share image");
            return;
        }
        Uri uri = Uri.parse(path);

        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The shared text holds the app name and a store link built from this package name.
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ":\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

        // The chooser opens only when at least one app can handle the send intent; otherwise a
        // toast reports it.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Select"));
        } else {
            AppUtils.showToast(this, "No App Found to share app link");
        }
    }

    /**
     * "Yes" runs the given listener, and "Share" sends the already rendered bitmap without
     * rendering again.
     */
    private void showConfirmDialog(DialogInterface.OnClickListener dialogListener) {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure want to save?")
                .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton("Yes", dialogListener)
                .setNeutralButton("Share", (dialogInterface, i) -> {
                    if (generatedBitmap != null) {
                        shareBitmap(generatedBitmap);
                    } else {
                        showSnackbar("Create Bar Code first");
                    }
                }).create()
                .show();
    }

    private void saveWithPermission(Bitmap bitmap) {
        // From API 32 (S_V2) the image is saved without a runtime request. From API 23 up to 31,
        // read and write storage permissions are requested first. Below API 23 the permissions are
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            saveBitmap(bitmap);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionHelper.setPermissions(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setOnAllGranted(() -> {
                        Log.i(">>>", "Permission granted");
                        saveBitmap(bitmap);
                    }).setRationaleListener((permission, permanentlyDenied) -> {
                        // Only a permanent denial gets a response: a settings dialog and a toast.
                        // A plain denial just leaves the image unsaved.
                        if (permanentlyDenied) {
                            String message = "To continue, please allow permission to access and save images.\n\nGo to:\nSettings > Permissions > Storage > Allow access.";
                            PermissionHelper.showSettingsDialog(GenerateBarCode.this, "Permission Required", message);
                            AppUtils.showToast(GenerateBarCode.this, "Allow all permissions then try");
                        }
                    }).requestPermissions();
        } else {
            saveBitmap(bitmap);
        }
    }

    private void registerBackCallback() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishScreen();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void showSnackbar(String message) {
        // The previous snackbar is dismissed first, so a new message replaces it instead of
        // waiting behind it.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        snackbar = Snackbar.make(findViewById(R.id.rootLayout), message, Snackbar.LENGTH_SHORT);

        snackbar.show();
    }

    private void generateCode(final String content) {
        // A new single-thread executor is created for each request and shut down from the
        // main-thread callback once the result has been handled.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The image stays disabled while rendering, so the tap dialog cannot open on a stale
        // bitmap. Only a successful render enables it again.
        imageView.setEnabled(false);

        executor.execute(() -> {
            Bitmap rendered;
            try {
                BarcodeGenerator generator = createGenerator();
                generator.setContent(content);
                // The bitmap is rendered at least 680 by 300 pixels; any error, including running
                // out of memory, leaves it null.
                rendered = generator.render(680, 300);
            } catch (OutOfMemoryError | Exception e) {
                rendered = null;
            }
            final Bitmap result = rendered;

            // The result goes back to the main thread because the views and dialogs below must be
            // touched there.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Set on the main thread, so each request shows and saves its own picture.
                generatedBitmap = result;
                if (generatedBitmap != null) {
                    // The interstitial check runs only for a plain generate, not when the render
                    // was started for a save.
                    if (!saveRequested) {
                        adHelper.maybeShowInterstitialEveryFour();
                        imageView.setImageBitmap(generatedBitmap);
                    } else {
                        imageView.setImageBitmap(generatedBitmap);
                        saveWithPermission(generatedBitmap);
                    }

                    findViewById(R.id.result_container).setVisibility(View.VISIBLE);
                    imageView.setEnabled(true);
                    showSnackbar("BarCode was created");
                } else {
                    if (!saveRequested) {
                        showSnackbar("BarCode Generating Failed");
                    } else {
                        showSnackbar("Failed to Save BarCode Image");
                    }
                }
                executor.shutdown();
            });
        });
    }

    /**
     * Being protected, this method can be overridden by a subclass to supply another generator.
     */
    protected BarcodeGenerator createGenerator() {
        return new BarcodeGenerator(this);
    }

    private void saveBitmap(Bitmap bitmap) {
        // The progress dialog is dismissed in both posted outcomes: the directory failure and the
        // final result.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.app_wait_save));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Images go into a "QRBarCode" folder under the app's storage path. If that folder is
            // missing and cannot be created, the save stops with a message.
            File directory = new File(AppUtils.getStorageDirPath(this), "QRBarCode");
            if (!directory.exists() && !directory.mkdirs()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    showSnackbar("Failed to create directory");
                    executor.shutdown();
                });
                return;
            }

            // The name has the form BarCode_yyyyMMdd_HHmmss.png, and Locale.US keeps the digits
            // ASCII. Two saves in the same second get the same name, and FileOutputStream replaces
            // the earlier file.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String fileName = "BarCode_" + timestamp + ".png";
            File file = new File(directory, fileName);

            File savedFile = null;
            try {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        // The media scan makes the new file visible to gallery apps. Its
                        // completion callback does nothing.
                        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, (path, uri) -> { /* no-op */ });
                    } else {
                        // A failed compress clears file, so savedFile ends up null and the failure
                        // message is shown.
                        file = null;
                    }
                }
                // savedFile is set only after the stream has closed without an IOException.
                savedFile = file;
            } catch (IOException e) {
                AppUtils.logError(">>>>", "Error: ", e);
            }

            final File result = savedFile;
            new Handler(Looper.getMainLooper()).post(() -> {
                progressDialog.dismiss();
                if (result != null) {
                    showSnackbar(getString(R.string.app_save) + result.getName());
                } else {
                    showSnackbar("Failed to save image");
                }
                executor.shutdown();
            });
        });
    }

    public void finishScreen() {
        adHelper.maybeShowInterstitialEveryFour();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_generator);

        // The helper is created here, before any save can ask for permissions through it.
        permissionHelper = PermissionHelper.create(this, this);

        setupActionBar();

        adHelper = new AdHelper(this);

        imageView = findViewById(R.id.iv_code);

        // Unlike the buttons, "Yes" checks the untrimmed text and sets no upper limit. For
        // example, "  ab  " has length 6 and passes here, but trims to "ab" and is rejected by the
        // buttons.
        imageView.setOnClickListener((view) -> showConfirmDialog((dialogInterface, i) -> {
            if (inputField.getText().toString().length() < 4) {
                showSnackbar("Enter at least 4 characters to generate");
            } else {
                saveRequested = true;
                generateCode(inputField.getText().toString());
            }
        }));


        inputField = findViewById(R.id.et_content);
        generateButton = findViewById(R.id.id_generate_bt);
        saveButton = findViewById(R.id.id_save_bt);

        SharedPreferences preferences = getSharedPreferences("MyAppFile", MODE_PRIVATE); // Retrieve stored data from SharedPreferences
        // When the shared flag is set, the field is prefilled from "QrCodeData" in the "MyAppFile"
        // preferences, or left empty if nothing is stored.
        if (AppUtils.prefillCodeData) {
            String qrCodeData = preferences.getString("QrCodeData", "");
            inputField.setText(qrCodeData);
        }

        // Generate bar code
        generateButton.setOnClickListener(v -> {
            String text = inputField.getText().toString().trim();
            // Trimmed length must be between 4 and 50 inclusive. For example, "abc" (3) and a
            // 51-character text are both rejected with the same message.
            if (text.length() >= 4 && text.length() <= 50) {
                saveRequested = false;
                generateCode(text);
            } else {
                showSnackbar("Text should be 4 to 50 characters");
            }
        });

        saveButton.setOnClickListener(v -> {
            String text = inputField.getText().toString().trim();
            if (text.length() >= 4 && text.length() <= 50) {
                saveRequested = true;
                generateCode(text);
            } else {
                showSnackbar("Text should be 4 to 50 characters");
            }
        });

        // Back goes through finishScreen, so it gets the same ad check as Up.
        registerBackCallback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in setupActionBar arrives as android.R.id.home and leaves the same
        // way as Back.
        if (item.getItemId() == android.R.id.home) {
            finishScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
