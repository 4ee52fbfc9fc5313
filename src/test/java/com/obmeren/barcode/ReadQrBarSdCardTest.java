/*
 * Checks the screen that reads codes from a picture, end to end. A picture is picked, passed to
 * cropping, then read, and the test checks the text shown and what the save menu does. The camera
 * route is checked too: the crop request must name the photo file and leave it unchanged, even
 * after the screen is recreated. Because reading finishes later, text is only read once the text
 * view has been filled in.
 */
package com.obmeren.barcode;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.click;
import static com.obmeren.Screens.code;
import static com.obmeren.Screens.follow;
import static com.obmeren.Screens.pastFirstRun;
import static com.obmeren.Screens.savePng;
import static com.obmeren.Screens.start;
import static com.obmeren.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.obmeren.CropActivity;
import com.obmeren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import data.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ReadQrBarSdCardTest {

    /**
     * Reading finishes after the screen starts, so this waits until the text view is non-empty
     * before returning its text.
     */
    private static String shownText(ReadQrBarSdCard reader) {
        TextView result = reader.findViewById(R.id.text_view);
        waitFor(() -> result.getText().length() > 0);
        return result.getText().toString();
    }

    @Test
    public void everyCodeInAPickedAndCroppedPictureIsRead() throws Exception {
        pastFirstRun();
        // The QR covers x 50–250 and y 10–210, and the bar code covers x 10–290 and y 300–400.
        // Both lie inside the 300×420 white page and do not overlap, so each can be found on its
        // own.
        Bitmap picture = Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(picture);
        canvas.drawBitmap(code("QR in a picture", BarcodeFormat.QR_CODE, 200, 200), 50, 10, null);
        canvas.drawBitmap(code("BAR-42", BarcodeFormat.CODE_128, 280, 100), 10, 300, null);
        File picked = savePng(picture, new File(app().getExternalCacheDir(), "two-codes.png"));

        ReadQrBarSdCard reader = start(ReadQrBarSdCard.class, new Intent());
        // Saving before anything has been read gives the "No Text Found" toast instead of a note.
        shadowOf(reader).clickMenuItem(R.id.action_save_qr);
        assertEquals("No Text Found", ShadowToast.getTextOfLatestToast());

        click(reader, R.id.read_text_button);
        Intent chooser = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser returns the saved file's URI. The reader then opens cropping with isQrCode
        // set and finishes itself, which is why the crop screen's result starts a fresh reader
        // later.
        shadowOf(reader).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropping = shadowOf(reader).getNextStartedActivity();
        assertTrue(cropping.getBooleanExtra("isQrCode", false));
        assertTrue(reader.isFinishing());

        CropActivity crop = (CropActivity) follow(cropping);
        click(crop, R.id.crop);
        ReadQrBarSdCard result = (ReadQrBarSdCard) follow(shadowOf(crop).getNextStartedActivity());
        String text = shownText(result);
        // Each code's text ends with a newline, and the two codes may come back in either order,
        // so both orders are accepted. The text is passed as the failure message.
        assertTrue(text, text.equals("QR in a picture\nBAR-42\n") || text.equals("BAR-42\nQR in a picture\n"));

        // Unlike the earlier attempt, saving now has text, so it succeeds.
        shadowOf(result).clickMenuItem(R.id.action_save_qr);
        assertEquals("Text successfully saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoIsCroppedWhateverTheCameraReturns() throws Exception {
        pastFirstRun();
        ReadQrBarSdCard reader = start(ReadQrBarSdCard.class, new Intent());
        click(reader, R.id.read_text_button);
        Intent chooser = shadowOf(reader).getNextStartedActivityForResult().intent;
        // The camera writes the photo into the file that it was handed, and returns that file's URI.
        File photo = savePng(code("photo", BarcodeFormat.QR_CODE, 120, 120), new File(app().getExternalFilesDir(null), "temp_file"));
        byte[] taken = Files.readAllBytes(photo.toPath());
        // The URI comes from the FileProvider authority, in the form a camera would be handed.
        Uri output = FileProvider.getUriForFile(app(), "com.obmeren.fileProvider", photo);
        shadowOf(reader).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(output));
        // The crop request names the photo's own path, not a copy.
        assertEquals(photo.getPath(), shadowOf(reader).getNextStartedActivity().getStringExtra("imagePath"));
        // The photo's bytes match what was written, so handing it on did not change the file.
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));

        // The screen is recreated while the camera is open; this camera returns no data.
        ActivityController<ReadQrBarSdCard> again = Robolectric.buildActivity(ReadQrBarSdCard.class, new Intent()).setup();
        click(again.get(), R.id.read_text_button);
        chooser = shadowOf(again.get()).getNextStartedActivityForResult().intent;
        again.recreate();
        shadowOf(again.get()).receiveResult(chooser, Activity.RESULT_OK, null);
        // Even with null result data and a recreated screen, the crop request still names the same
        // photo path.
        assertEquals(photo.getPath(), shadowOf(again.get()).getNextStartedActivity().getStringExtra("imagePath"));
    }

    @Test
    public void aPictureWithoutACodeShowsNoResultAndSavesNoNote() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File file = savePng(blank, new File(app().getFilesDir(), "temp_file"));
        // The image path is passed in the start intent under "temp_file", which skips picking and
        // cropping.
        ReadQrBarSdCard reader = start(ReadQrBarSdCard.class, new Intent().putExtra("temp_file", file.getPath()));
        assertEquals("No result found", shownText(reader));

        // Saving with no code found must add nothing. NotesRulesTest shows that an empty notes
        // table gives null, not an empty list.
        shadowOf(reader).clickMenuItem(R.id.action_save_qr);
        try (DatabaseHelper notes = new DatabaseHelper(app())) {
            notes.open();
            assertNull(notes.getAll());
        }
    }
}
