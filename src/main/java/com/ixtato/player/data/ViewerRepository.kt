package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.TolerantListSerializer
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

class ViewerRepository(
    private val context: Context,
    private val store: ProfileRepository,
) {
    private val serializer = listSerializer
    internal val viewersKey = stringPreferencesKey("viewers")

    /** Viewers in the active profile's scope (falls back to the global list, then the default viewer). */
    val viewers = store.activeIdFlow.flatMapLatest { pid ->
        context.viewerStore.data.map { prefs -> viewersIn(prefs, pid.orEmpty()) }
    }

    internal val activeViewerKey = stringPreferencesKey("active_viewer")

    /** Id of the active viewer within the active profile. */
    val activeViewer = store.activeIdFlow.flatMapLatest { pid ->
        context.viewerStore.data.map { prefs ->
            prefs[activeViewerKeyFor(pid.orEmpty())] ?: prefs[activeViewerKey]
        }
    }

    /** Resolves the active viewer, falling back to the default viewer. */
    suspend fun getActiveViewer(): Viewer {
        val activeId = activeViewer.first()
        // A null or unknown active id resolves to the default viewer.
        return viewers.first().find { it.id == activeId } ?: defaultViewer
    }

    /** Viewers stored for the given profile. */
    fun observeViewers(pid: String): Flow<List<Viewer>> = context.viewerStore.data.map { prefs ->
        decodeViewers(prefs[viewersKeyFor(pid)]).ifEmpty { decodeViewers(prefs[viewersKey]) }.ifEmpty { listOf(defaultViewer) }
    }

    suspend fun addViewer(name: String, isKids: Boolean, color: Long): Viewer {
        // The id is "v" plus the hex of System.nanoTime(); a blank name becomes "Profile".
        val viewer = Viewer(color = color, id = "v" + java.lang.Long.toHexString(System.nanoTime()), name = name.trim().ifBlank { "Profile" }, isKids = isKids)
        updateViewers { it + viewer }
        AppStateSync.markSyncPending()
        return viewer
    }

    suspend fun updateViewers(transform: (List<Viewer>) -> List<Viewer>) {
        // The profile id is read once, before the edit, so the whole edit writes that profile's
        // key.
        val pid = currentPid()
        // transform receives the profile-scoped list, with the same global and default fallback
        // used by viewers.
        context.viewerStore.edit { prefs ->
            prefs[viewersKeyFor(pid)] = netJson.encodeToString(listSerializer, transform(viewersIn(prefs, pid)))
        }
    }

    /** The viewers of profile [pid]: its scoped list wins only when non-empty, so the result is never empty. */
    private fun viewersIn(prefs: Preferences, pid: String): List<Viewer> =
        decodeViewers(prefs[viewersKeyFor(pid)]).ifEmpty { decodeViewers(prefs[viewersKey]) }.ifEmpty { listOf(defaultViewer) }

    fun decodeViewers(raw: String?): List<Viewer> =
        raw?.let { netJson.decodeFromString(serializer, it) } ?: emptyList()

    suspend fun setActiveViewer(id: String) {
        // A blank id is never stored here, including the default viewer's empty id.
        if (id.isBlank()) return
        val pid = currentPid()
        context.viewerStore.edit { it[activeViewerKeyFor(pid)] = id }
        AppStateSync.markSyncPending()
    }

    /** Stores the viewers of a profile, adding the default viewer when none has a blank id. */
    suspend fun saveViewers(pid: String, list: List<Viewer>) {
        // The default viewer has a blank id, so the stored list always holds a blank-id entry.
        val stored = if (list.any { it.id.isBlank() }) list else listOf(defaultViewer) + list
        context.viewerStore.edit { prefs -> prefs[viewersKeyFor(pid)] = netJson.encodeToString(listSerializer, stored) }
    }

    /** Re-points the active viewer without raising a cloud-sync change event. */
    suspend fun resetActiveViewer(id: String) {
        // Unlike setActiveViewer, this does not call markSyncPending and accepts a blank id.
        currentPid().let { context.viewerStore.edit { prefs -> prefs[activeViewerKeyFor(it)] = id } }
    }

    /** Changes the given fields of a viewer; null leaves a field as it is. */
    suspend fun editViewer(id: String, name: String?, isKids: Boolean?, color: Long?) {
        if (id.isBlank()) return
        updateViewers { list ->
            list.map { if (it.id == id) Viewer(color = color ?: it.color, id = it.id, name = name ?: it.name, isKids = isKids ?: it.isKids) else it }
        }
        AppStateSync.markSyncPending()
    }

    /** Active viewer id stored for the given profile. */
    fun observeActiveViewer(pid: String): Flow<String?> = context.viewerStore.data.map { prefs ->
        prefs[activeViewerKeyFor(pid)]
    }

    /**
     * With no active profile the id is empty, so keys become "viewers_" and "active_viewer_".
     */
    private suspend fun currentPid() = store.findActiveProfile()?.id.orEmpty()

    /**
     * Example: profile "p1" uses the key "active_viewer_p1".
     */
    internal fun activeViewerKeyFor(id: String) = stringPreferencesKey("active_viewer_$id")

    companion object {
        /** Fallback viewer used when no viewers are stored. */
        internal val defaultViewer = Viewer(color = 0xFF3DDC84, id = "", name = "Main", isKids = false)

        internal val listSerializer = TolerantListSerializer(Viewer.serializer())

        internal fun viewersKeyFor(id: String) = stringPreferencesKey("viewers_$id")

        internal val palette = listOf(
            0xFF3DDC84, 0xFF4F9CF9, 0xFFF95F62, 0xFFF9C74F, 0xFFB06FF9, 0xFF4FD1C5,
        )
    }
}
