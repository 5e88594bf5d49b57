package com.ixtato.player.data

/** Writes the flag into the preferences being edited. */
private class PlaylistRefreshJob(
    private val preferences: AppSettings,
    private val enabled: Boolean,
) {
    suspend fun run(prefs: s1.b_2) {
        // The flag is stored as an integer: 1 when enabled, 0 otherwise.
        N2.L_2.D(if (enabled) 1 else 0, prefs, preferences.flagKey)
    }
}
