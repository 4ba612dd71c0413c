/*
 * Holds one GPS fix belonging to a session and converts it to and from a LOCATION table row.
 * CREATE_TABLE_SQL defines the table, the Cursor constructor reads a row by column name, and
 * toContentValues builds the values for an insert. All three spell the longitude column
 * longtitude, so they must stay in step. The id column is filled by AUTOINCREMENT, and the text
 * columns are never read or written here.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;

public class LocationRecord {

    static String TABLE_NAME = "LOCATION";
    static String ORDER_COLUMN = "id";
    static String SESSION_ID_COLUMN = "session_id";

    /**
     * TrackRepository sorts loads by the id column and deletes by session_id, using the
     * ORDER_COLUMN and SESSION_ID_COLUMN names above.
     */
    static String CREATE_TABLE_SQL = "CREATE TABLE " + LocationRecord.TABLE_NAME +
            " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "session_id INTEGER, " +
            "gps_date INTEGER, " +
            "latitude REAL, " +
            "longtitude REAL, " +
            "speed REAL, " +
            "course REAL, " +
            "is_skipped INTEGER, " +
            "text1 TEXT, " +
            "text2 TEXT, " +
            "text3 TEXT)";

    private int sessionId;
    private long gpsDate;
    private double latitude;
    private double longitude;
    private float speed;
    private float course;
    private int isSkipped;

    public LocationRecord(int sessionId, long gpsDate, double latitude, double longitude, float speed, float course, int isSkipped) {
        this.sessionId = sessionId;
        this.gpsDate = gpsDate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.course = course;
        this.isSkipped = isSkipped;
    }

    public LocationRecord(Cursor cursor) {
        // Columns are looked up by name, so the cursor must come from a query that selects all
        // seven of them.
        sessionId = cursor.getInt(cursor.getColumnIndex("session_id"));
        gpsDate = cursor.getLong(cursor.getColumnIndex("gps_date"));
        latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        longitude = cursor.getDouble(cursor.getColumnIndex("longtitude"));
        speed = cursor.getFloat(cursor.getColumnIndex("speed"));
        course = cursor.getFloat(cursor.getColumnIndex("course"));
        isSkipped = cursor.getInt(cursor.getColumnIndex("is_skipped"));
    }

    /**
     * Leaves out id, so SQLite assigns the next row id on each insert.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("gps_date", gpsDate);
        values.put("latitude", latitude);
        values.put("longtitude", longitude);
        values.put("speed", speed);
        values.put("course", course);
        values.put("is_skipped", isSkipped);
        return values;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String toString() {
        return "session_id " + sessionId + " gps_date " + gpsDate + " latitude " + latitude;
    }
}
