/*
 * Exposes a version constant of 0 and one shared instance.
 */
package com.ixtato.player.data;

    public final class Defaults {
    public static final int VERSION = 0;
    public static final Defaults INSTANCE = new Defaults();
}
