package com.ixtato.player.data

import com.ixtato.player.core.net.LiveStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

/**
 * Resolves a sized icon URL for each live stream and starts one task per URL on
 * the given scope, all sharing a six-permit semaphore. [onDone] runs at once for
 * streams that have no icon URL.
 */
class LiveStreamIconLoader(
    private val streams: List<LiveStream>,
    private val catalog: XtreamCatalogRepository,
    private val onDone: () -> Unit,
    private val imageLoader: t3.h_2,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A new semaphore is made on each call, so the six-permit limit only covers tasks started
        // by this call.
        val semaphore = Semaphore(6)
        for (s in streams) {
            val url = catalog.activeProfile
                .sizedImageUrl(160, s.icon)
            // onDone runs once for each stream with no URL.
            if (url == null) {
                onDone()
                continue
            }
            // launch returns at once, so invoke does not wait for the prefetch tasks to finish.
            scope.launch { IconPrefetchTask(semaphore, onDone, imageLoader, url)() }
        }
    }
}
