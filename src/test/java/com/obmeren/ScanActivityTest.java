/*
 * Checks the text-recognition screen on real pictures. The recognize helper draws words on a white
 * bitmap, writes it as a PNG and starts ScanActivity with the file path in the "temp_file" extra.
 * It then idles the main looper until the text view no longer shows the waiting string. The first
 * test follows the recognized text into the result dialog: saving stores it in DatabaseHelper,
 * sharing goes through a chooser, and encoding opens GenerateQrCode with the text also kept in
 * shared preferences. The second test feeds a blank picture and expects the not-found message and
 * no dialog.
 */
package com.obmeren;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.installShareTarget;
import static com.obmeren.Screens.nextScreen;
import static com.obmeren.Screens.savePng;
import static com.obmeren.Screens.sharedThroughChooser;
import static com.obmeren.Screens.start;
import static com.obmeren.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmeren.barcode.GenerateQrCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import data.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Text is drawn in the default black paint at 40 px, starting 20 px from the left with its
     * baseline 75 px down a 400 by 120 white picture. An empty string leaves the picture plain
     * white.
     */
    private static ScanActivity recognize(String words) throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        new Canvas(picture).drawText(words, 20, 75, paint);
        // The file is named temp_file, the same as the extra that carries its path.
        File file = savePng(picture, new File(app().getFilesDir(), "temp_file"));
        ScanActivity scan = start(ScanActivity.class, new Intent().putExtra("temp_file", file.getPath()));
        TextView shown = scan.findViewById(R.id.textView);
        // Recognition finishes off the main thread, so the check runs between looper idles until
        // the text changes or the helper's 30 second limit fails the test.
        waitFor(() -> !shown.getText().toString().equals(app().getString(R.string._wait_)));
        return scan;
    }

    @Test
    public void printedWordsBecomeTextToSaveShareOrEncode() throws Exception {
        ScanActivity scan = recognize("HELLO WORLD");
        // The expected text ends in a space and a newline, so the test pins the exact shape of the
        // recognizer's output and not just its words.
        assertEquals("HELLO WORLD \n", ((TextView) scan.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.GONE, scan.findViewById(R.id.progressBar).getVisibility());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("HELLO WORLD \n", ((EditText) result.findViewById(R.id.dialogEditText)).getText().toString());

        result.findViewById(R.id.btn_ok).performClick();
        assertEquals("Text successfully saved", ShadowToast.getTextOfLatestToast());
        // Try-with-resources closes the helper. open comes before getAll, and index 0 is the only
        // note this test has saved.
        try (DatabaseHelper notes = new DatabaseHelper(app())) {
            notes.open();
            assertEquals("HELLO WORLD \n", notes.getAll().get(0).getText());
        }

        installShareTarget();
        // showResultDialog is called directly to bring the dialog back, since the ok button
        // already used the first one.
        scan.showResultDialog("HELLO WORLD \n");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        assertTrue(sharedThroughChooser(scan).getStringExtra(Intent.EXTRA_TEXT).startsWith("HELLO WORLD \n"));

        scan.showResultDialog("HELLO WORLD \n");
        ShadowDialog.getLatestDialog().findViewById(R.id.ivQrCode).performClick();
        // Item 0 of the choice list opens the QR generator. The next lines check that the text
        // reaches both the intent's screen and the QrCodeData preference.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent generator = nextScreen(scan);
        assertEquals(GenerateQrCode.class.getName(), generator.getComponent().getClassName());
        assertEquals("HELLO WORLD \n", app().getSharedPreferences("MyAppFile", Context.MODE_PRIVATE).getString("QrCodeData", null));
        GenerateQrCode qr = start(GenerateQrCode.class, generator);
        assertEquals("HELLO WORLD \n", ((EditText) qr.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void aPictureWithoutTextShowsNotFound() throws Exception {
        // An empty string gives a picture with no text at all. The not-found string is expected
        // both in the view and as a toast.
        ScanActivity scan = recognize("");
        assertEquals(app().getString(R.string._notFound_), ((TextView) scan.findViewById(R.id.textView)).getText().toString());
        assertEquals(app().getString(R.string._notFound_), ShadowToast.getTextOfLatestToast());
        // The result is null because Robolectric clears its dialogs between tests and no dialog
        // was shown here.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
