/*
 * A stateless type with no fields; its shared object is INSTANCE.
 */
package com.ixtato.player.data;

public final class Empty {
    public static final int $stable = 0;
    public static final Empty INSTANCE = new Empty();
}
