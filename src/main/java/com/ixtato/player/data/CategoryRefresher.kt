package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import kotlin.jvm.internal.Ref

internal class CategoryRefresher(
    private val repository: UserListRepository,
    private val cacheKey: String,
    private val fetch: (List<MediaRef>) -> List<MediaRef>,
    private val changed: Ref.BooleanRef
) {
    /**
     * Runs fetch on the stored list and saves the result only when it differs.
     */
    fun refresh(session: s1.b_2) {
        val current = repository.decodeItems(session.c(repository.storageKey(cacheKey)))
        val next = fetch(current)
        // Only keys are compared, in order. A reordered list is saved, but the same keys with
        // changed fields are not.
        if (next.map(MediaRef::key) == current.map(MediaRef::key)) return
        session.f(repository.storageKey(cacheKey), netJson.encodeToString(repository.serializer, next))
        session.f(repository.favoriteOrderKey(cacheKey), System.currentTimeMillis())
        // Set only after both writes, so callers see true only when something was stored.
        changed.element = true
    }
}
