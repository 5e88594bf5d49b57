package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.core.net.TolerantListSerializer
import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.flow.first
import lists.ListChange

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
        return items.filter { isValidItem(it) }
    }

    // ---- Favorites -----------------------------------------------------------

    fun watchFavorites(pid: String): Favoriter = Favoriter(createFavoriteFlow(pid))

    fun createFavoriteFlow(pid: String): ChannelList =
        ChannelList(context.dataStore.data, this, pid)

    suspend fun updateFavorite(accountId: String, item: StreamItem) {
        context.dataStore.edit { FavoriteWriter(this, accountId, item)(it) }
        // This runs only after the edit completes, because a failing edit throws first.
        SyncScheduler.markSyncPending()
    }

    suspend fun reorderFavorites(accountId: String, change: ListChange) {
        // This is set inside the edit transform and read after edit returns, so it reflects the
        // written change.
        var addedAny = false
        context.dataStore.edit { prefs ->
            if (FavoriteReorderWriter(this, accountId, change)(prefs)) addedAny = true
        }
        // Only a change that was actually applied needs syncing.
        if (addedAny) SyncScheduler.markSyncPending()
    }

    /**
     * Unlike the single-item updates, the bulk saves below do not mark a sync as pending.
     */
    suspend fun saveFavorites(accountId: String, items: List<StreamItem>) {
        context.dataStore.edit { FavoritesWriter(this, accountId, items)(it) }
    }

    suspend fun saveUserLists(accountId: String, favorites: List<StreamItem>, recents: List<StreamItem>) {
        context.dataStore.edit { UserListsWriter(this, accountId, favorites, recents)(it) }
    }

    /** Reads the per-account favorite-order stamp, or 0 if none is stored. */
    suspend fun saveFavoriteOrder(accountId: String): Long {
        // This takes one snapshot through first() and writes nothing.
        val prefs = context.dataStore.data.first()
        return prefs[favOrderKey(accountId)] ?: 0L
    }

    // ---- Recently watched ----------------------------------------------------

    fun createRecentFlow(pid: String): CategoryList =
        CategoryList(context.dataStore.data, this, pid)

    suspend fun saveRecentItem(accountId: String, item: StreamItem) {
        // Catch-up playback is not recorded.
        if (item.catchup == "catchup") return
        // Catch-up items return before this point, so no sync is marked for them either.
        context.dataStore.edit { RecentItemWriter(this, accountId, item)(it) }
        SyncScheduler.markSyncPending()
    }

    companion object {
        internal val defaultSerializer = TolerantListSerializer(StreamItem.serializer())
    }
}
