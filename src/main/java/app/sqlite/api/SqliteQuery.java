package app.sqlite.api;

/**
 * A query's SQL and the arguments it binds into a program.
 */
public interface SqliteQuery {
    String getSql();

    void bindTo(SqliteProgram program);
}
