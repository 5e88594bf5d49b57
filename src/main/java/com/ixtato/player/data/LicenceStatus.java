/*
 * Three licence states: Valid, Dead, Unknown; $ENTRIES lists them in declaration order.
 */
package com.ixtato.player.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LicenceStatus {
    Valid,
    Dead,
    Unknown;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    LicenceStatus() {
    }
}
