/*
 * A TimestampedValue carrying a name and a value string, both fixed at construction and read
 * through getters.
 */
package com.ixtato.player.data;

public final class TimestampedNamePair extends TimestampedValue {
    private final String name;

    private final String value;

    public static final int VERSION = 0;

    public final String getValue() {
        return value;
    }

    public final String getName() {
        return name;
    }

    /**
     * Both strings come before the timestamp; name and value share the type String, so swapping
     * them at a call site compiles without error.
     */
    public TimestampedNamePair(String name, String value, long timestamp) {
        super(timestamp);
        this.name = name;
        this.value = value;
    }
}
