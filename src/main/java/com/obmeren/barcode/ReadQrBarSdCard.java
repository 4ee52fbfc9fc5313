/*
 * Decodes every barcode it can find in an image and lets the user save the decoded text. On
 * creation it reads a file path from the launching intent, loads a scaled bitmap through
 * CropActivity and decodes it with ZXing on a worker thread, then posts the joined text back to
 * the main thread. The read button opens a chooser that offers the gallery plus one entry per
 * camera app, all aimed at one fixed temp file. The picker result fills that file if needed and
 * passes its path to CropActivity, finishing this screen. The save menu item stores the shown text
 * through DatabaseHelper.
 */
package com.obmeren.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import com.obmeren.CropActivity;
import com.obmeren.R;
import com.obmeren.util.AdHelper;

import data.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.zxing.multi.MultipleBarcodeReader;

public class ReadQrBarSdCard extends AppCompatActivity{
    private ImageView imageView;
    private TextView resultText;
    /**
     * Points to "temp_file" in the external files dir, or the internal files dir when that is
     * null. createTempFileUri sets it, and startCropActivity reads it, so it stays null until
     * createTempFileUri has run at least once.
     */
    private File tempFile;
    /**
     * Registered in onCreate, because registerForActivityResult must be called before the activity
     * is started; launchImageChooser only launches it.
     */
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    private DatabaseHelper textStore;
    private AdHelper adHelper;
    /**
     * Shows the bitmap and a spinner, hides the results, and decodes off the main thread. Each
     * call makes its own single-thread executor, which is shut down once the result has been
     * posted. The worker is the only writer of sb, and the main thread reads it only in the posted
     * runnable.
     */
    private void decodeInBackground(Bitmap bitmap) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        StringBuilder sb = new StringBuilder();

