package com.ixtato.player.data;

/**
 * Base class that stores a single long timestamp for its subclasses, fixed at construction.
 */
public abstract class TimestampedValue {
    private final long timestamp;

    public TimestampedValue(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
