package app.sqlite.api;

/**
 * A compiled statement that inserts, updates or deletes.
 */
public interface SqliteStatement extends SqliteProgram {
    /** The new row's id, or -1. */
    long executeInsert();

    /** The number of rows changed. */
    int executeUpdateDelete();
}
