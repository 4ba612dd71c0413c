/*
 * Adapts the app's SqliteDatabase interface to Android's SQLiteDatabase by forwarding each call to
 * the wrapped instance. compileStatement wraps the framework statement in
 * FrameworkSqliteStatement. Both rawQuery variants install a cursor factory in which the query
 * object binds its own arguments through a FrameworkSqliteProgram. Framework argument arrays are
 * therefore always empty.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;

import java.util.List;

import app.sqlite.api.SimpleSqliteQuery;
import app.sqlite.api.SqliteDatabase;
import app.sqlite.api.SqliteQuery;
import app.sqlite.api.SqliteStatement;

class FrameworkSqliteDatabase implements SqliteDatabase {
    private static final String[] CONFLICT_CLAUSES = {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};
    private static final String[] EMPTY_ARGS = new String[0];
    private final SQLiteDatabase database;

    /**
     * The wrapper does not open or own the database itself; close forwards to the delegate.
     */
    FrameworkSqliteDatabase(SQLiteDatabase delegate) {
        this.database = delegate;
    }

    @Override
    public void beginTransaction() {
        this.database.beginTransaction();
    }

    @Override
    public void close() {
        this.database.close();
    }

    @Override
    public SqliteStatement compileStatement(String sql) {
        return new FrameworkSqliteStatement(this.database.compileStatement(sql));
    }

    @Override
    public void endTransaction() {
        this.database.endTransaction();
    }

    @Override
    public void execSql(String sql) {
        this.database.execSQL(sql);
    }

    @Override
    public List getAttachedDbs() {
        return this.database.getAttachedDbs();
    }

    @Override
    public String getPath() {
        return this.database.getPath();
    }

    @Override
    public boolean inTransaction() {
        return this.database.inTransaction();
    }

    @Override
    public boolean isOpen() {
        return this.database.isOpen();
    }

    @Override
    public Cursor query(String sql) {
        // Plain SQL goes through the same factory path as other queries, wrapped in a
        // SimpleSqliteQuery.
        return rawQuery(new SimpleSqliteQuery(sql));
    }

    @Override
    public Cursor rawQuery(SqliteQuery sqliteQuery) {
        // The factory runs when the framework builds the cursor, letting the SqliteQuery bind
        // typed values such as blobs, longs and nulls directly on the SQLiteQuery instead of
        // passing strings.
        return this.database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                sqliteQuery.bindTo(new FrameworkSqliteProgram(query));
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sqliteQuery.getSql(), EMPTY_ARGS, null);
    }

    @Override
    public void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }

    /**
     * Compares identity, not equality, so it is true only for the exact framework instance this
     * wrapper delegates to.
     */
    boolean wraps(SQLiteDatabase other) {
        return this.database == other;
    }

    @Override
    public void execSql(String sql, Object[] bindArgs) {
        this.database.execSQL(sql, bindArgs);
    }

    @Override
    public Cursor rawQuery(final SqliteQuery sqliteQuery, CancellationSignal cancellationSignal) {
        // Same binding path as rawQuery above, with a CancellationSignal that can abort the query
        // while it runs.
        return this.database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                sqliteQuery.bindTo(new FrameworkSqliteProgram(query));
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sqliteQuery.getSql(), EMPTY_ARGS, null, cancellationSignal);
    }
}
