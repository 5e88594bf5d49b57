package com.ixtato.player.data

/** Refreshes the profile's data, then bumps the refresh counter and notifies listeners. */
class RefreshJob(private val profile: Profile) {

    suspend fun run() {
        // Failures are swallowed; the counter is bumped either way.
        runCatching {
            // runCatching also catches cancellation, so a cancelled refresh still bumps the
            // counter.
            AppSettings2.refreshPlaylists({ profile }, false, true)
        }
        AppSettings2.refreshCount = AppSettings2.refreshCount + 1
        AppSettings2.notifyDataChanged()
    }
}
