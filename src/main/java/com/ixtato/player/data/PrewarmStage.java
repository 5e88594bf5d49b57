/*
 * Six prewarm stages in declared order, from Idle through Channels, MoviesSeries, Epg and
 * Prewarming to Done.
 */
package com.ixtato.player.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PrewarmStage {
    Idle,
    Channels,
    MoviesSeries,
    Epg,
    Prewarming,
    Done;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    PrewarmStage() {
    }
}
