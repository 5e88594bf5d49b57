package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.TolerantListSerializer
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlin.jvm.internal.Ref

/**
 * Persistence for the per-account user lists (favorites, recently watched),
 * kept in the preferences DataStore.
 */
class UserListRepository(private val context: Context) {

    // Both user lists are decoded with the tolerant list serializer.
    internal val serializer: TolerantListSerializer<StreamItem> = defaultSerializer

    /**
     * The prefix and account id form the key, so renaming a prefix leaves lists stored under the
     * old key unread.
     */
    internal fun favKey(accountId: String) = stringPreferencesKey("fav_" + accountId)
    internal fun recentKey(accountId: String) = stringPreferencesKey("recent_" + accountId)

    /** Per-account favorite-order stamp. */
    internal fun favOrderKey(accountId: String) = longPreferencesKey("favorder_at_" + accountId)

    /** Decodes a stored list; a missing or undecodable value yields an empty list. Invalid items are dropped. */
    internal fun decodeList(json: String?): List<StreamItem> {
        // A decode failure is swallowed, so a corrupt value reads as an empty list instead of
        // throwing.
        val items = json?.let { runCatching { netJson.decodeFromString(serializer, it) }.getOrNull() }
            ?: emptyList()
        // Filtering happens on every read, so stored invalid entries never reach callers.
        return items.filter { LibraryStores.isValid(it) }
    }

    // ---- Favorites -----------------------------------------------------------

    fun watchFavorites(pid: String): Flow<Set<String>> = ActionFlow(createFavoriteFlow(pid))

    fun createFavoriteFlow(pid: String): Flow<List<StreamItem>> =
        ChannelList(context.dataStore.data, this, pid)

    suspend fun updateFavorite(accountId: String, item: StreamItem) {
        context.dataStore.edit { FavoriteUpdater(this, accountId, item).update(it) }
        // This runs only after the edit completes, because a failing edit throws first.
        AppStateSync.markSyncPending()
    }

    suspend fun reorderFavorites(accountId: String, change: (List<StreamItem>) -> List<StreamItem>) {
        // This is set inside the edit transform and read after edit returns, so it reflects the
        // written change.
        val addedAny = Ref.BooleanRef()
        context.dataStore.edit { prefs ->
            CategoryRefresher(this, accountId, change, addedAny).refresh(prefs)
        }
        // Only a change that was actually applied needs syncing.
        if (addedAny.element) AppStateSync.markSyncPending()
    }

    /**
     * Unlike the single-item updates, the bulk saves below do not mark a sync as pending.
     */
    suspend fun saveFavorites(accountId: String, items: List<StreamItem>) {
        context.dataStore.edit { it[favKey(accountId)] = netJson.encodeToString(serializer, items) }
    }

    suspend fun saveUserLists(accountId: String, favorites: List<StreamItem>, recents: List<StreamItem>) {
        context.dataStore.edit { SaveSourcesJob(this, accountId, favorites, recents)(it) }
    }

    /** Reads the per-account favorite-order stamp, or 0 if none is stored. */
    suspend fun favOrderUpdatedAt(accountId: String): Long {
        // This takes one snapshot through first() and writes nothing.
        val prefs = context.dataStore.data.first()
        return prefs[favOrderKey(accountId)] ?: 0L
    }

    /** Stores the favourite order last agreed with the server (the keys in order). */
    suspend fun saveFavOrder(accountId: String, keys: List<String>) {
        context.dataStore.edit { saveFavoriteOrderCoroutine(it, this, accountId, keys) }
    }

    // ---- Recently watched ----------------------------------------------------

    fun createRecentFlow(pid: String): Flow<List<StreamItem>> =
        FilteredPlaylistFlow(context.dataStore.data, this, pid)

    suspend fun saveRecentItem(accountId: String, item: StreamItem) {
        // Catch-up playback is not recorded.
        if (item.type == "catchup") return
        // Catch-up items return before this point, so no sync is marked for them either.
        context.dataStore.edit { FilterAndLimitChannels(this, accountId, item)(it) }
        AppStateSync.markSyncPending()
    }

    companion object {
        internal val defaultSerializer = TolerantListSerializer(StreamItem.serializer())
    }
}
