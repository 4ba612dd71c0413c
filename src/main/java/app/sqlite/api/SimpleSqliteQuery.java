/*
 * Stores a SQL string and an optional argument array, and binds the arguments into a program only
 * when bindTo is called. The array reference is kept as passed in, and each element is matched to
 * a bind method by its runtime type, in branch order.
 */
package app.sqlite.api;

/**
 * SQL with its arguments, each bound by its type: null, byte[], a floating-point number, an
 * integral number, a Boolean (as 1 or 0) or a String.
 */
public final class SimpleSqliteQuery implements SqliteQuery {
    private final String sql;
    private final Object[] bindArgs;

    public SimpleSqliteQuery(String sql) {
        this(sql, null);
    }

    public SimpleSqliteQuery(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SqliteProgram program) {
        // A null array binds nothing. An empty array also binds nothing, because the loop below
        // never runs.
        if (bindArgs == null) {
            return;
        }
        for (int i = 0; i < bindArgs.length; i++) {
            // Placeholders are 1-based, so array slot 0 binds to index 1 and slot 2 binds to index
            // 3.
            bind(program, i + 1, bindArgs[i]);
        }
    }

    private static void bind(SqliteProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float || arg instanceof Double) {
            // Float and Double both widen to double. Number types not listed here, such as
            // BigDecimal, match no branch and reach the exception.
            program.bindDouble(index, ((Number) arg).doubleValue());
        } else if (arg instanceof Long || arg instanceof Integer || arg instanceof Short || arg instanceof Byte) {
            program.bindLong(index, ((Number) arg).longValue());
        } else if (arg instanceof Boolean) {
            // A Boolean is stored as an integer: true binds 1 and false binds 0.
            program.bindLong(index, (Boolean) arg ? 1 : 0);
        } else if (arg instanceof String) {
            program.bindString(index, (String) arg);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                    + ": only null, byte[], numbers, Boolean and String are supported");
        }
    }
}
