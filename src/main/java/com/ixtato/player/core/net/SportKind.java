/*
 * Three sport kinds, MATCH, SINGLE and CHANNEL; getEntries returns one EnumEntries list, built
 * once from values() in declared order.
 */
package com.ixtato.player.core.net;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SportKind
{
    MATCH,
    SINGLE,
    CHANNEL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
