package com.ixtato.player.data

object TuneTimeoutWriter {
  suspend fun write(
    seconds: Int,
    settings: AppSettings,
    prefs: s1.b_2,
  ) {
    // Clamped to 3..120 seconds. For example, 200 is stored as 120 and 0 as 3.
    N2.L_2.D(seconds.coerceIn(3, 120), prefs, settings.tuneTimeoutKey)
  }
}
