/*
 * Supplies SQL text and binds its own arguments onto an SqliteStatement.
 */
package app.db;

public interface SqlSource {
    void bindTo(SqliteStatement statement);

    String getSql();
}
