/*
 * Keeps in-memory lists of all location and session records mirrored from the SQLite database, and
 * applies inserts and deletes to both. The private constructor opens a writable database through
 * the shared LocationDbHelper and loads both lists in one call to loadFromDatabase, so the add and
 * delete methods can rely on the lists being non-null. Locations stay in ascending id order.
 * Sessions are held in descending session_id order after loading, and new ones go to the front.
 * Only getInstance is synchronized; list updates are not.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TrackRepository {

    private static TrackRepository instance;
    SQLiteDatabase database;
    /**
     * The getters hand out these lists themselves, so callers see later adds and deletes.
     */
    List<LocationRecord> locations;
    List<SessionRecord> sessions;

    public static synchronized TrackRepository getInstance() {
        if (instance == null) {
            instance = new TrackRepository();
        }
        return instance;
    }

    private TrackRepository() {
        SQLiteOpenHelper helper = LocationDbHelper.getInstance();
        database = helper.getWritableDatabase();
        // One load sets both lists, so getSessions is ready as well.
        getLocations();
    }

    public List<LocationRecord> getLocations() {
        if (locations != null) {
            return locations;
        }
        loadFromDatabase();
        return locations;
    }

    public List<SessionRecord> getSessions() {
        if (sessions != null) {
            return sessions;
        }
        loadFromDatabase();
        return sessions;
    }

    /**
     * Returns the row id, or -1 when the record is null or the insert failed. The record joins the
     * list only after the database accepted it.
     */
    public int addLocation(LocationRecord location) {
        if (location == null) {
            return -1;
        }

        long id = insertLocationRow(location);
        if (id < 0){
            return -1;
        }

        locations.add(location);
        return (int) id;
    }

    public int addSession(SessionRecord session) {
        if (session == null) {
            return -1;
        }

        long id = insertSessionRow(session);
        if (id < 0){
            return -1;
        }

        // Searches the list linearly so that a session id already present is not listed twice.
        boolean sessionExists = false;
        for (int i = 0; i < sessions.size(); i++) {
            if (session.getSessionId() == sessions.get(i).getSessionId()) {
                sessionExists = true;
                break;
            }
        }

        if (!sessionExists) {
            sessions.add(0, session);
        }
        return (int) id;
    }

    /**
     * Deletes the session's location rows and then its session row, and removes matching entries
     * from both lists. Returns the number of session rows deleted, 0 when none matched; the lists
     * are filtered either way.
     */
    public int deleteSession(int sessionId){

        int rows = deleteSessionRows(sessionId);

        // Matches are collected first and removed afterward, so the list is not changed while it
        // is being indexed.
        List<LocationRecord> deleteLocations = new LinkedList<>();
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getSessionId() == sessionId) {
                deleteLocations.add(locations.get(i));
            }
        }
        locations.removeAll(deleteLocations);

        List<SessionRecord> deleteSession = new LinkedList<>();
        for (int i = 0; i < sessions.size(); i++) {
            if (sessions.get(i).getSessionId() == sessionId) {
                deleteSession.add(sessions.get(i));
            }
        }
        sessions.removeAll(deleteSession);

        return rows;
    }

    /**
     * Reads both tables inside one transaction and replaces both lists. Sessions are read in
     * ascending order and each is inserted at index 0, so ids 1, 2, 3 end up as 3, 2, 1.
     */
    void loadFromDatabase() {
        database.beginTransaction();

        List<LocationRecord> rowList = new ArrayList<>();
        List<SessionRecord> sessionList = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + LocationRecord.TABLE_NAME +
                    " ORDER BY " + LocationRecord.ORDER_COLUMN + " ASC", null);
            while (cursor.moveToNext()) {
                LocationRecord row = new LocationRecord(cursor);
                rowList.add(row);
            }
            cursor.close();

            cursor = database.rawQuery("SELECT * FROM " + SessionRecord.TABLE_NAME +
                    " ORDER BY " + SessionRecord.ORDER_COLUMN + " ASC", null);
            while (cursor.moveToNext()) {
                SessionRecord row = new SessionRecord(cursor);
                sessionList.add(0, row);
            }
        } catch (Exception e) {
            // keep whatever rows were read before the failure
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }

        // The lists are replaced even when a query failed; if the location query failed, the
        // session list stays empty.
        database.endTransaction();

        locations = rowList;
        sessions = sessionList;
    }

    private int deleteSessionRows(int sessionId){

        // Location rows are deleted before the session row, and only the SESSION delete's row
        // count is returned.
        database.delete(LocationRecord.TABLE_NAME,
                LocationRecord.SESSION_ID_COLUMN + " = ?",
                new String[]{sessionId + ""});

        return database.delete(SessionRecord.TABLE_NAME,
                SessionRecord.SESSION_ID_COLUMN + " = ?",
                new String[]{sessionId + ""});

    }

    private int insertLocationRow(LocationRecord location){
        if (location == null){
            return -1;
        }
        long id = -1;
        try {
            // A constraint violation is caught, and it reports -1 like any other failed insert.
            id = database.insert(LocationRecord.TABLE_NAME, null, location.toContentValues());
        } catch (SQLiteConstraintException ex) {

        }
        if (id < 0){
            return -1;
        }
        return (int) id;
    }

    private int insertSessionRow(SessionRecord session){
        if (session == null){
            return -1;
        }

        long id = -1;
        try {
            // Reusing a session_id breaks the SESSION primary key, and that failure comes back as
            // -1.
            id = database.insert(SessionRecord.TABLE_NAME, null, session.toContentValues());
        } catch (SQLiteConstraintException ex) {

        }
        if (id < 0){
            return -1;
        }
        return (int) id;
    }

}
