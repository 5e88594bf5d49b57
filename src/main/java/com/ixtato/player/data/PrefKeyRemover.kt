/*
 * Edit block that deletes the accent color, app name and logo URL preferences stored for one key,
 * using the PlayerSettings key builders.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

internal class PrefKeyRemover(private val prefs: PlayerSettings, private val key: String) : suspend (MutablePreferences) -> Unit {

	override suspend fun invoke(preferences: MutablePreferences) {
		preferences.remove(PlayerSettings.accentColorKeyFor(key))
		preferences.remove(PlayerSettings.appNameKeyFor(key))
		preferences.remove(PlayerSettings.logoUrlKeyFor(key))
	}

}
