/*
 * Robolectric tests of the main screen: the terms dialog and what accepting or declining leaves in
 * preferences, the screen or outside intent that each tile starts, the exit dialog on back, and
 * how picked, captured or shared pictures reach the crop screen. Started activities are not
 * launched; each test reads the next started intent from the activity's shadow and checks its
 * target and extras. Results from outside apps are fed back through receiveResult, as if a picker
 * or camera had answered.
 */
package com.obmeren;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.click;
import static com.obmeren.Screens.findText;
import static com.obmeren.Screens.idle;
import static com.obmeren.Screens.installShareTarget;
import static com.obmeren.Screens.nextScreen;
import static com.obmeren.Screens.pastFirstRun;
import static com.obmeren.Screens.press;
import static com.obmeren.Screens.savePng;
import static com.obmeren.Screens.sharedThroughChooser;
import static com.obmeren.Screens.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.obmeren.barcode.GenerateBarCode;
import com.obmeren.barcode.GenerateQrCode;
import com.obmeren.barcode.ReadQrBarCamera;
import com.obmeren.barcode.ReadQrBarSdCard;
import com.obmeren.croping.RotateView;
import com.obmeren.gallery.ArtWorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The terms test expects an AppCompat AlertDialog, while the make-code choice is read as the
     * platform AlertDialog.
     */
    private static androidx.appcompat.app.AlertDialog termsDialog() {
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void termsShowOnTheFirstRunOnly() {
        MainScreen first = start(MainScreen.class, new Intent());
        androidx.appcompat.app.AlertDialog terms = termsDialog();
        assertTrue(terms.isShowing());
        assertNotNull(findText(terms.getWindow().getDecorView(), app().getString(R.string._terms_t_)));
        // Accepting must dismiss the dialog and store startX as false in the "MyAppFile"
        // preferences; the later start then shows no dialog.
        press(terms, DialogInterface.BUTTON_POSITIVE);
        assertFalse(terms.isShowing());
        assertFalse(app().getSharedPreferences("MyAppFile", Context.MODE_PRIVATE).getBoolean("startX", true));

        // Clearing the recorded dialogs makes getLatestDialog() null unless the second start shows
        // a new one.
        ShadowDialog.reset();
        MainScreen later = start(MainScreen.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(later.isFinishing());
    }

    @Test
    public void decliningTheTermsClosesTheApp() {
        MainScreen main = start(MainScreen.class, new Intent());
        press(termsDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        // Declining leaves startX unset, so reading it with a default of true still gives true and
        // the terms would show again.
        assertTrue(app().getSharedPreferences("MyAppFile", Context.MODE_PRIVATE).getBoolean("startX", true));
    }

    private static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are identified by class name and implicit ones by their action, so both
        // kinds of tile can be checked the same way.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        pastFirstRun();
        MainScreen main = start(MainScreen.class, new Intent());
        click(main, R.id.rlCamera);
        // The picture tile starts a chooser for a result, wrapping an intent for any image type;
        // reading it also removes it from the shadow's queue.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        click(main, R.id.rlQrpreview);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        click(main, R.id.rlBarpreview);
        assertEquals(ReadQrBarCamera.class.getName(), opened(main));
        click(main, R.id.rlQrBarScan);
        assertEquals(ReadQrBarSdCard.class.getName(), opened(main));
        click(main, R.id.rlArtwork);
        assertEquals(ArtWorkActivity.class.getName(), opened(main));
        click(main, R.id.rlNotes);
        assertEquals(TxDbActivity.class.getName(), opened(main));

        click(main, R.id.rlMakeCode);
        // Item 0 of the choice opens the QR screen and item 1 the bar code screen.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(0);
        assertEquals(GenerateQrCode.class.getName(), opened(main));
        click(main, R.id.rlMakeCode);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(GenerateBarCode.class.getName(), opened(main));

        // No store is installed here.
        click(main, R.id.rlRate);
        assertEquals("No App Found to rate us", ShadowToast.getTextOfLatestToast());
        installShareTarget();
        click(main, R.id.rlShare);
        // The share text is read back from the chooser that was started.
        assertTrue(sharedThroughChooser(main).getStringExtra(Intent.EXTRA_TEXT).startsWith("Image to Text, QR Bar Code"));
    }

    @Test
    public void backAsksBeforeExiting() {
        pastFirstRun();
        MainScreen main = start(MainScreen.class, new Intent());
        // Back goes through the dispatcher and must open the exit dialog instead of finishing;
        // "No" dismisses it, the rate and more-apps buttons start store URIs, and only "Yes"
        // finishes.
        main.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tvNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRate).performClick();
        assertEquals("market://details?id=com.obmeren", shadowOf(main).getNextStartedActivity().getDataString());
        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMoreApp).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search"));

        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(main.isFinishing());
    }

    private static File picture() throws Exception {
        // A solid blue 120×80 PNG; its bytes are compared with the file that the crop screen is
        // given.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return savePng(bitmap, new File(app().getExternalCacheDir(), "picked.png"));
    }

    @Test
    public void aPickedOrTakenPictureGoesToCropping() throws Exception {
        pastFirstRun();
        MainScreen main = start(MainScreen.class, new Intent());
        File picked = picture();
        click(main, R.id.rlCamera);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // A picked picture returns as a file URI in the result data; the file named by imagePath
        // must hold exactly the same bytes.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertFalse(crop.getBooleanExtra("isShared", true));
        assertFalse(crop.getBooleanExtra("isQrCode", true));
        assertArrayEquals(Files.readAllBytes(picked.toPath()),
                Files.readAllBytes(new File(crop.getStringExtra("imagePath")).toPath()));

        // A camera in the chooser writes the photo into the file that it was handed and returns
        // that file's URI.
        click(main, R.id.rlCamera);
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = new File(app().getExternalFilesDir(null), "temp_file");
        // Stands in for a camera app in the chooser: it writes into temp_file and returns that
        // file's FileProvider URI.
        Files.copy(picked.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri photoUri = FileProvider.getUriForFile(app(), "com.obmeren.fileProvider", photo);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photoUri));
        crop = shadowOf(main).getNextStartedActivity();
        assertArrayEquals(Files.readAllBytes(picked.toPath()),
                Files.readAllBytes(new File(crop.getStringExtra("imagePath")).toPath()));

        // The camera writes into the file that it was handed.
        click(main, R.id.rlQrpreview);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // The capture intent must carry an EXTRA_OUTPUT URI from the app's FileProvider. The
        // result comes back with no data, so the crop screen's imagePath can only point at the
        // file that was handed out.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obmeren.fileProvider", output.getAuthority());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getStringExtra("imagePath").endsWith("temp_file"));
    }

    /**
     * Builds a send intent aimed at one of the app's activity aliases; the alias alone decides
     * whether cropping is for codes or for text.
     */
    private static Intent share(String alias, Uri image) {
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)
                .setComponent(new ComponentName("com.obmeren", "com.obmeren." + alias));
    }

    @Test
    public void aSharedImageReachesCroppingForCodesOrText() throws Exception {
        pastFirstRun();
        Uri image = Uri.fromFile(picture());
        Intent crop = nextScreen(start(MainScreen.class, share("ShareForCode", image)));
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("isShared", false));
        assertTrue(crop.getBooleanExtra("isQrCode", false));

        // The crop screen opened from a shared image must show it at its full 120×80 size.
        CropActivity cropping = start(CropActivity.class, crop);
        RotateView cropView = cropping.findViewById(R.id.cropView);
        assertEquals(120, cropView.getDrawable().getIntrinsicWidth());
        assertEquals(80, cropView.getDrawable().getIntrinsicHeight());

        crop = nextScreen(start(MainScreen.class, share("ShareForText", image)));
        assertTrue(crop.getBooleanExtra("isShared", false));
        assertFalse(crop.getBooleanExtra("isQrCode", true));
        idle();
    }
}
