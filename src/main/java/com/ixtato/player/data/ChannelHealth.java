package com.ixtato.player.data;

import enums.EnumEntryList;
import support.EnumSupport;

/**
 * Declaration order fixes ordinals and the entries list.
 */
public enum ChannelHealth {
    Valid,
    Dead,
    Unknown;

    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());

    ChannelHealth() {
    }
}
