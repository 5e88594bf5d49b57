/*
 * Declares a closeable database connection that exposes a SupportSQLiteDatabase and switches
 * write-ahead logging on or off.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.Closeable;

public interface DatabaseConnection extends Closeable {
    SupportSQLiteDatabase getTransactionHelper();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
