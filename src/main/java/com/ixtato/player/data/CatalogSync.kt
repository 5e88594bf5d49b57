package com.ixtato.player.data

import metrics.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Mirrors the catalogue of each playlist into the local database `ixtato.db` and publishes the
 * progress in [AppSettings2.prewarmStatus].
 */
object CatalogSync {

    /** The active playlist's client, then one client for each further source of its profile. */
    fun allRepositories(): List<XtreamCatalogRepository> {
        val active = AppSettings2.activeRepository() ?: return emptyList()
        return listOf(active) + active.profile.flattenedProfiles().drop(1).mapNotNull { AppSettings2.clientFor(it.id) }
    }

    /**
     * Syncs one playlist. When the panel offers a bundle, it is imported whole, unless its catalogue
     * and entitlement versions equal the stored ones and channels are stored ([force] imports anyway).
     * Otherwise the categories, channels with their guide, movies and series are fetched through the
     * player API (or read from the M3U playlist) and written per category. [quiet] publishes no progress.
     */
    suspend fun syncCatalog(repository: XtreamCatalogRepository, force: Boolean, quiet: Boolean) {
        val dao = AppSettings2.catalogDao()
        val pid = repository.profile.id
        val meta = repository.fetchBundleMeta()?.takeIf { it.ok }
        if (meta != null) {
            val current = withContext(Dispatchers.IO) {
                dao.getCatalogVersion(pid) == meta.catalogVersion &&
                    dao.getEntitlementVersion(pid) == meta.entitlementVersion && dao.hasChannels(pid)
            }
            if (current && !force) return
            if (!quiet) AppSettings2.prewarmStatus().value = PrewarmStatus(0, 1, true)
            val imported = runCatching {
                repository.fetchBundleSource()?.use { withContext(Dispatchers.IO) { importBundle(dao, pid, it) } } ?: false
            }.getOrDefault(false)
            if (imported) {
                withContext(Dispatchers.IO) { SyncMetaWriter(dao, pid, meta.catalogVersion, meta.entitlementVersion).run() }
                if (!quiet) AppSettings2.prewarmStatus().value = PrewarmStatus(1, 1, false)
                return
            }
        }
        if (!quiet) AppSettings2.prewarmStatus().value = PrewarmStatus(0, 3, true)
        try {
            val liveCategories = repository.fetchRemoteLiveCategories()
            val live = repository.fetchRemoteLiveStreams(null)
            val guide = runCatching { repository.fetchEpgSlice(1) }.getOrDefault(emptyMap())
            dao.syncChannelsAndEpg(pid, liveCategories, live, guide)
            if (!quiet) AppSettings2.prewarmStatus().value = PrewarmStatus(1, 3, true)

            val vodCategories = repository.fetchRemoteVodCategories()
            val vod = repository.fetchRemoteVodStreams(null).groupBy { it.categoryId }
            withContext(Dispatchers.IO) {
                dao.replaceCategoriesTx(pid, "vod", vodCategories)
                for (c in vodCategories) VodStreamSaver(dao, pid, c.id, vod[c.id].orEmpty())(this)
            }
            if (!quiet) AppSettings2.prewarmStatus().value = PrewarmStatus(2, 3, true)

            val seriesCategories = repository.fetchRemoteSeriesCategories()
            val series = repository.fetchSeries(null).groupBy { it.categoryId }
            withContext(Dispatchers.IO) {
                dao.replaceCategoriesTx(pid, "series", seriesCategories)
                for (c in seriesCategories) SeriesSaver(dao, pid, c.id, series[c.id].orEmpty()).save()
                SyncMetaWriter(dao, pid, null, null).run()
            }
            Logger.log("sync", "catalog pid=$pid live=${live.size} vod=${vod.values.sumOf { it.size }} series=${series.values.sumOf { it.size }}")
        } finally {
            if (!quiet) AppSettings2.prewarmStatus().value = PrewarmStatus(3, 3, false)
        }
    }
}
