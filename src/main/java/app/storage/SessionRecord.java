/*
 * Holds a recorded trip's summary (start time, start and end coordinates, distance, duration,
 * average and maximum speed and a skip flag) and maps it to and from a SESSION table row. The
 * Cursor constructor and toContentValues use the same column names as CREATE_TABLE_SQL, including
 * the longtitude spelling, and never touch the text columns. Unlike LOCATION, session_id is a
 * plain INTEGER PRIMARY KEY whose value comes from the caller, so inserting an id that already
 * exists violates the key and the insert fails.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;

public class SessionRecord {

    static String TABLE_NAME = "SESSION";
    /**
     * Loads sort by session_id ascending, and TrackRepository then reverses that order in memory.
     */
    static String ORDER_COLUMN = "session_id";
    static String SESSION_ID_COLUMN = "session_id";

    static String CREATE_TABLE_SQL = "CREATE TABLE " + SessionRecord.TABLE_NAME +
            " (session_id INTEGER PRIMARY KEY, " +
            "session_date INTEGER, " +
            "from_latitude REAL, " +
            "from_longtitude REAL, " +
            "to_latitude REAL, " +
            "to_longtitude REAL, " +
            "distance REAL, " +
            "duration INTEGER, " +
            "avg_speed REAL, " +
            "max_speed REAL, " +
            "is_skipped INTEGER, " +
            "text1 TEXT, " +
            "text2 TEXT, " +
            "text3 TEXT)";

    private int sessionId;
    private long sessionDate;
    private double fromLatitude, fromLongitude, toLatitude, toLongitude;
    /**
     * distance and both speeds are float fields over REAL columns, written with ContentValues.put
     * and read back with getFloat.
     */
    private float distance, avgSpeed, maxSpeed;
    private long duration;
    private int isSkipped;

    public SessionRecord(int sessionId, long sessionDate, double fromLatitude, double fromLongitude,
                         double toLatitude, double toLongitude, float distance, long duration,
                         float avgSpeed, float maxSpeed, int isSkipped) {
        this.sessionId = sessionId;
        this.sessionDate = sessionDate;
        this.fromLatitude = fromLatitude;
        this.fromLongitude = fromLongitude;
        this.toLatitude = toLatitude;
        this.toLongitude = toLongitude;
        this.distance = distance;
        this.duration = duration;
        this.avgSpeed = avgSpeed;
        this.maxSpeed = maxSpeed;
        this.isSkipped = isSkipped;
    }

    /**
     * Every eleven columns are looked up by name, so the cursor must select all of them.
     */
    public SessionRecord(Cursor cursor) {
        sessionId = cursor.getInt(cursor.getColumnIndex("session_id"));
        sessionDate = cursor.getLong(cursor.getColumnIndex("session_date"));
        fromLatitude = cursor.getDouble(cursor.getColumnIndex("from_latitude"));
        fromLongitude = cursor.getDouble(cursor.getColumnIndex("from_longtitude"));
        toLatitude = cursor.getDouble(cursor.getColumnIndex("to_latitude"));
        toLongitude = cursor.getDouble(cursor.getColumnIndex("to_longtitude"));
        distance = cursor.getFloat(cursor.getColumnIndex("distance"));
        duration = cursor.getLong(cursor.getColumnIndex("duration"));
        avgSpeed = cursor.getFloat(cursor.getColumnIndex("avg_speed"));
        maxSpeed = cursor.getFloat(cursor.getColumnIndex("max_speed"));
        isSkipped = cursor.getInt(cursor.getColumnIndex("is_skipped"));
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    /**
     * Includes session_id, so the row key is the caller's id rather than one SQLite assigns.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("session_date", sessionDate);
        values.put("from_latitude", fromLatitude);
        values.put("from_longtitude", fromLongitude);
        values.put("to_latitude", toLatitude);
        values.put("to_longtitude", toLongitude);
        values.put("distance", distance);
        values.put("duration", duration);
        values.put("avg_speed", avgSpeed);
        values.put("max_speed", maxSpeed);
        values.put("is_skipped", isSkipped);
        return values;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public long getSessionDate() {
        return sessionDate;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String toString() {
        return "session_id " + sessionId + " session_date " + sessionDate;
    }
}
