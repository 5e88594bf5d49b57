package app.db;

import app.db.tx.TransactionHelper;

import java.io.Closeable;

/**
 * Extends Closeable, so release it with close() or try-with-resources when done.
 */
public interface DatabaseConnection extends Closeable {
    TransactionHelper getTransactionHelper();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
