/*
 * Checks the notes store and the list filter against a Robolectric application. Each test opens a
 * notes helper and closes it with try-with-resources. Stored texts are compared by mapping records
 * to their text.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesRulesTest {

    /**
     * Returns an opened helper. The caller must close it.
     */
    private static DatabaseHelper notes() {
        DatabaseHelper notes = new DatabaseHelper(RuntimeEnvironment.getApplication());
        notes.open();
        return notes;
    }

    private static List<String> texts(List<Record> records) {
        List<String> texts = new ArrayList<>();
        for (Record record : records) texts.add(record.getText());
        return texts;
    }

    @Test
    public void anEmptyTableGivesNull() {
        try (DatabaseHelper notes = notes()) {
            assertNull(notes.getAll());
            // Inserting and then deleting one note brings back null, not an empty list. Delete
            // takes the id as a string.
            notes.delete("" + notes.insertText("gone again"));
            assertNull(notes.getAll());
        }
    }

    @Test
    public void deleteRemovesOnlyTheNoteWithThatId() {
        try (DatabaseHelper notes = notes()) {
            notes.insertText("one");
            long two = notes.insertText("two");
            notes.insertText("three");
            // Delete returns the number of rows removed: 1 the first time, 0 when that id is
            // already gone.
            assertEquals(1, notes.delete("" + two));
            assertEquals(0, notes.delete("" + two));
            assertEquals(List.of("one", "three"), texts(notes.getAll()));
        }
    }

    @Test
    public void filterKeepsNotesContainingTheLowerCasedQuery() {
        ArrayList<Record> shown = new ArrayList<>(List.of(new Record(1, "Hello World"), new Record(2, "other")));
        RecordAdapter adapter = new RecordAdapter(RuntimeEnvironment.getApplication(), shown);
        // The filter changes the caller's list in place. "world" keeps "Hello World", so the
        // capital W in the note does not stop the match.
        adapter.filter("world");
        assertEquals(List.of("Hello World"), texts(shown));
        assertEquals(1, adapter.getCount());
        // An empty query brings back every note, in its original order.
        adapter.filter("");
        assertEquals(List.of("Hello World", "other"), texts(shown));
    }
}
