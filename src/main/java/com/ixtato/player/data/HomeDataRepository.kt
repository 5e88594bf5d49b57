/*
 * Stores each profile's Home rows as one JSON string in the homeStore DataStore, under the key
 * "home_" plus the pid, and decodes it through a tolerant list serializer. Reads go through
 * observeHome or parseHomeItems, and writes go through replaceHome, saveHome or refreshHome. Of
 * these writers, replaceHome always calls AppStateSync.markSyncPending and refreshHome calls it
 * only when the value changed. showIntroIfNeeded inserts popular rows at most once per profile
 * after a catalog sync, and records a flag so later calls return early.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.TolerantListSerializer
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class HomeDataRepository(private val context: Context) {

    /**
     * Rewrites the saved Home rows for [pid] with only the valid entries.
     * Returns true when the stored value changed.
     */
    internal suspend fun refreshHome(pid: String): Boolean {
        // The flag is set inside the edit transform and read after edit returns, so it reports
        // whether the stored string was rewritten.
        var refreshed = false
        context.homeStore.edit { prefs ->
            val key = homeKey(pid)
            val json = prefs[key]
            val parsed = parseHomeItems(json)
            // A null parse result (missing, undecodable or all rows invalid) is encoded as an
            // empty list. Because that differs from a null stored value, a missing key gets
            // written and counted as refreshed.
            val out = netJson.encodeToString(serializer, parsed.orEmpty())
            if (out != json) {
                prefs[key] = out
                refreshed = true
            }
        }
        if (refreshed) {
            AppStateSync.markSyncPending()
        }
        return refreshed
    }
    internal val serializer: TolerantListSerializer<HomeRow> = DEFAULT_SERIALIZER
    internal fun homeKey(pid: String): Preferences.Key<String> = stringPreferencesKey("home_$pid")

    internal fun parseHomeItems(json: String?): List<HomeRow>? {
        if (json == null) return null
        // Decoding errors give null instead of throwing. Null elements and rows with a blank id,
        // or with no kind or title, are dropped, and an empty remainder also becomes null.
        return runCatching { netJson.decodeFromString(serializer, json) }.getOrNull()?.filter {
            it != null && !it.id.isNullOrBlank() && it.kind != null && it.title != null
        }?.takeIf { it.isNotEmpty() }
    }

    fun newRowId(): String = "r" + java.lang.Long.toHexString(System.nanoTime())

    fun observeHome(pid: String): Flow<List<HomeRow>?> =
        context.homeStore.data.map { it[homeKey(pid)].let { parseHomeItems(it) } }

    /** Replaces the saved Home rows and marks the state for syncing. */
    suspend fun replaceHome(pid: String, rows: List<HomeRow>) {
        context.homeStore.edit {
            it[homeKey(pid)] = netJson.encodeToString(serializer, rows)
        }
        AppStateSync.markSyncPending()
    }

    /**
     * Writes the same encoding as replaceHome but leaves the sync-pending state untouched.
     */
    suspend fun saveHome(pid: String, rows: List<HomeRow>) {
        context.homeStore.edit {
            it[homeKey(pid)] = netJson.encodeToString(serializer, rows)
        }
    }
    companion object {
        private const val TIMEOUT_MILLIS = 4000L
        private val DEFAULT_SERIALIZER = TolerantListSerializer(HomeRow.serializer())
        fun defaultSerializer(): TolerantListSerializer<HomeRow> = DEFAULT_SERIALIZER
    }

    fun introPopularKey(pid: String): Preferences.Key<Boolean> =
        booleanPreferencesKey("home_intro_popular_v1_$pid")

    suspend fun showIntroIfNeeded(repo: XtreamCatalogRepository) {
        val pid = AppSettings2.profileKey(repo.profile.id)
        val prefs = context.homeStore.data.first()
        // Returns early once the intro flag is set, or when the profile's catalog has never
        // synced, meaning its synced-at value is zero or below.
        if (prefs[introPopularKey(pid)] == true) return
        if (AppSettings2.catalogDao().getSyncedAt(repo.profile.id) <= 0L) return
        // The popular rows are inserted and the flag written under the app-state sync lock; the
        // push of the changed layout is launched on the app scope and not awaited.
        val shown = AppStateSync.withSyncLock {
            val changed = Ref.BooleanRef()
            context.homeStore.edit { InsertPopularRowsCoroutine(this, pid, changed)(it) }
            changed.element
        }
        if (shown) {
            AppStateSync.markSyncPending()
            AppSettings2.scope.launch { AppStateSync.pushState(repo) }
        }
    }
}
