package com.ixtato.player.data

import com.ixtato.player.core.net.netJson

class SaveSourcesJob(
    private val store: UserListRepository,
    private val key: String,
    private val sources: List<StreamItem>,
    private val tracks: List<StreamItem>,
) {
    suspend operator fun invoke(scope: s1.b_2) {
        // These are two separate writes. If storing sources throws, tracks are not written.
        scope.f(store.sourcesKey(key), netJson.c(store.itemListSerializer, sources))
        scope.f(store.tracksKey(key), netJson.c(store.itemListSerializer, tracks))
    }
}
