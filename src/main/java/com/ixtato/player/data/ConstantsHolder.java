/*
 * Holds one integer constant of zero and a shared singleton instance.
 */
package com.ixtato.player.data;

public final class ConstantsHolder {
    public static final int DEFAULT_VALUE = 0;
    public static final ConstantsHolder INSTANCE = new ConstantsHolder();
}
