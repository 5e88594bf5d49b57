/*
 * Three sport states, PRE, LIVE and POST; getEntries hands back one EnumEntries list, built once
 * from values() in declared order.
 */
package com.ixtato.player.core.net;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SportStatus
{
    PRE,
    LIVE,
    POST;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
