/*
 * Declares a factory that opens a DatabaseConnection from a DatabaseConfig.
 */
package app.db;

public interface DatabaseFactory {
    DatabaseConnection open(DatabaseConfig config);
}
