/*
 * Serializes the app's whole configuration into one JSON string and restores it from such a
 * string. Export walks each profile, reads the current value of every per-profile and per-viewer
 * flow under keys from AppSettings2.scopedKey, and encodes a BackupData with netJson. Import
 * decodes the same shape and writes it back through the same stores, replacing profiles first and
 * then the settings and per-profile data.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.first

/** Exports and restores the app's settings as a single JSON snapshot.
 *
 *  Version 2 covers every profile (groups, favorites, recents, watch progress, viewers,
 *  home layout), the app/SMB settings, and the active/enabled profile selection. */
internal object SettingsBackup {

    const val ZERO = 0

    /** Builds the full-state JSON snapshot from live data. */
    suspend fun exportSnapshot(): String {
        val profileRepository = AppSettings2.profileRepository()
        val profiles = profileRepository.getProfiles()
        val activeId = profileRepository.findActiveProfile()?.id
        // Maps each profile id to its backup; a profile's own lists and progress use an empty
        // viewer id as the scope key, while each viewer gets a key built from the same profile id
        // and its viewer id.
        val perProfile = buildMap {
            for (p in profiles) {
                val pid = p.id
                // Viewers are read once, so the stored viewer list and the per-viewer map built
                // from it come from the same snapshot.
                val viewers = AppSettings2.viewerRepository().observeViewers(pid).first()
                val globalKey = AppSettings2.scopedKey(pid, "")
                put(
                    pid,
                    ProfileBackup(
                        favorites = AppSettings2.userLists().createFavoriteFlow(globalKey).first(),
                        recents = AppSettings2.userLists().createRecentFlow(globalKey).first(),
                        groups = AppSettings2.groupRepository().observeGroups(pid).first(),
                        watch = AppSettings2.progressRepository().progressFlow(globalKey).first(),
                        viewers = viewers,
                        perViewer = viewers.associate { v ->
                            val key = AppSettings2.scopedKey(pid, v.id)
                            v.id to ViewerBackup(
                                favorites = AppSettings2.userLists().createFavoriteFlow(key).first(),
                                recents = AppSettings2.userLists().createRecentFlow(key).first(),
                                watch = AppSettings2.progressRepository().progressFlow(key).first(),
                                home = AppSettings2.homeStore().observeHome(key).first()
                            )
                        }
                    )
                )
            }
        }
        // The version is fixed at 2, and onIds turns the enabled set into a list.
        return netJson.encodeToString(
            BackupData.serializer(),
            BackupData(
                version = 2,
                profiles = profiles,
                activeId = activeId,
                settings = AppSettings2.settings().readSettings(),
                smb = AppSettings2.smbSettingsStore().loadSettings(),
                perProfile = perProfile,
                onIds = AppSettings2.profileRepository().enabledFlow.first().toList()
            )
        )
    }

    /** Restores a [exportSnapshot] JSON snapshot; blank or "null" input is ignored. */
    suspend fun importSnapshot(json: String) {
        // Blank text or a literal null returns early, so nothing is decoded or overwritten.
        if (json.isBlank() || json.trim() == "null") return
        val data = netJson.decodeFromString(BackupData.serializer(), json)

        // Profiles are replaced and caches reset before any other data is written; a missing
        // enabled list becomes empty.
        AppSettings2.profileRepository()
            .replaceProfiles(data.profiles, data.activeId, data.onIds.orEmpty())
        AppSettings2.resetCaches()

        AppSettings2.settings().saveSettings(data.settings)
        AppSettings2.streamFormat = data.settings.streamFormat
        // Minutes and seconds are turned into milliseconds: an offset of 5 minutes becomes 300000
        // ms, and a 10 second timeout becomes 10000 ms.
        AppSettings2.epgOffsetMs = data.settings.epgOffsetMin * 60_000L
        AppSettings2.tuneTimeoutMs = data.settings.tuneTimeoutSeconds * 1_000L
        AppSettings2.smbSettingsStore().saveSettings(data.smb)

        for ((pid, pb) in data.perProfile) {
            AppSettings2.groupRepository().saveGroups(pid, pb.groups)
            // An empty viewer list is skipped, which leaves that profile's stored viewers as they
            // are.
            if (pb.viewers.isNotEmpty()) {
                AppSettings2.viewerRepository().saveViewers(pid, pb.viewers)
            }
            val globalKey = AppSettings2.scopedKey(pid, "")
            AppSettings2.userLists()
                .saveUserLists(globalKey, pb.favorites, pb.recents)
            AppSettings2.progressRepository().saveProgressMap(globalKey, pb.watch)
            for ((vid, vb) in pb.perViewer) {
                val key = AppSettings2.scopedKey(pid, vid)
                AppSettings2.userLists().saveUserLists(key, vb.favorites, vb.recents)
                AppSettings2.progressRepository().saveProgressMap(key, vb.watch)
                // A null home layout leaves the viewer's stored home unchanged.
                vb.home?.let { AppSettings2.homeStore().saveHome(key, it) }
            }
        }
    }
}
