/*
 * Lets the user pick a crop area and rotation for one image, then saves the crop as a PNG and
 * opens either the QR reader or the scan screen with its path. onCreate asks for storage
 * permission, and setupViews runs once access is granted (or at once below Android M). setupViews
 * loads the image from a file path or from a shared content URI copied to a temp file, then wires
 * the ratio buttons, rotation seek bar and edit buttons to the RotateView. The seek bar and
 * rotate-90 handler pass the same imageMatrix to the view, and rotateOnProgress links the reset
 * handler to the seek bar listener.
 */
package com.obmeren;

import app.util.AppUtils;
import app.util.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.barcode.ReadQrBarSdCard;
import com.obmeren.croping.RotateView;
import com.obmeren.util.AdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Single Matrix passed to the view and to every rotateImage and rotate90 call, so rotations
     * act on one shared transform.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Used both as the seek bar midpoint and as the half-range, so progress 0..100 covers -45..45
     * degrees with 50 meaning no extra rotation.
     */
    private final float centerProgress = 50f;
    private Bitmap sourceBitmap;
    private RotateView cropView;
    private Button resetButton;
    private SeekBar rotateSeekBar;
    private boolean rotateOnProgress = true;
    private float rotationAngle;
    private PermissionHelper permissionHelper;
    private ActivityResultLauncher<Intent> permissionLauncher;
    private AdHelper adHelper;
    /**
     * Read from the "isQrCode" extra in setupViews; chooses which screen cropAndReturn opens.
     */
    private boolean qrCodeMode;
    /**
     * Kept so the previous crop can be recycled before a new one replaces it.
     */
    private Bitmap croppedBitmap;

    /**
     * Calculates the sample size for efficient bitmap loading.
     *
     * @param options the bitmap options containing the image dimensions
     * @param reqW    the required width
     * @param reqH    the required height
     * @return the sample size to reduce image resolution
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        int h = options.outHeight;
        int w = options.outWidth;
        if (h <= reqH && w <= reqW) return 1;
        // Each ratio is rounded, e.g. 3000 / 810 = 3.70 gives 4.
        int vSize = Math.round((float) h / reqH);
        int hSize = Math.round((float) w / reqW);
        // Taking the smaller factor keeps the decoded image from shrinking further than the
        // less-reduced side needs, e.g. ratios 4 and 3 give 3.
        return Math.min(vSize, hSize);
    }

    /**
     * Requests storage permission based on Android version and sets up the views on success.
     */
    private void requestStoragePermission() {
        String[] requestList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestList = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            // Below Android M there is no runtime permission to ask for, so the views are set up
            // directly.
            setupViews();
            return;
        }
        // setupViews runs only when every permission in the list is granted; on denial a settings
        // dialog opens through permissionLauncher, whose result triggers a new request.
        permissionHelper.setPermissions(requestList).setOnAllGranted(this::setupViews).setResultCallback(denied -> {

            if (denied) {
                String message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "To continue, please allow photo access.\n\nGo to:\nSettings > Permissions > Photos & Videos > Allow access." : "To continue, please allow permission to access and save images.\n\nGo to:\nSettings > Permissions > Storage > Allow access.";
                PermissionHelper.showSettingsDialogWithLauncher(CropActivity.this, "Permission Required", message, permissionLauncher);
                AppUtils.showToast(this, "Allow permissions then try");
            }
        }).requestPermissions();
    }

    /**
     * Loads and scales a bitmap from the given image path to a smaller size.
     *
     * @param imagePath the file path of the image
     * @param newWidth  the target width
     * @param newHeight the target height
     * @return the scaled Bitmap
     */
    private static Bitmap decodeScaledBitmap(String imagePath, int newWidth, int newHeight) {
        BitmapFactory.Options uncompressedOptions = new BitmapFactory.Options();
        // First pass reads only the dimensions, so no pixel memory is allocated before the sample
        // size is known.
        uncompressedOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, uncompressedOptions);
        // The second decode uses the computed sample size, so the image is loaded already reduced.
        uncompressedOptions.inSampleSize = calculateSampleSize(uncompressedOptions, newWidth, newHeight);
        uncompressedOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, uncompressedOptions);
    }

    /**
     * Scales so the longer side of the image fits the screen width, then decodes with a matching
     * sample size; images already smaller than the screen keep scaleFactor 1 and decode at sample
     * size 1.
     */
    public static Bitmap loadScaledBitmap(Activity activity, String imagePath) {
        // Get the screen size
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        // Decode the original dimensions of the image
        BitmapFactory.Options uncompressedOptions = new BitmapFactory.Options();
        uncompressedOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, uncompressedOptions);
        int width = uncompressedOptions.outWidth;
        int height = uncompressedOptions.outHeight;

        // Calculate the scaling factor so the longer side fits the screen width
        float scaleFactor = 1;
        // Example: screen width 1080 and a 3000x4000 image; height is longer, so scaleFactor =
        // 1080 / 4000 = 0.27 and the target is 810x1080. A square image takes the else branch and
        // uses its width.
        if (width < height) {
            if (height > screenWidth) scaleFactor = (float) screenWidth / height;
        } else {
            if (width > screenWidth) scaleFactor = (float) screenWidth / width;
        }
        // With the example above both ratios round to 4, so the bitmap decodes at about 750x1000.
        return decodeScaledBitmap(imagePath, (int) (width * scaleFactor), (int) (height * scaleFactor));
    }

    /**
     * Sets up views and initializes cropping-related components.
     */
    private void setupViews() {

        try {
            // The path comes from the launching intent; for shared images it is a content URI
            // string rather than a file path.
            String imagePath = getIntent().getStringExtra("imagePath");
            qrCodeMode = getIntent().getBooleanExtra("isQrCode", false);
            if (imagePath != null) {
                // decodeFile needs a real file, so a shared URI is first copied to a temp file and
                // that copy is decoded.
                if (isSharedImage()) {
                    String sharedImage = copySharedUriToTempFile(Uri.parse(imagePath));
                    sourceBitmap = CropActivity.loadScaledBitmap(this, sharedImage);
                } else {
                    sourceBitmap = CropActivity.loadScaledBitmap(this, imagePath);
                }
            } else {
                AppUtils.showToast(CropActivity.this, "Image path not found");
            }

        } catch (Exception e) {
            AppUtils.showToast(CropActivity.this, "Try again " + e.getMessage());
        }

        // Covers a missing path, a thrown exception and a failed decode alike, so the rest of the
        // setup always has a bitmap to work with.
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
            AppUtils.showToast(CropActivity.this, "select another photo");
        }

        Button freeStyle = findViewById(R.id.freeStyle);
        Button ratio1_1 = findViewById(R.id.ratio1_1);
        Button ratio4_3 = findViewById(R.id.ratio4_3);
        Button ratio3_4 = findViewById(R.id.ratio3_4);
        Button ratio16_9 = findViewById(R.id.ratio16_9);
        Button ratio9_16 = findViewById(R.id.ratio9_16);
        Button ratioOriginal = findViewById(R.id.ratioOri);

        freeStyle.setOnClickListener(this);
        ratioOriginal.setOnClickListener(this);
        ratio1_1.setOnClickListener(this);
        ratio4_3.setOnClickListener(this);
        ratio3_4.setOnClickListener(this);
        ratio9_16.setOnClickListener(this);
        ratio16_9.setOnClickListener(this);

        cropView = findViewById(R.id.cropView);
        // The crop view is given the loaded bitmap's size and full bounds, so all crop coordinates
        // refer to the scaled bitmap, not the original file.
        cropView.setBitmapSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        cropView.setRectPadding(20);
        float sw = sourceBitmap.getWidth();
        float sh = sourceBitmap.getHeight();
        RectF sourceImageBounds = new RectF(0, 0, sw, sh);
        cropView.setPhotoBounds(sourceImageBounds);
        cropView.setImageBitmap(sourceBitmap);
        cropView.setImageMatrix(imageMatrix);
        // Any edit in the crop view makes the reset button visible; the reset handler hides it
        // again.
        cropView.setOperatedListener(() -> resetButton.setVisibility(View.VISIBLE));
        // The seek bar is hidden while the crop rectangle is being dragged and shown again
        // afterwards; these callbacks refer to rotateSeekBar, which is assigned a few lines below.
        cropView.setCropListener(new RotateView.CropListener() {
            @Override
            public void onCropEnd() {
                rotateSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCropStart() {
                rotateSeekBar.setVisibility(View.GONE);
            }
        });

        rotateSeekBar = findViewById(R.id.seekBar);
        rotateSeekBar.setMax(100);
        rotateSeekBar.setProgress((int) centerProgress);
        rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // rotateOnProgress is false only right after reset sets it, so the progress change
                // caused by the reset's own setProgress(50) is swallowed instead of rotating the
                // freshly reset matrix; the flag then goes back to true for later moves.
                if (rotateOnProgress) {
                    // Map progress 0..100 to -45..45 degrees
                    float degrees = (progress - centerProgress) / centerProgress * 45f;

                    // Example: progress 75 gives (75 - 50) / 50 * 45 = 22.5 degrees; progress 0
                    // gives -45.
                    cropView.rotateImage(degrees, imageMatrix);
                    cropView.updateRotation();
                } else {
                    rotateOnProgress = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Called when the user lifts the finger, closing one rotation gesture in the view.
                cropView.endRotation();
            }
        });

        resetButton = findViewById(R.id.reset);

        // The flag is cleared before setProgress(50) at the end, because that call fires
        // onProgressChanged and would otherwise rotate the matrix that was just reset.
        resetButton.setOnClickListener(v -> {
            resetButton.setVisibility(View.GONE);
            rotationAngle = 0;
            rotateOnProgress = false;
            // Aspect ratio 0 is the same value the free-style button sets.
            cropView.setAspectRatio(0);
            cropView.resetImageMatrix();
            cropView.resetCropRect();
            cropView.refresh();
            rotateSeekBar.setProgress((int) centerProgress);
        });

        findViewById(R.id.rotate90).setOnClickListener(v -> {
            cropView.rotate90(imageMatrix);
            rotationAngle = -rotationAngle;
        });

        findViewById(R.id.mirror).setOnClickListener(v -> cropView.mirror());

        findViewById(R.id.flip).setOnClickListener(v -> cropView.flip());

        findViewById(R.id.restore).setOnClickListener(v -> cropView.restore());

        findViewById(R.id.crop).setOnClickListener(v -> cropAndReturn(R.id.crop));
    }

    /**
     * Set by the launcher when imagePath holds a shared URI instead of a file path.
     */
    private boolean isSharedImage() {
        return getIntent().getBooleanExtra("isShared", false);
    }

    /**
     * Back presses go through finishCropping, so the ad helper is called before the activity
     * closes, as with the up button.
     */
    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishCropping();
            }
        });
    }

    /**
     * Copies the URI content into "temp_file" in the app data directory, replacing any earlier
     * copy, and returns its path; returns null if there is no resolver, no stream, or any read or
     * write error.
     */
    public String copySharedUriToTempFile(Uri sharedUri) {
        final int bufferSize = 1024; // Buffer size for reading data

        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return null; // Early exit if ContentResolver is not available
        }

        String tempFileName = "temp_file";
        // Built from dataDir, so it is a different path from the file written by
        // saveBitmapToTempFile under getFilesDir().
        String tempFilePath = getApplicationInfo().dataDir + File.separator + tempFileName;
        File tempFile = new File(tempFilePath); // Create a new File object for the temp file

        try (InputStream inputStream = contentResolver.openInputStream(sharedUri)) {
            if (inputStream == null) {
                return null; // Return null if InputStream is null
            }

            // Create OutputStream for the temp file

            OutputStream outputStream;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                outputStream = Files.newOutputStream(tempFile.toPath());
            } else {
                outputStream = new FileOutputStream(tempFile);
            }

            // Copy data from InputStream to OutputStream using the buffer
            try {
                byte[] buffer = new byte[bufferSize];
                int length;
                // Copies in 1024-byte chunks until read reports no more data.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length); // Write data to temp file
                }
            } finally {
                // Both streams are closed, also when the copy fails
                outputStream.close();
            }
        } catch (Exception e) {
            return null; // Return null if an error occurs
        }

        // Reached only after a full copy; every failure path returns null earlier.
        return tempFile.getAbsolutePath();
    }

    /**
     * Shared exit path for back and up: lets the ad helper decide on an interstitial, then closes.
     */
    public void finishCropping() {
        adHelper.maybeShowInterstitialEveryFour();
        finish();
    }

    private void cropAndReturn(int resId) {

        try {
            // Disables the view with this id while the crop is built, so a second tap cannot start
            // another crop; the catch block enables it again.
            findViewById(resId).setEnabled(false);

            // The previous crop is recycled first so two cropped bitmaps are not kept in memory.
            if (croppedBitmap != null) {
                if (!croppedBitmap.isRecycled()) {
                    croppedBitmap.recycle();
                    croppedBitmap = null;
                }
            }

            croppedBitmap = cropView.getCroppedBitmap();
            Intent i;
            if (qrCodeMode) {
                i = new Intent(this, ReadQrBarSdCard.class);
            } else {
                i = new Intent(this, ScanActivity.class);
            }

            // May be null if saving fails, in which case the next screen receives a null
            // "temp_file" extra.
            String bitmapPath = saveBitmapToTempFile(croppedBitmap);
            i.putExtra("temp_file", bitmapPath);
            // The intent is both set as the result for the caller and started directly, then this
            // activity finishes.
            setResult(RESULT_OK, i);
            startActivity(i);
            adHelper.maybeShowInterstitialEveryFour();
            finish();

        } catch (Exception e) {
            // On any failure the view is enabled again and the exception message is shown, so the
            // user can retry.
            try {
                findViewById(resId).setEnabled(true);
                AppUtils.showToast(CropActivity.this, "" + e.getMessage());
            } catch (Exception exe) {
                findViewById(resId).setEnabled(true);
                AppUtils.showToast(CropActivity.this, "" + exe.getMessage());
            }
        }
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Writes the bitmap as PNG to "temp_file" in getFilesDir(), replacing the previous one each
     * time; returns its absolute path, or null after logging if the write fails.
     */
    private String saveBitmapToTempFile(Bitmap bitmap) {
        File tempFile = new File(getFilesDir(), "temp_file");
        try {
            OutputStream fos;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fos = Files.newOutputStream(tempFile.toPath());
            } else {
                fos = new FileOutputStream(tempFile);
            }

            try {
                // The stream is closed in the finally block even if compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            AppUtils.logError("BitmapSave", "Error saving bitmap", e);
            return null;
        }
        return tempFile.getAbsolutePath();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setupActionBar();
        permissionHelper = PermissionHelper.create(this, this);
        // The permission request starts during onCreate, so setupViews can run before the first
        // frame when access is already granted.
        requestStoragePermission();
        // Registered in onCreate, as activity result launchers must be; returning from the
        // settings screen re-runs the permission request.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            requestStoragePermission();
        });

        adHelper = new AdHelper(this);
        registerBackHandler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the done item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.activity_crop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The up arrow closes the screen the same way as back.
        if (itemId == android.R.id.home) {
            finishCropping();
            return true;
        }

        // The done item runs the same crop path as the crop button, passing its own id so that id
        // is disabled and re-enabled.
        if (itemId == R.id.done) {
            cropAndReturn(R.id.done);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Puts the seek bar back at the centre; when it was elsewhere, this fires
        // onProgressChanged with progress 50, so rotateImage is called with 0 degrees before the
        // new ratio is set.
        rotateSeekBar.setProgress((int) centerProgress);
        int id = v.getId();

        if (id == R.id.ratioOri) {
            // Uses the loaded bitmap's own ratio, e.g. 750x1000 gives 0.75; free-style uses 0,
            // meaning no fixed ratio.
            cropView.setAspectRatio((float) sourceBitmap.getWidth() / sourceBitmap.getHeight());
        } else if (id == R.id.freeStyle) {
            cropView.setAspectRatio(0);
        } else if (id == R.id.ratio1_1) {
            cropView.setAspectRatio(1);
        } else if (id == R.id.ratio4_3) {
            cropView.setAspectRatio(4f / 3);
        } else if (id == R.id.ratio3_4) {
            cropView.setAspectRatio(3f / 4);
        } else if (id == R.id.ratio9_16) {
            cropView.setAspectRatio(9f / 16);
        } else if (id == R.id.ratio16_9) {
            cropView.setAspectRatio(16f / 9);
        }
    }
}
