/*
 * A TimestampedValue subtype that adds nothing beyond passing its long to the superclass.
 */
package com.ixtato.player.data;

public final class ZeroProgress extends TimestampedValue {
    public static final int $stable = 0;

    public ZeroProgress(long j) {
        super(j);
    }
}
