package com.ixtato.player.data;

import enums.EnumEntryList;
import support.EnumSupport;

/**
 * Declaration order fixes ordinals and the entries list.
 */
public enum PrewarmStage {
    Idle,
    Channels,
    MoviesSeries,
    Epg,
    Prewarming,
    Done;

    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());

    PrewarmStage() {
    }
}
