/*
 * A TimestampedValue carrying one string, set in the constructor and read through getText.
 */
package com.ixtato.player.data;

public final class TimestampedName extends TimestampedValue {
    private final String text;

    public static final int VERSION = 0;

    public final String getText() {
        return text;
    }

    public TimestampedName(String text, long timestamp) {
        super(timestamp);
        this.text = text;
    }
}
