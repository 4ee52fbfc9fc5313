package data;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the notes of the list it is given. filter narrows that same list, so a position in it
 * stays the position shown.
 */
public class RecordAdapter extends ArrayAdapter<Record> {
    private final ArrayList<Record> shown;
    private final ArrayList<Record> all;

    public RecordAdapter(Context context, ArrayList<Record> records) {
        super(context, android.R.layout.simple_list_item_1, records);
        shown = records;
        // A copy, so filtering always works from every note given at construction, whatever shown
        // holds now.
        all = new ArrayList<>(records);
    }

    /** Keeps the notes whose text contains the lower-cased query; an empty query keeps all. */
    public void filter(String query) {
        shown.clear();
        for (Record record : all) {
            // Only the text is lower-cased, so the query must already be lower case to match.
            if (record.getText().toLowerCase(Locale.getDefault()).contains(query)) shown.add(record);
        }
        notifyDataSetChanged();
    }
}
