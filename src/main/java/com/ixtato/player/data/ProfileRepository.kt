/*
 * Keeps the playlist profiles, the id of the active profile and the set of enabled profile ids as
 * three JSON strings in the app's preferences DataStore. Reads go through the flows, which decode
 * the stored strings again on each emission. Writers read the current list once with first(),
 * build a new list and write it back inside edit. Removing a profile also clears it from the
 * active and enabled keys, then calls AppSettings2.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.TolerantListSerializer
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class ProfileRepository(private val context: Context) {

    /**
     * Set by findActiveProfile; saveProfile, removeProfile, replaceProfiles and setChannelEnabled
     * reset it to null.
     */
    @Volatile private var activeProfile: Profile? = null

    private val dataStore get() = context.dataStore


    internal val profilesKey = stringPreferencesKey("profiles")

    internal val activeKey = stringPreferencesKey("active")

    internal val onKey = stringPreferencesKey("on")


    internal val profileListSerializer: TolerantListSerializer<Profile> = PROFILE_LIST_SERIALIZER

    internal val stringSerializer: KSerializer<List<String>> = STRING_LIST_SERIALIZER


    /**
     * When the profiles key has never been written, the flow emits an empty list rather than
     * decoding anything.
     */
    val profilesFlow: Flow<List<Profile>> =
            dataStore.data.map { prefs ->
                val raw = prefs[profilesKey] ?: return@map emptyList()
                netJson.decodeFromString(profileListSerializer, raw)
            }

    val activeIdFlow: Flow<String?> = dataStore.data.map { it[activeKey] }


    val enabledFlow: Flow<Set<String>> = dataStore.data.map { prefs -> parseProfileSet(prefs[onKey]) }

    /** Decodes a stored JSON list of ids; anything unreadable counts as no ids. */
    internal fun parseProfileSet(raw: String?): Set<String> {
        if (raw != null) {
            // Malformed JSON is caught here and becomes null, so the method returns an empty set
            // and never throws.
            val list = runCatching { netJson.decodeFromString(stringSerializer, raw) }.getOrNull()
            if (list != null) return list.toSet()
        }
        return emptySet()
    }

    /** The profile stored as active, or the first profile when none matches. */
    suspend fun findActiveProfile(): Profile? {
        val targetId = dataStore.data.first()[activeKey]
        val profiles = profilesFlow.first()
        // If the stored id is "b" but the list holds only "a", the result is "a". With no
        // profiles, or no stored id and an empty list, it is null.
        val profile = profiles.firstOrNull { it.id == targetId } ?: profiles.firstOrNull()
        activeProfile = profile
        return profile
    }


    suspend fun saveProfile(profile: Profile): Boolean {
        activeProfile = null

        // Profiles that the new one replaces.
        val matches: (Profile) -> Boolean =
            if (profile.isM3u) {
                { p -> p.isM3u && p.m3uUrl.equals(profile.m3uUrl, ignoreCase = true) }
            } else {
                { p -> p.label.equals(profile.label, ignoreCase = true) && !p.isM3u }
            }

        val current = profilesFlow.first()
        val matchingIds = current.filter(matches).map(Profile::id).toSet()
        // The new profile is always appended at the end, after the profiles it did not replace.
        val result = current.filterNot(matches) + profile

        var becameActive = false
        dataStore.edit { prefs ->
            prefs[profilesKey] = netJson.encodeToString(profileListSerializer, result)
            val activeId = prefs[activeKey]
            // The new profile becomes active only when no active id is stored or the active one
            // was just replaced. The method's true result reports exactly that case.
            if (activeId == null || activeId in matchingIds) {
                prefs[activeKey] = profile.id
                becameActive = true
            }
        }
        return becameActive
    }

    suspend fun addChannelToProfile(profileId: String, source: PlaylistSource) {
        // An unknown profileId leaves every entry unchanged, yet the list is still written back.
        val targets = profilesFlow.first().map {
                    p ->
                if (p.id == profileId) p.copyWithSources(p.sourcesOrEmpty + source) else p
                }

        dataStore.edit { p -> p[profilesKey] = netJson.encodeToString(profileListSerializer, targets) }
    }

    suspend fun getProfiles(): List<Profile> = profilesFlow.first()

    suspend fun removeProfile(id: String) {
        activeProfile = null

        val rest = profilesFlow.first().filter { p -> p.id != id }
        dataStore.edit { p ->
            p[profilesKey] = netJson.encodeToString(profileListSerializer, rest)
            if (p[activeKey] == id) p.remove(activeKey)
            // The id is removed from the enabled list even when it was never enabled; the rest of
            // the list is written back unchanged.
            p[onKey] = netJson.encodeToString(stringSerializer, (parseProfileSet(p[onKey]) - id).toList())
        }
        // Runs only after the edit has completed.
        AppSettings2.onProfileRemoved(id)
    }

    suspend fun removeChannelFromProfile(profileId: String, channelLabel: String) {
        // Every source whose label equals channelLabel is dropped, not just the first one.
        val rows = profilesFlow.first().map {
                row ->
            if (row.id != profileId) row
            else row.copyWithSources(row.sourcesOrEmpty.filter { src -> src.label != channelLabel })
                }
        dataStore.edit { prefs -> prefs[profilesKey] = netJson.encodeToString(profileListSerializer, rows) }
    }


    suspend fun replaceProfiles(list: List<Profile>, activeId: String?, enabledIds: List<String>) {
        activeProfile = null

        dataStore.edit { prefs ->
            prefs[profilesKey] = netJson.encodeToString(profileListSerializer, list)
            // A null activeId deletes the key, so findActiveProfile falls back to the first
            // profile.
            if (activeId != null) prefs[activeKey] = activeId else prefs.remove(activeKey)
            prefs[onKey] = netJson.encodeToString(stringSerializer, enabledIds)
        }
    }

    /**
     * Returns false when no profile has this id, or when the enabled set already had the requested
     * state.
     */
    suspend fun setChannelEnabled(id: String, enabled: Boolean): Boolean {
        activeProfile = null
        val ids = profilesFlow.first()
        if (ids.none { it.id == id })
                return false
        var result = true
        dataStore.edit { prefs ->
            val current = parseProfileSet(prefs[onKey])
            val updated = if (enabled) current + id else current - id
            if (updated == current) result = false
            prefs[onKey] = netJson.encodeToString(
                stringSerializer,
                updated.filter { known -> ids.any { it.id == known } }
            )
        }
        return result
    }

    /** The active profile followed by the other enabled profiles. */
    suspend fun mergeSyncedProfiles(): List<Profile> {
        // Empty only when there are no profiles at all. The active profile leads the list even if
        // it is not in the enabled set.
        val active = findActiveProfile() ?: return emptyList()
        val ids = enabledFlow.first()
        return listOf(active) +
                profilesFlow.first().filter { p ->
                p.id != active.id && p.id in ids
                }
    }

    companion object {
        private val PROFILE_LIST_SERIALIZER = TolerantListSerializer(Profile.serializer())

        private val STRING_LIST_SERIALIZER = ListSerializer(String.serializer())
    }
}
