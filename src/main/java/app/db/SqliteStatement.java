/*
 * Declares a closeable statement that binds values by index; the double and long binds take the
 * value before the index.
 */
package app.db;

import java.io.Closeable;

public interface SqliteStatement extends Closeable {
    void bindBlob(int index, byte[] value);

    void bindString(int index, String value);

    void bindDouble(double value, int index);

    void bindNull(int index);

    void bindLong(long value, int index);
}
