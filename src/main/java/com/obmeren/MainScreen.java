/*
 * Home screen activity that shows a terms dialog on first run, kept behind the "startX"
 * preference, then on API levels above M asks for storage access before startMainFlow runs.
 * startMainFlow points imageFile at the shared temp file and forwards any image shared into the
 * activity to CropActivity. Tile taps go through a permission request and, once granted,
 * onItemClicked sends them to the capture, scan, generator, gallery and notes screens, followed by
 * the ad helper. Both result launchers end by opening CropActivity on imageFile, the single file
 * that prepareTempUri reassigns on every call. Back presses open a custom exit dialog instead of
 * closing the activity.
 */
package com.obmeren;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.PermissionHelper;
import app.util.ShareHelper;
import app.util.SharedContentReceiver;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.barcode.GenerateBarCode;
import com.obmeren.barcode.GenerateQrCode;
import com.obmeren.barcode.ReadQrBarCamera;
import com.obmeren.barcode.ReadQrBarSdCard;
import com.obmeren.gallery.ArtWorkActivity;
import com.obmeren.util.AdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Temp image under the app's files directory. It stays null until prepareTempUri first runs,
     * and each capture or gallery copy overwrites this same file before it is handed to
     * CropActivity.
     */
    private File imageFile;

    /**
     * Receives the result of launchCameraCapture; on RESULT_OK the camera has already written the
     * photo to imageFile.
     */
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Receives the chooser result from launchCameraIntent, which may come from a gallery pick or
     * from a camera app.
     */
    private ActivityResultLauncher<Intent> pickLauncher;

    private AdHelper adHelper;
    private PermissionHelper permissionHelper;

    /**
     * Chooses what onPermissionGranted does after a grant: SDCARD starts the main flow, and ALL_PR
     * replays the tapped tile through onItemClicked. It also chooses which message
     * showPermissionRationale shows.
     */
    enum PermissionType {
        SDCARD,
        ALL_PR
    }

    /**
     * Reached from requestStoragePermissionOrStart, either directly or after a storage grant.
     * prepareTempUri runs first so that imageFile is set before any shared image or launcher
     * result uses it.
     */
    private void startMainFlow() {
        prepareTempUri();
        handleIncomingIntent(getIntent());
    }

    // ================= STREAM COPY =================
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the
        // caller's try-with-resources owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }


    /**
     * Reached once permissions are settled, from onClick or from the ALL_PR grant callback. The
     * rate and share ids match no branch here, because onClick handles them itself.
     */
    private void onItemClicked(int itemId) {
        if (itemId == R.id.rlCamera) {

            // Opens a chooser offering the gallery plus every camera app; its result comes back
            // through pickLauncher.
            launchCameraIntent();

        } else if (itemId == R.id.rlQrpreview) {

            // The QR tile asks for CAMERA, then takes a still photo through launchCameraCapture
            // rather than opening the live scanner.
            openCamera(false);

        } else if (itemId == R.id.rlBarpreview) {

            // The barcode tile asks for CAMERA, then opens the live scanner.
            openCamera(true);

        } else if (itemId == R.id.rlQrBarScan) {

            startActivity(new Intent(this, ReadQrBarSdCard.class));

        } else if (itemId == R.id.rlMakeCode) {

            AppUtils.prefillCodeData = false;
            showGeneratorDialog();

        } else if (itemId == R.id.rlArtwork) {

            startActivity(new Intent(this, ArtWorkActivity.class));

        } else if (itemId == R.id.rlNotes) {

            startActivity(new Intent(this, TxDbActivity.class));
        }

        // Runs after every dispatched id, including unmatched ones such as rate and share.
        adHelper.maybeShowInterstitialEveryFour();
    }

    // ================= INTENT =================

    private void handleIncomingIntent(Intent intent) {

        // Only a non-empty result that carries a URI leads to the crop screen; any other content
        // is ignored here.
        SharedContentReceiver.receiveSharedContent(this, intent, result -> {

            if (result.isEmpty()) {
                return;
            }

            if (result.uri != null) {

                String mode = "default";

                try {
                    // Reads the optional "share_mode" meta-data from this activity's own manifest
                    // entry. A missing bundle, a missing key or NameNotFoundException all leave
                    // mode as "default".
                    ActivityInfo ai = getPackageManager()
                            .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);

                    if (ai.metaData != null) {
                        mode = ai.metaData.getString("share_mode", "default");
                    }

                } catch (PackageManager.NameNotFoundException ignored) {}

                // Maps mode to openCrop(isShare, isQr): "qr" gives (true, true), "ocr" gives
                // (true, false), and any other value gives (false, true).
                if ("qr".equals(mode)) {
                    openCrop(result.uri.toString(), true, true); // QR

                } else if ("ocr".equals(mode)) {
                    openCrop(result.uri.toString(), true, false); // Text

                } else {
                    openCrop(result.uri.toString(), false, true); // Default
                }
            }
        });
    }

    // ================= CLICK REGISTER =================

    private void bindClickListeners() {

        ImageView imgCamera = findViewById(R.id.rlCamera);
        ImageView imgQrPreview = findViewById(R.id.rlQrpreview);
        ImageView imgAutoScan = findViewById(R.id.rlBarpreview);
        ImageView imgManualScan = findViewById(R.id.rlQrBarScan);

        ImageView imgQR = findViewById(R.id.rlMakeCode);
        ImageView imgArtWork = findViewById(R.id.rlArtwork);
        ImageView imgNotes = findViewById(R.id.rlNotes);

        ImageView imgRate = findViewById(R.id.rlRate);
        ImageView imgShare = findViewById(R.id.rlShare);

        // Every tile, including rate and share, routes to this activity's onClick, which handles
        // the permission step before dispatching.
        imgCamera.setOnClickListener(this);
        imgQrPreview.setOnClickListener(this);
        imgAutoScan.setOnClickListener(this);
        imgManualScan.setOnClickListener(this);

        imgQR.setOnClickListener(this);
        imgArtWork.setOnClickListener(this);
        imgNotes.setOnClickListener(this);

        imgRate.setOnClickListener(this);
        imgShare.setOnClickListener(this);
    }

    // ================= CROP =================

    private void openCrop(String url, boolean isShare, boolean isQr) {
        // A null or empty path shows a toast and starts nothing. Otherwise CropActivity gets the
        // path string under "imagePath" and the two flags under "isQrCode" and "isShared".
        if (TextUtils.isEmpty(url)) {
            AppUtils.showToast(this, "Image path is invalid");
            return;
        }
        Intent i = new Intent(this, CropActivity.class);
        i.putExtra("imagePath", url);
        i.putExtra("isQrCode", isQr);
        i.putExtra("isShared", isShare);
        startActivity(i);
    }

    // ================= CAMERA LAUNCHERS =================

    private void registerLaunchers() {

        // Both launchers are registered from onCreate because result callers must be registered
        // before the activity is started.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // Passes imageFile's path rather than a URI, since the camera wrote into
                        // the file behind the URI that prepareTempUri built for it.
                        openCrop(imageFile.getPath(), false, false);
                    }
                }
        );

        pickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    // A cancelled or failed pick does nothing and leaves imageFile as it was.
                    if (result.getResultCode() != RESULT_OK) return;

                    // The same fixed file that the launch handed out, and its URI.
                    Uri outputUri = prepareTempUri();
                    Intent data = result.getData();

                    // A data URI that is not from a capture action and differs from the output URI
                    // counts as a gallery pick and is copied into imageFile. A capture action, a
                    // URI equal to the output URI, or no data at all means a camera wrote
                    // imageFile directly.
                    if (data != null && data.getData() != null) {

                        String action = data.getAction();

                        // Gallery; a camera may also return the output URI as the data.
                        if ((action == null || !action.equals(MediaStore.ACTION_IMAGE_CAPTURE))
                                && !data.getData().equals(outputUri)) {

                            // Both streams close when the block exits, and opening the
                            // FileOutputStream replaces the old temp contents. If openInputStream
                            // returns null, no crop screen opens. Errors are only logged, so a
                            // failed copy leaves the user on this screen with no message.
                            try (InputStream inputStream =
                                         getContentResolver().openInputStream(data.getData());
                                 FileOutputStream fileOutputStream =
                                         new FileOutputStream(imageFile)) {

                                if (inputStream != null) {
                                    copyStream(inputStream, fileOutputStream);
                                    openCrop(imageFile.getPath(), false, false);
                                }

                            } catch (Exception e) {
                                AppUtils.logError(">>>>", "Error ", e);
                            }

                        } else {
                            // Direct camera result
                            openCrop(imageFile.getPath(), false, false);
                        }

                    } else {
                        // Direct camera result
                        openCrop(imageFile.getPath(), false, false);
                    }
                }
        );
    }

    // ================= PERMISSION =================

    private void requestPermissionsFor(PermissionType type, int itemId) {

        // Which storage permissions are asked for depends on the API level. Level 33 and up asks
        // for READ_MEDIA_IMAGES, levels 23 to 32 ask for read and write external storage, and
        // below 23 the grant callback runs at once.
        String[] permissions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    READ_MEDIA_IMAGES
            };

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions = new String[]{
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE
            };

        } else {
            onPermissionGranted(type, itemId);
            return;
        }

        // One helper is shared across requests and reconfigured each time; the lambdas capture
        // this call's type and itemId.
        permissionHelper
                .setPermissions(permissions)
                .setOnAllGranted(() -> onPermissionGranted(type, itemId))
                .setRationaleListener((permission, permanentlyDenied) -> {

                    // Only a permanent denial leads to the settings dialog. An ordinary denial
                    // ends quietly, and onAllGranted never runs for that tap.
                    if (permanentlyDenied) {
                        showPermissionRationale(type);
                    }
                })
                .requestPermissions();
    }

    /**
     * On API 23 and up, this asks for CAMERA through the shared helper, which replaces any
     * callbacks left by an earlier request. Below 23 runtime permissions don't exist, so the
     * target starts directly.
     */
    private void openCamera(boolean isBarcode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissions = new String[]{
                    Manifest.permission.CAMERA
            };

            permissionHelper
                    .setPermissions(permissions)
                    .setOnAllGranted(() -> {
                        if (isBarcode) {
                            startActivity(new Intent(MainScreen.this, ReadQrBarCamera.class));
                        } else {
                            launchCameraCapture();
                        }
                    })
                    .setRationaleListener((permission, permanentlyDenied) -> {

                        if (permanentlyDenied) {
                            // ALL_PR here selects the camera-access message.
                            showPermissionRationale(PermissionType.ALL_PR);
                        }
                    })
                    .requestPermissions();

        } else {
            if (isBarcode) {
                startActivity(new Intent(MainScreen.this, ReadQrBarCamera.class));
            } else {
                launchCameraCapture();
            }
        }
    }


    private void requestStoragePermissionOrStart() {
        // The check is strictly above M. On API 23 itself the flow therefore starts without a
        // request, even though requestPermissionsFor would ask there. The itemId of 0 is never
        // read on the SDCARD path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            requestPermissionsFor(PermissionType.SDCARD, 0);
        } else {
            startMainFlow();
        }
    }

    /**
     * Shown only after a permanent denial. It opens PermissionHelper's settings dialog with a
     * message chosen by type, then also shows a toast.
     */
    private void showPermissionRationale(PermissionType type) {

        String title = "Permission Required";

        String message;

        if (type == PermissionType.ALL_PR) {
            message =
                    "To continue, please allow camera access.\n\n"
                            + "Go to:\nSettings > Permissions > Camera > Allow access.";

        } else if (type == PermissionType.SDCARD) {
            message =
                    "To continue, please allow storage read & write access.\n\n"
                            + "Go to:\nSettings > Permissions > Camera > Allow access.";

        } else {
            message = "";
        }

        PermissionHelper.showSettingsDialog(
                this,
                title,
                message
        );
        AppUtils.showToast(this, "Allow all permissions then try");
    }

    /**
     * Called from the helper's all-granted callback, or directly below API 23.
     */
    private void onPermissionGranted(PermissionType type, int itemId) {
        if (type == PermissionType.SDCARD) {
            startMainFlow();
        } else if (type == PermissionType.ALL_PR) {
            onItemClicked(itemId);
        }
    }

    // ================= CAMERA =================

    private void launchCameraIntent() {
        List<Intent> cameraIntents;
        Intent galleryIntent;
        try {
            // This call also resets imageFile. A null URI has already shown a toast inside
            // prepareTempUri, so this method returns quietly.
            Uri outputUri = prepareTempUri();
            if (outputUri == null) return;

            // ---- Camera Intent ----
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraIntents = new ArrayList<>();
            List<ResolveInfo> cameraApps =
                    getPackageManager().queryIntentActivities(captureIntent, 0);

            // Each camera app gets its own explicit copy of the capture intent with the output URI
            // in EXTRA_OUTPUT. The URI is also set as ClipData, because grant flags cover an
            // intent's data and ClipData but not its extras; this lets the camera write to it.
            for (ResolveInfo info : cameraApps) {
                String packageName = info.activityInfo.packageName;
                Intent intent = new Intent(captureIntent);

                intent.setComponent(
                        new ComponentName(
                                info.activityInfo.packageName,
                                info.activityInfo.name
                        )
                );

                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );
                intent.setClipData(ClipData.newRawUri("output", outputUri));

                cameraIntents.add(intent);
            }

            // ---- Gallery Intent ----
            galleryIntent = new Intent(Intent.ACTION_PICK)
                    .setType("image/*");

        } catch (Exception e) {
            AppUtils.logError("CameraIntent", "Error creating camera file", e);
            AppUtils.showToast(this, "Failed to start camera");
            return;
        }

        try {
            // ---- Main Intent ----
            Intent mainIntent;

            // Falls back to ACTION_GET_CONTENT when no app handles ACTION_PICK for images. Either
            // way the chooser is titled "Select Source".
            if (galleryIntent.resolveActivity(getPackageManager()) == null) {
                mainIntent = new Intent()
                        .setType("image/*")
                        .setAction(Intent.ACTION_GET_CONTENT);

                mainIntent = Intent.createChooser(mainIntent, "Select Source");

            } else {
                mainIntent = Intent.createChooser(galleryIntent, "Select Source");
            }

            // ---- Add Camera Intent ----
            mainIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    cameraIntents.toArray(new Parcelable[0])
            );

            // EXTRA_INITIAL_INTENTS adds the camera intents as extra choices in the chooser. A
            // failure to launch is swallowed without any message.
            pickLauncher.launch(mainIntent);

        } catch (Exception ignored) {
        }
    }

    // ================= COMMON =================

    private void showTermsOrProceed() {
        // The "startX" flag defaults to true, so the terms dialog appears until the user taps
        // Agree. Declining finishes the activity, and later launches go straight to the storage
        // step.
        AppPrefs prefs = new AppPrefs(this);
        if (prefs.getFlag("startX", true)) {
            try {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("Terms of Service")
                        .setMessage(getResources().getString(R.string._terms_t_))
                        .setPositiveButton("Agree", (d, w) -> {
                            prefs.setFlag("startX", false);
                            d.dismiss();
                            requestStoragePermissionOrStart();
                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .show();
            } catch (Exception ignored) {
            }
        } else {
            requestStoragePermissionOrStart();
        }
    }

    private void rateApp() {
        // Tries the market: scheme first. A missing handler only shows a toast; the https fallback
        // runs only if building or starting the first intent throws.
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
            if (rateIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(rateIntent);
            } else {
                AppUtils.showToast(this, "No App Found to rate us");
            }
        } catch (Exception e) {
            Uri uri = Uri.parse("https://market.android.com/details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if (myAppLinkToMarket.resolveActivity(getPackageManager()) != null) {
                startActivity(myAppLinkToMarket);
            } else {
                AppUtils.showToast(this, "No App Found to rate us");
            }
        }
    }

    /**
     * Prefers the app-specific external files dir and falls back to internal storage. Either way
     * the file is named "temp_file", so every call points imageFile at the same path. It returns
     * the URI from AppUtils.getFileUri, or null after a toast on failure.
     */
    private Uri prepareTempUri() {

        try {
            File dir = getExternalFilesDir(null);
            if (dir == null) {
                dir = getFilesDir();
            }
            if (dir == null) {
                AppUtils.showToast(this, "Unable to access storage.");
                return null;
            }
            imageFile = new File(dir, "temp_file");
            return AppUtils.getFileUri(this, imageFile);
        } catch (Exception e) {
            AppUtils.logError(">>>>", "Storage error: ", e);
            AppUtils.showToast(this, "Storage error: " + e.getMessage());
            return null;
        }
    }

    private void registerBackHandler() {
        // The callback is registered enabled, so back never closes the activity by itself; only
        // the exit dialog's Yes button calls finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackRequested();
            }
        });
    }

    private void shareApp() {
        ShareHelper.shareContent(
                this,
                null,
                null,
                "Image to Text, QR Bar Code Reader & Generator App. Download it today from Google Play Store\n"
                        + "https://download.example/app",
                "Image to Text App"
        );
    }

    // ================= CAMERA LAUNCH =================

    private void launchCameraCapture() {

        // Unlike launchCameraIntent, this goes straight to a capture intent, with no chooser and
        // no gallery option.
        Uri uri = prepareTempUri();

        if (uri != null) {

            Intent cameraIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            cameraIntent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            );

            cameraIntent.setClipData(
                    ClipData.newRawUri("output", uri)
            );

            // Grants read and write on the URI to every package that can handle the capture
            // intent, on top of the intent's flags and ClipData.
            List<ResolveInfo> resInfoList =
                    getPackageManager().queryIntentActivities(
                            cameraIntent,
                            PackageManager.MATCH_DEFAULT_ONLY
                    );

            for (ResolveInfo resolveInfo : resInfoList) {

                String packageName = resolveInfo.activityInfo.packageName;

                grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );
            }

            // ActivityNotFoundException means no app took the capture intent. On RESULT_OK,
            // cameraLauncher opens imageFile in the crop screen.
            try {
                cameraLauncher.launch(cameraIntent);

            } catch (ActivityNotFoundException e) {
                AppUtils.showToast(this, "No camera app found");

            } catch (Exception e) {
                AppUtils.logError("CameraIntent", "Failed to start camera", e);
                AppUtils.showToast(this, "Failed to start camera");
            }
        }

    }

    // ================= DIALOG =================

    private void showGeneratorDialog() {
        final CharSequence[] items = {"QR Code Generate", "Bar Code Generate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Code Generator");
        // Matches on the chosen label. Each of the two entries dismisses the dialog before
        // starting its generator screen.
        builder.setItems(items, (dialog, position) -> {
            if (items[position].equals("QR Code Generate")) {
                dialog.dismiss();
                startActivity(new Intent(this, GenerateQrCode.class));
            } else if (items[position].equals("Bar Code Generate")) {
                dialog.dismiss();
                startActivity(new Intent(this, GenerateBarCode.class));
            } else if (items[position].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // ================= EXIT =================

    private void showExitDialog() {
        // Builds a bottom-aligned dialog with a transparent window background. If the dialog has
        // no window, nothing is shown and back appears to do nothing.
        final Dialog mDialog = new Dialog(this);
        Window window = mDialog.getWindow();
        if (window == null) return;
        // requestFeature has to come before setContentView, because the framework rejects feature
        // requests once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custume_dialog_exit);
        try {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
        } catch (Exception e) {
        }
        View noButton = mDialog.findViewById(R.id.tvNo);
        noButton.setOnClickListener(view -> mDialog.dismiss());
        View mRate = mDialog.findViewById(R.id.tvRate);
        // Tries the market: link first. Unlike rateApp, there is no resolve check, so a missing
        // handler throws and triggers the https fallback, then a toast if that fails too. The
        // dialog closes in every case.
        mRate.setOnClickListener(view -> {
            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rateIntent);
            } catch (Exception e) {
                try {
                    Uri uri = Uri.parse("https://market.android.com/details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                } catch (Exception ignored) {
                    AppUtils.showToast(this, "No App Found to open link");
                }
            }
            mDialog.dismiss();
        });
        View tvMoreApp = mDialog.findViewById(R.id.tvMoreApp);
        // Opens a store search by publisher; the dialog closes whether or not a market app is
        // found.
        tvMoreApp.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://search?q=pub:" + "ExampleStudio")));
            } catch (ActivityNotFoundException anfe) {
                AppUtils.showToast(this, "Couldn't find market");
            }
            mDialog.dismiss();
        });
        View yesButton = mDialog.findViewById(R.id.tvYes);
        // The only path from a back press that finishes the activity.
        yesButton.setOnClickListener(view -> {
            mDialog.dismiss();
            finish();
        });
        mDialog.show();
    }

    /**
     * Called by the back callback that registerBackHandler installs.
     */
    public void onBackRequested() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // On API levels above 23, every tap first goes through requestPermissionsFor with ALL_PR,
        // which asks for the storage set and replays the id through onItemClicked only on grant.
        // On 23 and below the id is dispatched at once.
        int itemId = view.getId();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            requestPermissionsFor(PermissionType.ALL_PR, itemId);
        } else {
            onItemClicked(itemId);
        }
        // Rate and share run right away, whatever the permission request later returns.
        if (itemId == R.id.rlRate) {
            rateApp();
        } else if (itemId == R.id.rlShare) {
            shareApp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The helper is created before showTermsOrProceed, which may reach requestPermissionsFor
        // and use it straight away.
        permissionHelper = PermissionHelper.create(this, this);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        adHelper = new AdHelper(this);
        FrameLayout frameLayout = findViewById(R.id.adView);
        adHelper.createBanner(frameLayout);

        // showTermsOrProceed can run startMainFlow before the launchers below are registered. That
        // flow only opens the crop screen and never launches either launcher.
        showTermsOrProceed();
        registerLaunchers();
        bindClickListeners();
        registerBackHandler();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent. The new share is handled at
        // once, without the terms or storage steps.
        setIntent(intent);
        handleIncomingIntent(intent);
    }

}
