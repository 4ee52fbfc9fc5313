package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved notes: one table of texts. open() must come before the other calls.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "notes";
    /**
     * Null until open().
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, "notes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps deleted ids from being given out again. NOT NULL makes a null text
        // fail, so insertText returns -1.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** Returns the new row's id, or -1 when the insert failed. */
    public long insertText(String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        return db.insert(TABLE, null, values);
    }

    /** Every note in the order saved, or null when there is none. */
    public ArrayList<Record> getAll() {
        ArrayList<Record> records = new ArrayList<>();
        // Ordered by id, which is the order of saving.
        try (Cursor cursor = db.query(TABLE, new String[]{"id", "text"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) records.add(new Record(cursor.getLong(0), cursor.getString(1)));
        }
        // Callers must check for null, not for an empty list.
        return records.isEmpty() ? null : records;
    }

    /** Returns the number of notes deleted. */
    public int delete(String id) {
        // The id goes in as a bound argument, not into the SQL text.
        return db.delete(TABLE, "id = ?", new String[]{id});
    }
}
