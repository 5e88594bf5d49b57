package com.ixtato.player.data

/** Refreshes the profile's data, then bumps the refresh counter and notifies listeners. */
class RefreshJob(private val profile: Profile) {

    suspend fun run() {
        // Failures are swallowed; the counter is bumped either way.
        runCatching {
            // runCatching also catches cancellation, so a cancelled refresh still bumps the
            // counter.
            ApiClient.refreshPlaylists({ profile }, false, true)
        }
        ApiClient.refreshCount = ApiClient.refreshCount + 1
        ApiClient.notifyDataChanged()
    }
}
