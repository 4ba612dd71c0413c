/*
 * Opens the SQLite database that holds the LOCATION and SESSION tables, creating both from the
 * record classes' CREATE_TABLE_SQL on first open. getInstance lazily builds one shared helper on
 * the application context at schema version 1.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrifen.digihud.AppPrefs;

import common.AppContext;

public class LocationDbHelper extends SQLiteOpenHelper {

    private static LocationDbHelper instance;

    /**
     * Synchronized so concurrent first calls create only one helper.
     */
    public static synchronized LocationDbHelper getInstance() {
        if (instance == null){
            instance = new LocationDbHelper(AppContext.getContext(), "locations.db");
        }
        return instance;
    }

    public LocationDbHelper(Context context, String name) {
        this(context, name, 1);
    }

    public LocationDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public LocationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The name passed on is a path built from AppPrefs.getRecordPath, so the file's location
        // follows that setting.
        super(context, AppPrefs.getRecordPath() + "/" + name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LocationRecord.CREATE_TABLE_SQL);
        db.execSQL(SessionRecord.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
