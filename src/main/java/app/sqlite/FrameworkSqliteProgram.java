/*
 * Exposes Android's SQLiteProgram through the app's SqliteProgram interface so queries and
 * statements can bind values without knowing the framework class. Indexes are 1-based, as in
 * SQLite, and each call forwards unchanged.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import app.sqlite.api.SqliteProgram;

class FrameworkSqliteProgram implements SqliteProgram {
    private final SQLiteProgram program;

    FrameworkSqliteProgram(SQLiteProgram delegate) {
        this.program = delegate;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.program.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        this.program.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        this.program.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        this.program.bindString(index, value);
    }

    @Override
    public void close() {
        this.program.close();
    }
}
