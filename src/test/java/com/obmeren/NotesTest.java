/*
 * Runs the saved-notes flow end to end under Robolectric. Two texts are scanned on the camera
 * reader screen and saved, and the notes screen then lists them and filters them through its
 * search view. Each entry's dialog is then used to delete one note, share another, encode it as a
 * bar code and finally delete it, until the list is empty. The steps share one database and one
 * list, so every later position 0 assumes the earlier steps left exactly the notes the asserts
 * name.
 */
package com.obmeren;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.installShareTarget;
import static com.obmeren.Screens.nextScreen;
import static com.obmeren.Screens.pastFirstRun;
import static com.obmeren.Screens.press;
import static com.obmeren.Screens.sharedThroughChooser;
import static com.obmeren.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.obmeren.barcode.GenerateBarCode;
import com.obmeren.barcode.ReadQrBarCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Depth-first walk of the view tree that returns the first SearchView found, or null when
     * there is none. This finds the search box wherever the screen's bar places it, without
     * needing an id.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Robolectric's most recent dialog. Each call comes right after the click that opened it, and
     * the cast expects the platform AlertDialog class.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedNotesAreListedSearchedSharedEncodedAndDeleted() throws Exception {
        pastFirstRun();
        // The camera feature is declared before the reader screen is built, so it is already
        // present while the screen sets itself up.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ReadQrBarCamera reader = start(ReadQrBarCamera.class, new Intent());
        // The second text differs from the first in the case of NOTE. The query "Second" later
        // matches only that note, by its first word.
        for (String text : new String[]{"First note", "Second NOTE"}) {
            reader.findViewById(R.id.btnScan).performClick();
            // getNextStartedActivityForResult takes the request that the scan button just queued,
            // so each pass answers its own request with the SCAN_RESULT extra a scanner returns.
            shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            shadowOf(reader).clickMenuItem(R.id.menu_capture);
            assertEquals("Text successfully saved", ShadowToast.getTextOfLatestToast());
        }

        TxDbActivity notes = start(TxDbActivity.class, new Intent());
        ListView list = notes.findViewById(R.id.id_text_list_view);
        // Both notes appear because the notes screen starts only after both saves.
        assertEquals(2, list.getAdapter().getCount());
        // Passing false only sets the text without submitting it, yet the list drops from 2
        // entries to 1 at once, so the filter follows the typed text.
        searchView(notes.getWindow().getDecorView()).setQuery("Second", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Second NOTE", list.getAdapter().getItem(0).toString());

        // A tap on position 0 opens the note's dialog, whose positive button deletes that note.
        // The list then holds only First note.
        list.performItemClick(null, 0, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Record Deleted.!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("First note", list.getAdapter().getItem(0).toString());

        // A receiver for ACTION_SEND must exist before the neutral button is pressed, so the share
        // has an app to resolve to.
        installShareTarget();
        list.performItemClick(null, 0, 0);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        // The check is startsWith because the shared text may carry more after the note and its
        // newline.
        assertTrue(sharedThroughChooser(notes).getStringExtra(Intent.EXTRA_TEXT).startsWith("First note\n"));

        // The listener is called directly with a null view, since there is no row view to
        // long-press. The positive button then leads to a list whose item 1 opens the bar code
        // generator.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(dialog()).clickOnItem(1);
        // nextScreen polls, so a screen opened from background work is still caught.
        Intent generator = nextScreen(notes);
        assertEquals(GenerateBarCode.class.getName(), generator.getComponent().getClassName());
        GenerateBarCode bar = start(GenerateBarCode.class, generator);
        assertEquals("First note", ((android.widget.EditText) bar.findViewById(R.id.et_content)).getText().toString());

        // Deleting the last note produces two toasts. showedToast finds the delete message
        // anywhere in the history, while the latest toast is the empty-list notice shown after it.
        list.performItemClick(null, 0, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Record Deleted.!"));
        assertEquals("No Record Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
    }
}
