/*
 * Stores a set of IDs for each profile as one string joined by the unit-separator character, and
 * each call to fetchTeams toggles whether one ID is in that set.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

object TeamNames {
    private const val DELIMITER = "\u001f"

    internal fun teamsStore(profileId: String) = stringPreferencesKey("teams_$profileId")

    suspend fun fetchTeams(profileId: String, matchId: String): Boolean {
        var result = false
        AppSettings2.context.sportsStore.edit { prefs ->
            val key = teamsStore(profileId)
            val teams = splitTeams(prefs[key]).toMutableSet()
            // Returns true when the ID was added and false when it was removed, e.g. the set {m1}
            // given m1 becomes {} and returns false.
            result = if (teams.remove(matchId)) false else teams.add(matchId)
            prefs[key] = teams.joinToString(DELIMITER)
        }
        return result
    }

    internal fun splitTeams(namesText: String?): Set<String> =
        (namesText ?: "").split(DELIMITER)
            .filter { !it.isBlank() }
            .toSet()
}
