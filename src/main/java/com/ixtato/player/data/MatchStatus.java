/*
 * Enum of five match states. ENTRIES lists them in declaration order, LIVE first and COMING last.
 */
package com.ixtato.player.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MatchStatus {
  LIVE,
  LATER,
  ENDED,
  DAY,
  COMING;

  private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
