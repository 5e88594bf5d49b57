package com.ixtato.player.data

internal class PrefKeyRemover(private val prefs: PlayerSettings, private val key: String) : suspend (s1.b_2) -> Unit {

	override suspend fun invoke(preferences: s1.b_2) {
		// All three per-key entries are removed together, and each is derived from the same key.
		preferences.d(PlayerSettings.accentColorKeyFor(key))
		preferences.d(PlayerSettings.appNameKeyFor(key))
		preferences.d(PlayerSettings.logoUrlKeyFor(key))
	}

}
