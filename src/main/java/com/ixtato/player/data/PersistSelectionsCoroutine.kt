package com.ixtato.player.data

import com.ixtato.player.core.net.netJson

/** Writes the profiles, the active id and the enabled ids that still match a profile in one edit. */
class PersistSelectionsCoroutine(
    private val repo: ProfileDao,
    private val profiles: List<Profile>,
    private val activeId: String?,
    private val enabledIds: Collection<String>?,
) {
    suspend fun run(s: DataWriter) {
        s.put(repo.profilesKey, netJson.encodeToString(repo.profileListSerializer, profiles))
        // Falls back to the first profile's id, or an empty string when there are no profiles.
        s.put(repo.activeKey, activeId ?: profiles.firstOrNull()?.id ?: "")
        // A null enabledIds is stored as an empty list. Ids with no matching profile are dropped.
        s.put(
            repo.enabledKey,
            netJson.encodeToString(
                repo.stringSerializer,
                (enabledIds ?: emptyList())
                    .filter { id -> profiles.any { it.id == id } }
            )
        )
    }
}
