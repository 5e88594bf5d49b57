package com.ixtato.player.data

class SaveNameJob(
    private val store: AppSettings,
    private val name: String,
) {
    suspend operator fun invoke(scope: s1.b_2) {
        // The name is stored under store.accentOverride through scope.e.
        scope.e(store.accentOverride, name)
    }
}
