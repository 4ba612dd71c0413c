/*
 * Adds execution to the bound-program wrapper: the parent handles binding, while this class keeps
 * a typed reference for the insert and update/delete calls.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.sqlite.api.SqliteStatement;

class FrameworkSqliteStatement extends FrameworkSqliteProgram implements SqliteStatement {
    private final SQLiteStatement statement;

    FrameworkSqliteStatement(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }

    @Override
    public long executeInsert() {
        // Returns the new row ID, or -1 if the insert failed.
        return this.statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        // Returns the number of rows changed.
        return this.statement.executeUpdateDelete();
    }
}
