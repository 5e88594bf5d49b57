package com.ixtato.player.core.net;

import enums.EnumEntryList;
import support.EnumSupport;

public enum SportStatus
{
    PRE,
    LIVE,
    POST;

    /**
     * The entries list is fixed at class load, in declaration order.
     */
    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());
    
    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
