/*
 * Checks that the SQLite wrapper binds arguments by their Java type, on both compiled statements
 * and raw queries, against a throwaway in-memory database. One table gets a row through a compiled
 * INSERT bound by SimpleSqliteQuery and another through execSql with arguments, then a filtered
 * query and a count read them back. It also checks that an argument of an unsupported type is
 * rejected and that closing reports the database as not open.
 */
package app.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sqlite.api.SimpleSqliteQuery;
import app.sqlite.api.SqliteStatement;

@RunWith(RobolectricTestRunner.class)
public class FrameworkSqliteDatabaseTest {

    @Test
    public void runsQueriesWithArgumentsBoundByType() {
        // SQLiteDatabase.create(null) gives an in-memory database, so nothing is left on disk
        // between runs.
        FrameworkSqliteDatabase db = new FrameworkSqliteDatabase(SQLiteDatabase.create(null));
        db.execSql("CREATE TABLE trip (name TEXT, km REAL, stops INTEGER, done INTEGER, photo BLOB)");
        SqliteStatement insert = db.compileStatement("INSERT INTO trip VALUES (?, ?, ?, ?, ?)");
        // The query text is empty because only the argument binding is used: string, double, int,
        // boolean and byte array fill the five placeholders in order.
        new SimpleSqliteQuery("", new Object[]{"home", 12.5, 3, true, new byte[]{7}}).bindTo(insert);
        // The first row of a new table gets rowid 1, which executeInsert returns.
        assertEquals(1, insert.executeInsert());
        // A float, a long, false and null go through the other binding path, and the null photo is
        // stored as SQL NULL.
        db.execSql("INSERT INTO trip VALUES (?, ?, ?, ?, ?)", new Object[]{"work", 3.0f, 0L, false, null});

        // Only the first row passes: 12.5 > 5.0 and done = 1 (true), while the second row has km
        // 3.0.
        try (Cursor cursor = db.rawQuery(new SimpleSqliteQuery(
                "SELECT name, km, stops, photo IS NULL FROM trip WHERE km > ? AND done = ?", new Object[]{5.0, true}))) {
            assertTrue(cursor.moveToFirst());
            assertEquals("home", cursor.getString(0));
            assertEquals(12.5, cursor.getDouble(1), 0);
            assertEquals(3, cursor.getInt(2));
            // The first row has a one-byte blob, so photo IS NULL yields 0.
            assertEquals(0, cursor.getInt(3));
            assertFalse(cursor.moveToNext());
        }
        try (Cursor cursor = db.query("SELECT count(*) FROM trip")) {
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(0));
        }
        // A plain Object has no matching bind type, so building the cursor throws instead of
        // binding it as text.
        assertThrows(IllegalArgumentException.class,
                () -> db.rawQuery(new SimpleSqliteQuery("SELECT ?", new Object[]{new Object()})));
        db.close();
        assertFalse(db.isOpen());
    }
}
