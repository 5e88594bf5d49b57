/*
 * A TimestampedValue that also carries a text and a boolean flag. Both are set once in the
 * constructor and read only through getters.
 */
package com.ixtato.player.data;

public final class TimestampedFlaggedText extends TimestampedValue {
    private final boolean enabled;

    private final String text;

    public static final int VERSION = 0;

    /**
     * The timestamp comes first here, while TimestampedName and TimestampedNamePair take it last,
     * so argument order differs between the sibling classes.
     */
    public TimestampedFlaggedText(long timestamp, String text, boolean enabled) {
        super(timestamp);
        this.text = text;
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final String getText() {
        return text;
    }
}
