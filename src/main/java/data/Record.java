package data;

/**
 * One saved note.
 */
public class Record {
    /**
     * The row id the database gave; like the text, it is fixed at construction.
     */
    private final long id;
    private final String text;

    public Record(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /** The list shows a note by its text. */
    @Override
    public String toString() {
        return text;
    }
}
