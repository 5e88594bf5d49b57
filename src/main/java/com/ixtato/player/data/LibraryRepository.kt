package com.ixtato.player.data

import android.content.Context

/** Scoped stream lists kept in the web recents preferences store. */
class LibraryRepository(private val appContext: Context) {

    private val listSerializer = UserListRepository.defaultSerializer<StreamItem>()

    /**
     * Reads the web recents store, not the library store. The scope is passed on to
     * TransformingFlow.
     */
    fun openScoped(scoped: String): TransformingFlow {
        val flow = WebRecentsStores.getWebRecentsStore2(appContext).data

        return TransformingFlow(flow, this, scoped)
    }

    /**
     * Writes through WebCacheWriter to the same web recents store that openScoped reads.
     */
    suspend fun saveScopedList(scope: String, list: ArrayList<*>) {
        o0.c_2.D(
            WebRecentsStores.getWebRecentsStore2(appContext),
            WebCacheWriter(this, scope, list)
        )
    }

    companion object {
        const val LIST_LIMIT = 20
    }
}
