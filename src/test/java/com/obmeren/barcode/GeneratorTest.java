/*
 * Tests the bar code and QR code generators by saving real images and decoding them again with
 * ZXing. The saving helpers type text, press save or the image's dialog, then poll until the app's
 * QRBarCode folder holds one non-empty PNG and the screen shows the save message with that file
 * name. Sharing is checked twice: once through a chooser carrying an image stream, and once with
 * the media store replaced by FullMediaStore, which makes the share fail with a toast. The last
 * test checks the 4 to 50 character limit of the generate button.
 */
package com.obmeren.barcode;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.click;
import static com.obmeren.Screens.findText;
import static com.obmeren.Screens.installShareTarget;
import static com.obmeren.Screens.press;
import static com.obmeren.Screens.readCode;
import static com.obmeren.Screens.sharedThroughChooser;
import static com.obmeren.Screens.start;
import static com.obmeren.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obmeren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GeneratorTest {

    /** Types the text, saves, and returns the PNG that the gallery's folder then holds. */
    private static File save(GenerateBarCode screen, String text) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        // The click runs on the main thread, but the file may be written later, so saved polls for
        // it.
        click(screen, R.id.id_save_bt);
        return saved(screen);
    }

    /**
     * Waits for exactly one non-empty file in QRBarCode under the app's external files folder, and
     * for a visible text equal to app_save followed by that file's name. The single-file rule
     * assumes each test saves once.
     */
    private static File saved(GenerateBarCode screen) {
        File folder = new File(app().getExternalFilesDir(null), "QRBarCode");
        File[] saved = new File[1];
        // The assignment inside the condition records the file so it can be returned once the wait
        // ends.
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1 && (saved[0] = folder.listFiles()[0]).length() > 0
                && findText(screen.getWindow().getDecorView(), app().getString(R.string.app_save) + saved[0].getName()) != null);
        return saved[0];
    }

    /** A media store that takes no picture, as when storage is full. */
    public static class FullMediaStore extends ContentProvider {
        /**
         * Media store registered under MediaStore.AUTHORITY to take the system store's place. Each
         * method is a fixed stub.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * insert hands back a URI with id 1, but query returns null and update changes nothing, so
         * no row stands behind that URI.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void aSavedBarCodeReadsBackAsTheTextTyped() throws Exception {
        GenerateBarCode screen = start(GenerateBarCode.class, new Intent());
        // readCode decodes the PNG with ZXing's MultiFormatReader, so both the text and the
        // detected format come from the pixels alone.
        Result code = readCode(save(screen, "Code-128 text"));
        assertEquals("Code-128 text", code.getText());
        assertEquals(BarcodeFormat.CODE_128, code.getBarcodeFormat());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_container).getVisibility());

        installShareTarget();
        screen.findViewById(R.id.iv_code).performClick();
        // The neutral button of the image's dialog shares. The chooser's inner intent must carry
        // an EXTRA_STREAM.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNotNull(sharedThroughChooser(screen).getParcelableExtra(Intent.EXTRA_STREAM));

        // From here the media store authority resolves to FullMediaStore, so the second share
        // attempt ends in the failure toast.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        screen.findViewById(R.id.iv_code).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Failed to share image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBarCodeWiderThanAskedIsSavedWhole() throws Exception {
        GenerateBarCode screen = start(GenerateBarCode.class, new Intent());
        // 60 characters. The code is made through the image's dialog, not the generate button, and
        // must decode whole though it is wider than 680 px.
        String text = "A bar code of sixty characters, wider than the 680 px asked.";
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        screen.findViewById(R.id.iv_code).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Reading back the full text shows that no bars were cut off at the edge.
        assertEquals(text, readCode(saved(screen)).getText());
    }

    @Test
    public void aSavedQrCodeReadsBackAsTheTextTyped() throws Exception {
        GenerateQrCode screen = start(GenerateQrCode.class, new Intent());
        // Non-ASCII letters and an em dash must survive the round trip unchanged, which checks the
        // text encoding used for the QR code.
        Result code = readCode(save(screen, "Grüße — 2026"));
        assertEquals("Grüße — 2026", code.getText());
        assertEquals(BarcodeFormat.QR_CODE, code.getBarcodeFormat());
    }

    @Test
    public void textMustBeFourToFiftyCharacters() {
        GenerateBarCode screen = start(GenerateBarCode.class, new Intent());
        EditText input = screen.findViewById(R.id.et_content);
        // "abc" has 3 characters and the repeated x has 51, one below and one above the allowed
        // range. Each must show the error and keep the result hidden.
        for (String text : new String[]{"abc", "x".repeat(51)}) {
            input.setText(text);
            click(screen, R.id.id_generate_bt);
            assertNotNull(findText(screen.getWindow().getDecorView(), "Text should be 4 to 50 characters"));
            assertEquals(View.GONE, screen.findViewById(R.id.result_container).getVisibility());
        }
        // "  abcd  " is 4 letters once trimmed and 8 characters as typed, so it falls inside 4 to
        // 50 either way.
        input.setText("  abcd  ");
        click(screen, R.id.id_generate_bt);
        // Generation may finish off the main thread, so the test waits for the result to become
        // visible.
        waitFor(() -> screen.findViewById(R.id.result_container).getVisibility() == View.VISIBLE);
    }
}
