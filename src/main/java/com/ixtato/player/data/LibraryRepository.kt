/*
 * openScoped maps the web recents store's data flow through a TransformingFlow tied to this
 * repository and one scope, while saveScopedList runs a WebCacheWriter for that scope and list
 * inside an edit of the same store.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow

/** Scoped stream lists kept in the web recents preferences store. */
class LibraryRepository(private val appContext: Context) {

    internal val listSerializer = UserListRepository.defaultSerializer

    fun openScoped(scoped: String): Flow<List<StreamItem>> {
        val flow = WebRecentsStores.getWebRecentsStore2(appContext).data

        return TransformingFlow(flow, this, scoped)
    }

    suspend fun saveScopedList(scope: String, list: List<StreamItem>) {
        WebRecentsStores.getWebRecentsStore2(appContext).edit { WebCacheWriter(this, scope, list)(it) }
    }

    companion object {
        const val LIST_LIMIT = 20
    }
}
