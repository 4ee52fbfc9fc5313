/*
 * Checks the saved-code gallery: a grid of the PNGs in the QRBarCode folder, and a pager over the
 * same files. Before each test, two codes are saved and the first is dated 10 seconds earlier, so
 * newest-first order is known. In that order the newer file is at position 0 and the older at
 * position 1. Both tests open, delete, or save through the screens, then check the files on disk
 * and the adapter counts.
 */
package com.obmeren.gallery;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.code;
import static com.obmeren.Screens.press;
import static com.obmeren.Screens.savePng;
import static com.obmeren.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.obmeren.R;

import app.util.QrImageFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private File older;
    private File newer;

    @Before
    public void twoSavedCodes() throws Exception {
        File folder = new File(app().getExternalFilesDir(null), "QRBarCode");
        older = savePng(code("older", BarcodeFormat.QR_CODE, 120, 120), new File(folder, "QRCode_1.png"));
        newer = savePng(code("newer", BarcodeFormat.QR_CODE, 120, 120), new File(folder, "QRCode_2.png"));
        // Moving the first file back 10 s makes the two times differ, even if both files were
        // written within the same second.
        older.setLastModified(newer.lastModified() - 10_000);
    }

    /**
     * Returns whichever dialog opened last. After an item is picked in one dialog, the next call
     * returns the confirmation that followed it.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theGridShowsTheCodesNewestFirstAndDeletesOne() {
        ArtWorkActivity grid = start(ArtWorkActivity.class, new Intent());
        GridView cells = grid.findViewById(R.id.gridView);
        assertEquals(2, cells.getAdapter().getCount());

        // Cell 0 is the newer file, so the pager opens at position 0 with that file first in its
        // list.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        Intent pager = shadowOf(grid).getNextStartedActivity();
        assertEquals(GalleryVpActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(0, pager.getIntExtra("image_position", -1));
        assertEquals(newer.getPath(), pager.getStringArrayListExtra("images").get(0));
        // Listing again gives the same paths, not a longer list.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), QrImageFiles.listQrImagePaths(app()));

        cells.getChildAt(1).performLongClick();
        // Picking the fourth item in the long-press list for cell 1 (the older file), then
        // confirming, deletes that file. The grid drops to one cell.
        shadowOf(dialog()).clickOnItem(3);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, cells.getAdapter().getCount());

        newer.delete();
        // A screen that finishes in onCreate is not resumed.
        ArtWorkActivity empty = Robolectric.buildActivity(ArtWorkActivity.class, new Intent()).create().get();
        assertEquals("No image in workspace", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void thePagerSavesAndDeletesThePageShown() {
        // Position 1 is the older file, because the order is newest first.
        GalleryVpActivity pager = start(GalleryVpActivity.class, new Intent().putExtra("image_position", 1));
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());

        shadowOf(pager).clickMenuItem(R.id.action_save);
        // Saving copies the shown page into the public Downloads folder under the same file name.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), older.getName()).exists());

        shadowOf(pager).clickMenuItem(R.id.action_delete);
        // Confirming the delete removes only the shown file, and the pager shrinks to one page.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
