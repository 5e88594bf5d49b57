/*
 * Applies the fetch function to the media list stored under the cache key in a preferences
 * session. It writes the result back only when its sequence of keys differs from the current one,
 * then stamps the order key with the current time and raises the shared changed flag.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson
import kotlin.jvm.internal.Ref

internal class CategoryRefresher(
    private val repository: UserListRepository,
    private val cacheKey: String,
    private val fetch: (List<MediaRef>) -> List<MediaRef>,
    private val changed: Ref.BooleanRef
) {
    fun refresh(session: MutablePreferences) {
        val current = repository.decodeList(session[repository.favKey(cacheKey)])
        val next = fetch(current)
        // The comparison is by keys and order only.
        if (next.map(MediaRef::key) == current.map(MediaRef::key)) return
        session[repository.favKey(cacheKey)] = netJson.encodeToString(repository.serializer, next)
        session[repository.favOrderKey(cacheKey)] = System.currentTimeMillis()
        changed.element = true
    }
}
