package com.ixtato.player.core.net;

import enums.EnumEntryList;
import support.EnumSupport;

public enum SportKind
{
    MATCH,
    SINGLE,
    CHANNEL;

    /**
     * Built once from values(), so entries follow declaration order.
     */
    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());
    
    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
