/*
 * Enum of four schedule filters. getEntries returns ENTRIES in declaration order, from LIVE to
 * MY_TEAMS.
 */
package com.ixtato.player.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScheduleFilter {
  LIVE,
  TODAY,
  TOMORROW,
  MY_TEAMS;

  private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries getEntries() {
    return ENTRIES;
  }
}