        imageView.setImageBitmap(bitmap);
        ProgressBar progressBar = findViewById(R.id.screen_progress_bar);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.scrollview).setVisibility(View.INVISIBLE);

        executor.execute(() -> {
            // Background processing logic
            try {
                // Each decoded text ends with a newline, so two codes "A" and "B" give "A\nB\n". A
                // null array means nothing was found.
                Result[] qrCodes=decodeQrCodes(bitmap);
                if (qrCodes!=null) {
                    for (Result qrCode :qrCodes) {
                        sb.append(qrCode.getText());
                        sb.append("\n");
                    }
                }
                else {
                    sb.append("No result found");
                }
            } catch (OutOfMemoryError | Exception e) {
                sb.append("Exception");
            }
            // Views may only be touched on the main thread, so the result is handed over through a
            // Handler on the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                progressBar.setVisibility(View.INVISIBLE);
                findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                resultText.setText(sb.toString());
                adHelper.maybeShowInterstitialEveryFour();
                executor.shutdown();
            });
        });
    }
    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. It closes neither stream; the
     * caller's try-with-resources does that.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) != -1) {
            output.write(buffer, 0, length);
        }
    }

    /**
     * Runs from onCreate after initViews, since decodeInBackground needs imageView and resultText.
     * If the bitmap cannot be loaded, the screen simply stays empty.
     */
    private void loadImageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String tempfilePath = intent.getStringExtra("temp_file");
            Bitmap bitmap = CropActivity.loadScaledBitmap(this, tempfilePath);
            if (bitmap != null)
                decodeInBackground(bitmap);
        } else {
            AppUtils.showToast(this, "No Image or English Text Found");
        }
    }

    private void initViews() {
        imageView = findViewById(R.id.preview);
        Button resultButton = findViewById(R.id.read_text_button);
        resultText = findViewById(R.id.text_view);
        resultButton.setOnClickListener(v -> {
            launchImageChooser();
        });
    }

    private void startCropActivity() {
        // tempFile is set by createTempFileUri, which the chooser's launch and its result both
        // call.
        String tempFilePath = tempFile.getPath();
        if (!TextUtils.isEmpty(tempFilePath)) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("imagePath", tempFilePath);
            intent.putExtra("isShared", false);
            intent.putExtra("isQrCode", true);
            startActivity(intent);
            // Once the crop screen is started, this screen is finished, so it no longer sits
            // beneath it.
            finish();
        } else {
            AppUtils.showToast(this, "Image path is invalid");
        }

    }

    /**
     * A successful result takes one of three paths. A camera result goes straight to cropping. Any
     * other content URI has its bytes copied into tempFile first. A result with no data is also
     * cropped directly.
     */
    private void registerImagePicker() {
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // The temp file's name is fixed, so a screen recreated while the camera
                        // was open finds it again here.
                        Uri outputUri = createTempFileUri();
                        Intent data = result.getData();

                        if (data != null && data.getData() != null) {
                            String action = data.getAction();

                            // A camera result has already written to tempFile through
                            // EXTRA_OUTPUT (some cameras return that URI as the data), so it can go
                            // straight to cropping.
                            if (action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)
                                    || data.getData().equals(outputUri)) {
                                startCropActivity();
                            } else {
                                // Overwrites tempFile with the picked content, and
                                // try-with-resources closes both streams. If the resolver returns
                                // a null stream, nothing further happens.
                                try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                                     FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                                    if (inputStream != null) {
                                        copyStream(inputStream, fileOutputStream);
                                        startCropActivity();

                                    }
                                } catch (Exception e) {
                                    AppUtils.logError(">>>>", "Error ", e);
                                    AppUtils.showToast(this, "Failed to load image");
                                }
                            }
                        } else {

                            // Camera apps given EXTRA_OUTPUT commonly return no data, so the photo
                            // is assumed to be in tempFile already.
                            startCropActivity();
                        }
                    }
                }
        );
    }

    /**
     * Builds one explicit capture intent per activity that handles ACTION_IMAGE_CAPTURE. Each one
     * carries EXTRA_OUTPUT and read/write grant flags for the temp file URI. If the URI cannot be
     * made, no chooser is shown.
     */
    private void launchImageChooser() {
        List<Intent> cameraIntents;
        Intent galleryIntent;
        try {
            Uri fileUri = createTempFileUri();
            if (fileUri == null) return;

            // Intents for camera
            cameraIntents = new ArrayList<>();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> camListResolveInfos = getPackageManager().queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : camListResolveInfos) {
                String packageName = res.activityInfo.packageName;
                Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The URI is also set as ClipData so that the grant flags actually apply to it for
                // the camera app.
                intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, fileUri));
                cameraIntents.add(intent);
            }

            // Gallery intent
            galleryIntent = new Intent(Intent.ACTION_PICK).setType("image/*");
        } catch (Exception e) {
            AppUtils.logError("CameraIntent", "Error creating camera file", e);
            AppUtils.showToast(this, "Failed to start camera");
            return;
        }

        try {
            Intent chooserIntent = null;

            // When no app handles ACTION_PICK for images, ACTION_GET_CONTENT is offered instead.
            if (galleryIntent.resolveActivity(getPackageManager()) == null) {
                Intent unknownImageIntent = new Intent()
                        .setType("image/*")
                        .setAction(Intent.ACTION_GET_CONTENT);
                chooserIntent = Intent.createChooser(unknownImageIntent, "Select Source");
            } else {
                chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
            }

            // EXTRA_INITIAL_INTENTS adds the camera entries to the chooser next to the gallery
            // option.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
            imagePickerLauncher.launch(chooserIntent);

        } catch (Exception e) {
            // Failures while opening the chooser are ignored
        }
    }

    /**
     * Every call rebuilds tempFile with the same fixed name, so repeated calls refer to one file.
     * The returned URI comes from AppUtils.getFileUri. On failure it shows a toast and returns
     * null.
     */
    private Uri createTempFileUri() {
        try {
            File storageDir = getExternalFilesDir(null);
            if (storageDir == null) {
                storageDir = getFilesDir();
            }
            if (storageDir == null) {
                AppUtils.showToast(this, "Unable to access storage.");
                return null;
            }
            tempFile = new File(storageDir, "temp_file");
            return AppUtils.getFileUri(this, tempFile);
        } catch (Exception e) {
            AppUtils.logError(">>>>", "Storage error: ", e);
            AppUtils.showToast(this, "Storage error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Routes the back press through closeScreen, so the ad check runs before the screen finishes.
     */
    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeScreen();
            }
        });
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_sdcard_image);
        setupActionBar();
        adHelper = new AdHelper(this);
        registerImagePicker();
        textStore = new DatabaseHelper(this);
        initViews();
        loadImageFromIntent();
        registerBackHandler();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_image_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in setupActionBar arrives here as android.R.id.home.
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        } else if (id == R.id.action_save_qr) {
            String text = resultText.getText().toString();
            if (!text.isEmpty()) {
                // "No result found" and "Exception" are quietly not saved; an empty result shows
                // "No Text Found" instead.
                if (!text.equals("No result found") && !text.equals("Exception")) {
                    // The connection is opened and closed around each single insert. Decoded text
                    // is saved with its trailing newline.
                    textStore.open();    // Opening DB Connection
                    long rowId = textStore.insertText(text);
                    textStore.close();

                    // A row id above zero is treated as success; anything else shows the failure
                    // toast.
                    if (rowId > 0) {
                        AppUtils.showToast(this, "Text successfully saved");
                    }
                    else {
                        AppUtils.showToast(this, "Text Save failed");
                    }
                }
            } else {
                AppUtils.showToast(this, "No Text Found");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Requests every barcode format with TRY_HARDER, trading speed for accuracy. It then converts
     * the bitmap's ARGB pixels to luminance and binarizes them with HybridBinarizer.
     * GenericMultipleBarcodeReader wraps the single-format reader so that more than one code can
     * be returned. It returns null when nothing is found; other exceptions propagate to
     * decodeInBackground.
     */
    public Result[] decodeQrCodes(Bitmap bitmap) {
        // Barcode decoding logic
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        MultiFormatReader qrCodeReader = new MultiFormatReader();
        qrCodeReader.setHints(hints);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1080×1920 bitmap needs 2,073,600 ints, about 8 MB.
        int[] pixels = new int[width * height];
        // A stride equal to width packs the rows back to back, matching what RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap qrBinaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultipleBarcodeReader reader=new GenericMultipleBarcodeReader(qrCodeReader);

        try {
            return reader.decodeMultiple(qrBinaryBitmap, hints);

        } catch (NotFoundException e) {
            AppUtils.logError(">>>>>","An error occurred",e);

            return null;
        }
    }

    /**
     * Shared by the up arrow and the back press, so both leave through the same ad check.
     */
    public void closeScreen() {
        adHelper.maybeShowInterstitialEveryFour();
        finish();
    }
}
