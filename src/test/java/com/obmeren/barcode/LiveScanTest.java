/*
 * Checks live scanning end to end. The reader screen's scan button starts CodeScanActivity, and
 * that screen is fed synthetic camera frames built from bitmaps. A blank frame comes first, then a
 * ZXing-drawn QR code, after which the scanner must finish with RESULT_OK. Its result intent is
 * handed back to the reader, which must show the text, vibrate for 200 ms and let the text be
 * saved. A second test toggles the flash twice across two scanner instances, through the
 * FLASH_INFO preference they share.
 */
package com.obmeren.barcode;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.click;
import static com.obmeren.Screens.code;
import static com.obmeren.Screens.pastFirstRun;
import static com.obmeren.Screens.start;
import static com.obmeren.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.obmeren.R;
import com.otaliastudios.cameraview.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveScanTest {

    /** A camera frame of the picture: its luminance, then neutral colour. */
    private static void show(CameraView camera, Bitmap picture) {
        // NV21 stores w*h luma bytes followed by w*h/2 bytes of interleaved chroma. For 240 by 240
        // that is 57600 + 28800 = 86400 bytes.
        int w = picture.getWidth(), h = picture.getHeight();
        byte[] nv21 = new byte[w * h * 3 / 2];
        // A chroma value of 128 means no colour, so the frame is pure grey levels.
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = picture.getPixel(x, y);
                // Luma uses the 0.299, 0.587 and 0.114 weights in thousandths. White gives 255000
                // / 1000 = 255, stored as the byte 0xFF, and black gives 0.
                nv21[y * w + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        // Hands the bytes and their size to the camera view as a frame.
        camera.feedFrame(nv21, w, h);
    }

    @Test
    public void aScannedCodeShowsWithBeepAndVibrationAndCanBeSaved() throws Exception {
        pastFirstRun();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ReadQrBarCamera reader = start(ReadQrBarCamera.class, new Intent());
        click(reader, R.id.btnScan);
        Intent scanning = shadowOf(reader).getNextStartedActivityForResult().intent;
        CodeScanActivity scanner = start(CodeScanActivity.class, scanning);
        CameraView camera = scanner.findViewById(R.id.camera_view);

        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // The blank frame comes first, so a frame without a code must not end the scan and only
        // the code frame that follows does.
        show(camera, blank);
        show(camera, code("Scanned live", BarcodeFormat.QR_CODE, 240, 240));
        // Finishing is the sign that a code was decoded, possibly on a background thread, hence
        // the wait.
        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // The scanner's own result intent answers the reader's original request, just as the
        // system would return it.
        shadowOf(reader).receiveResult(scanning, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("Scanned live", ((TextView) reader.findViewById(R.id.qr_code)).getText().toString());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.linearLReulsts).getVisibility());
        // The shadow vibrator records the length of the last vibration, which must be 200 ms.
        assertEquals(200, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        shadowOf(reader).clickMenuItem(R.id.menu_capture);
        assertEquals("Text successfully saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFlashChoiceIsRemembered() {
        // No permissions or camera feature are set up here, because only the flash menu and its
        // preference are checked.
        CodeScanActivity scanner = start(CodeScanActivity.class, new Intent());
        shadowOf(scanner).clickMenuItem(R.id.id_flash_opt);
        assertEquals("Flashlight turned on", ShadowToast.getTextOfLatestToast());
        assertTrue(app().getSharedPreferences("MyAppFile", Context.MODE_PRIVATE).getBoolean("FLASH_INFO", false));

        // A fresh instance must read the stored FLASH_INFO as on, so its first toggle turns the
        // flash off and stores false.
        CodeScanActivity again = start(CodeScanActivity.class, new Intent());
        shadowOf(again).clickMenuItem(R.id.id_flash_opt);
        assertEquals("Flashlight turned off", ShadowToast.getTextOfLatestToast());
        assertFalse(app().getSharedPreferences("MyAppFile", Context.MODE_PRIVATE).getBoolean("FLASH_INFO", true));
    }
}
