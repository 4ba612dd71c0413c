/*
 * Declares the database operations the app uses: transaction begin, mark and end calls, statement
 * compilation, SQL execution with or without bound arguments, attached database listing, and
 * cursor queries with an optional cancellation signal.
 */
package app.sqlite.api;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.List;

/**
 * A SQLite database.
 */
public interface SqliteDatabase {
    void beginTransaction();

    void close();

    SqliteStatement compileStatement(String sql);

    void endTransaction();

    void execSql(String sql);

    void execSql(String sql, Object[] bindArgs);

    List getAttachedDbs();

    String getPath();

    boolean inTransaction();

    boolean isOpen();

    Cursor query(String sql);

    Cursor rawQuery(SqliteQuery query);

    Cursor rawQuery(SqliteQuery query, CancellationSignal cancellationSignal);

    void setTransactionSuccessful();
}
