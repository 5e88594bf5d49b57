package com.ixtato.player.data

import com.ixtato.player.core.net.LiveStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

private suspend fun CoroutineScope.runLiveStreamSync(
    lives: List<LiveStream>,
    cacheHit: Boolean,
    playlistId: String,
    xtream: XtreamCatalogRepository,
) {
    // An empty list returns before any status is published.
    if (lives.isEmpty()) return
    // Indeterminate status while the stored catch-up entries are checked.
    if (!cacheHit)
        AppSettings2.prewarmStatus().value = PrewarmStatus(0, 1, true)
    // Any stored catch-up entry makes the per-stream scan unnecessary;
    // a failed lookup counts as none.
    val cached = runCatching {
        val dao = AppSettings2.catalogDao()
        val wanted = xtream.buildCatchupList(AppSettings2.catchupSetting())
        dao.catchupStreamIds(playlistId, wanted)
    }.getOrDefault(0)
    // The completed 1/1 status is only published when the entry was not a cache hit, matching the
    // indeterminate status set above.
    if (cached > 0) {
        if (!cacheHit) AppSettings2.prewarmStatus().value = PrewarmStatus(1, 1, false)
        return
    }
    // Full per-stream scan, reporting progress until it ends.
    if (cacheHit) return
    val launch = lives.size
    val hits = AtomicInteger(0)
    // Starts at -1, below any progress count.
    val lastShown = Ref.IntRef().apply { element = -1 }
    AppSettings2.prewarmStatus().value = PrewarmStatus(0, launch, true)
    val sem = StreamSyncLauncher(
        lives = lives,
        hits = hits,
        launch = launch,
        lastShown = lastShown,
        playlistId = playlistId,
        sess = System.currentTimeMillis(),
        xtream = xtream,
    )
    try {
        coroutineScope(sem)
    } finally {
        // Reports launch/launch even when the scan throws or is cancelled, so the status never
        // stays in progress.
        AppSettings2.prewarmStatus().value = PrewarmStatus(launch, launch, false)
    }
}
