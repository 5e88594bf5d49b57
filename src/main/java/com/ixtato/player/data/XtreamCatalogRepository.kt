/*
 * Gives the app one entry point for a profile's catalog, playback URLs, guide, search and account
 * calls, and picks its path by whether the profile is an M3U playlist. For a panel profile, most
 * calls go straight to the api client, and list results pass through the shared response cache
 * under keys that start with the profile id. For an M3U profile, account and panel calls return
 * empty defaults, and catalog data comes from refreshCatalog, which downloads and parses the
 * playlist and keeps the result in memory for one minute. The id-to-string map filled by
 * refreshCatalog, or loaded from the catalog store on first use, gives offline playback URLs.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.AllDevicesResponse
import com.ixtato.player.core.net.BundleMeta
import com.ixtato.player.core.net.Category
import com.ixtato.player.core.net.EpgItem
import com.ixtato.player.core.net.EpgListing
import com.ixtato.player.core.net.EpgSearchHit
import com.ixtato.player.core.net.Handshake
import com.ixtato.player.core.net.HeartbeatResponse
import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.core.net.Net
import com.ixtato.player.core.net.OkResponse
import com.ixtato.player.core.net.PlayReportResponse
import com.ixtato.player.core.net.PopularItem
import com.ixtato.player.core.net.SearchResponse
import com.ixtato.player.core.net.SearchStream
import com.ixtato.player.core.net.SeriesInfo
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.UserInfo
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.core.net.VodInfoResponse
import com.ixtato.player.core.net.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import metrics.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class XtreamCatalogRepository(val profile: Profile) {

    private val offline = profile.isM3u

    internal val api = Net.api(if (offline) profile.m3uUrl.ifBlank { "http://localhost" } else profile.host)

    @Volatile private var cachedCatalog: ContentCatalog? = null
    @Volatile private var cachedAt = 0L
    /**
     * Filled either by refreshCatalog, whose values are each item's URL, or on first lookup from
     * the catalog store; refreshCatalog replaces whatever was loaded before.
     */
    @Volatile private var channelNames: Map<Long, String>? = null
    /**
     * An unknown id gives an empty string rather than null, so offline URL builders return "" for
     * streams not in the map.
     */
    fun getChannelName(id: Long): String =
        (channelNames ?: AppSettings2.catalogDao().getStreamUrls(profile.id).also { channelNames = it })[id].orEmpty()

    /**
     * Offline, this and the other device calls below return a default response without touching
     * the network.
     */
    suspend fun myDeviceAction(deviceId: Long, action: String, mac: String) =
        if (offline) AllDevicesResponse() else api.myDeviceAction(profile.username, profile.password, deviceId, action, mac)

    /**
     * The EpgRepository is created once, on first use.
     */
    val lazyStore: EpgRepository by lazy { EpgRepository(this) }

    /**
     * These serializers let the response cache store and restore each list type.
     */
    private val catSer = ListSerializer(Category.serializer())
    private val liveSer = ListSerializer(LiveStream.serializer())
    private val vodSer = ListSerializer(VodStream.serializer())
    private val seriesSer = ListSerializer(SeriesItem.serializer())
    private val epgMapSer = MapSerializer(String.serializer(), ListSerializer(EpgItem.serializer()))

    // Cache lifetimes: categories, stream lists, and a shorter unused window.
    private val catTtl = 21_600_000L
    private val streamTtl = 3_600_000L
    private val halfHourTtl = 1_800_000L

    suspend fun listDevices(mac: String) =
        if (offline) AllDevicesResponse() else api.myDevicesAll(profile.username, profile.password, mac)

    suspend fun kickDevice(deviceId: Long) =
        if (offline) OkResponse() else api.myDeviceKick(profile.username, profile.password, deviceId)

    fun isOnline(): Boolean = !offline
    suspend fun fetchLiveCategories() = if (offline) refreshCatalog(false).liveCategories
        else api.liveCategories(profile.username, profile.password)

    /**
     * Offline, this always forces a fresh playlist download, unlike fetchRemoteLiveStreams, which
     * accepts the one-minute in-memory copy. A null category returns every live stream.
     */
    suspend fun fetchLiveStreams(categoryId: String?) =
        if (offline) refreshCatalog(true).let { c -> c.liveStreams.filter { categoryId == null || it.categoryId == categoryId } }
        else api.liveStreams(profile.username, profile.password, categoryId)

    suspend fun fetchVodCategories() = if (offline) refreshCatalog(false).vodCategories
        else api.vodCategories(profile.username, profile.password)

    suspend fun fetchVodInfo(vodId: Long, infoLang: String?) =
        if (offline) VodInfoResponse() else api.vodInfo(profile.username, profile.password, vodId, infoLang = infoLang)

    suspend fun fetchSeriesCategories() = if (offline) emptyList() else api.seriesCategories(profile.username, profile.password)

    private val lookupCache = ConcurrentHashMap<String, VodInfoMeta>()
    suspend fun lookupTmdbMeta(type: String, title: String, lng: String?): VodInfoMeta? {
        // A blank title skips the lookup, and nothing is cached for it.
        if (offline || title.isBlank()) return null
        // The language is the caller's non-blank value, else the device language, else "en". It
        // forms part of the cache key along with type and title.
        val l = lng?.takeIf { it.isNotBlank() } ?: Locale.getDefault().language.takeIf { it.isNotBlank() } ?: "en"
        // For example, type "movie", title "Heat" and no language on an English device give the
        // key "movie|Heat|en".
        val key = "$type|$title|$l"
        lookupCache[key]?.let { return it }
        // A failed request is logged and yields null, so it is retried on the next call instead of
        // being cached.
        val res = runCatching { api.tmdbLookup(profile.username, profile.password, type, title, l).meta }
            .onFailure { Logger.log("tmdb", "lookup FAILED ${it.javaClass.simpleName}: ${it.message}") }
            .getOrNull()
        Logger.log("tmdb", "panel lookup $type '$title' lang=$l -> ${if (res == null) "no match" else "plotLen=${res.plot?.length ?: 0}"}")
        // Only a non-null result is stored, so titles with no match are asked for again each time.
        val meta = res ?: return null
        lookupCache[key] = meta
        return meta
    }

    suspend fun fetchSeries(categoryId: String?) =
        if (offline) emptyList() else {
            val c = AppSettings2.responseCache()
            // A null category is written into the key as the text "null", so "all series" gets its
            // own cache entry, for example "7:series:null".
            val k = "${profile.id}:series:$categoryId"
            c.getOrFetch(k, streamTtl, seriesSer, Long.MAX_VALUE) {
                api.series(profile.username, profile.password, categoryId)
            }
        }

    /**
     * This path skips the response cache and passes the target language through;
     * fetchSeriesInfoCached does neither. Both apply any stored override and record episode tags.
     */
    suspend fun fetchSeriesInfo(seriesId: Long, targetLng: String?): SeriesInfo {
        if (offline) return SeriesInfo()
        val raw = api.seriesInfo(profile.username, profile.password, seriesId, infoLang = targetLng)
        val out = applySeriesOverride(seriesId, raw)
        cacheEpisodeTags(out)
        return out
    }

    suspend fun fetchSeriesInfoCached(seriesId: Long): SeriesInfo {
        if (offline) return SeriesInfo()
        val c = AppSettings2.responseCache()
        val k = "${profile.id}:seriesinfo:$seriesId"
        // The series info is cached for six hours under a key without language, so every caller
        // shares the default-language response.
        val raw = c.getOrFetch(k, 21_600_000L, SeriesInfo.serializer(), Long.MAX_VALUE) {
            api.seriesInfo(profile.username, profile.password, seriesId)
        }
        val out = applySeriesOverride(seriesId, raw)
        cacheEpisodeTags(out)
        return out
    }

    // Only when a stored override exists for the series is the info rewritten.
    suspend fun applySeriesOverride(seriesId: Long, info: SeriesInfo): SeriesInfo {
        // A failing store read counts the same as having no override, and the info is returned
        // unchanged.
        val stored = runCatching {
            val store = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) { store.seriesOverride(profile.id, seriesId) }
        }.getOrNull()
        return if (stored != null) SeriesInfoOverrides.applyTo(stored, info) else info
    }

    suspend fun fetchShortEpg(streamId: Long, limit: Int): List<EpgListing> =
        if (offline) emptyList() else api.shortEpg(profile.username, profile.password, streamId, limit).listings

    suspend fun fetchCatchupEpg(streamId: Long, days: Int): List<EpgListing> =
        if (offline) emptyList() else api.catchupEpg(profile.username, profile.password, streamId, days).listings

    suspend fun fetchBundleMeta(): BundleMeta? =
        if (offline) null else runCatching { api.bundleMeta(profile.username, profile.password) }.getOrNull()

    suspend fun fetchBundleSource() =
        if (offline) null else api.bundle(profile.username, profile.password).source.inputStream()

    /**
     * Unlike most methods here, these two app-state calls have no offline branch and always go to
     * the api client.
     */
    suspend fun fetchAppStateMeta() = api.appStateMeta(profile.username, profile.password)

    suspend fun syncAppState(stateB64: String) = api.appStateSync(profile.username, profile.password, stateB64)

    // Concurrent calls within the window for the same profile share one request.
    suspend fun fetchPlaylist() =
        if (offline) emptyList()
        else RequestCoalescer.coalesce("${profile.id}|${profile.username}", 3000L) {
            // Requests every live stream by passing a null category.
            api.liveStreams(profile.username, profile.password, null)
        }

    /**
     * Any failure gives an empty source list instead of an exception.
     */
    suspend fun fetchStreamSources(streamId: Long) =
        if (offline) emptyList()
        else runCatching { api.streamSources(profile.username, profile.password, streamId).sources }.getOrDefault(emptyList())

    /**
     * The panel takes hours, so days=2 asks for a 48-hour window with no category filter.
     */
    suspend fun fetchEpgSlice(days: Int) =
        if (offline) emptyMap() else api.categoryEpg(profile.username, profile.password, null, days * 24).epg

    suspend fun handshake(): Handshake {
        // Offline, a synthetic handshake with status "Active" is returned and no licence is
        // processed.
        if (offline) return Handshake(UserInfo(1, "Active"))
        val handshake = api.handshake(profile.username, profile.password)
        // The licence is handed to the licence repository before the handshake reaches the caller.
        AppSettings2.licenceRepository().acceptResellerLicence(handshake.ixtatoLicence)
        return handshake
    }

    suspend fun refreshCatalog(force: Boolean): ContentCatalog {
        // A cached catalog younger than 60,000 ms is reused unless force is set.
        cachedCatalog?.let { c ->
            if (!force && System.currentTimeMillis() - cachedAt < 60_000L) return c
        }
        // The response body is unwrapped if gzip-compressed and read fully into memory as text
        // before parsing.
        val playlist = api.raw(profile.m3uUrl).use { resp ->
            GzipDetector.wrapIfGzip(resp.source.inputStream()).bufferedReader().readText()
        }
        val items = M3uParser.parseChannels(playlist)
        val epgUrls = M3uParser.parseEpgUrls(playlist)
        // Keyed by stream id with the item URL as value; a repeated stream id keeps the last URL.
        val names = HashMap<Long, String>(items.size)
        val liveList = ArrayList<LiveStream>()
        val vodList = ArrayList<VodStream>()
        // Insertion order keeps categories in the order they first appear in the playlist.
        val liveCats = LinkedHashMap<String, String>()
        val vodCats = LinkedHashMap<String, String>()
        for (item in items) {
            names[item.streamId] = item.url
            if (item.isVod) {
                val id = toSlug(item.group, "movies")
                // Groups that give the same slug share one category, named after the first group
                // seen; a blank group is named "Movies".
                vodCats.putIfAbsent(id, item.group.ifBlank { "Movies" })
                val path = item.url.substringBefore('?').substringAfterLast('/')
                // The extension comes from the last path segment without the query:
                // ".../film.MKV?x=1" gives "mkv", and a name with no dot falls back to "mp4".
                val container = path.substringAfterLast('.', "").lowercase().ifBlank { "mp4" }
                vodList += VodStream(
                    name = item.name,
                    streamId = item.streamId,
                    icon = item.logo,
                    categoryId = id,
                    ext = container,
                    url = item.url
                )
            } else {
                val id = toSlug(item.group, "live")
                liveCats.putIfAbsent(id, item.group.ifBlank { "Live TV" })
                // num counts only live items from 1 in playlist order, so VOD entries between
                // channels leave no gaps.
                liveList += LiveStream(
                    num = liveList.size + 1,
                    name = item.name,
                    streamId = item.streamId,
                    icon = item.logo,
                    epgChannelId = item.tvgId,
                    categoryId = id,
                    url = item.url
                )
            }
        }
        val liveCatList = liveCats.map { Category(it.key, it.value) }
        val vodCatList = vodCats.map { Category(it.key, it.value) }
        val fresh = ContentCatalog(liveCatList, vodCatList, liveList, vodList, names, epgUrls)
        // The catalog, its timestamp and the id map are all replaced after parsing, so a failed
        // download leaves the previous state in place.
        cachedCatalog = fresh
        cachedAt = System.currentTimeMillis()
        channelNames = fresh.names
        return fresh
    }

    fun getLiveUrl(streamId: Long): String =
        if (offline) getChannelName(streamId)
        else "${profile.host.trimEnd('/')}/live/${profile.username}/${profile.password}/$streamId.${AppSettings2.streamFormat}"

    fun buildLiveUrlWithSource(streamId: Long, sourceId: Long): String {
        val base = getLiveUrl(streamId)
        // Offline playlist URLs are returned without the source parameter.
        return if (offline) base else "$base?src=$sourceId"
    }

    fun isOfflineMode(): Boolean = offline

    fun buildMovieUrl(streamId: Long, container: String): String {
        val ext = container.ifBlank { "mp4" }
        // Offline, the container is ignored and the playlist URL for the id is used.
        return if (offline) getChannelName(streamId)
        else "${profile.host.trimEnd('/')}/movie/${profile.username}/${profile.password}/$streamId.$ext"
    }

    fun buildSeriesEpisodeUrl(episodeId: String, container: String): String {
        // Offline episodes have no URL, so an empty string is returned.
        if (offline) return ""
        val ext = container.ifBlank { "mp4" }
        return "${profile.host.trimEnd('/')}/series/${profile.username}/${profile.password}/$episodeId.$ext"
    }

    /**
     * This builder has no offline branch and always uses the panel host.
     */
    fun buildStreamUrl(streamId: Long, type: String, extension: String): String =
        "${profile.host.trimEnd('/')}/$type/${profile.username}/${profile.password}/$streamId.$extension"

    fun buildTimeshiftUrl(streamId: Long, startMs: Long, durationMinutes: Int): String {
        if (offline) return ""
        // The start is formatted in UTC, so startMs 0 becomes "1970-01-01:00-00" whatever the
        // device zone is.
        val fmt = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val hhmm = fmt.format(Date(startMs))
        // A duration below one minute, including zero or a negative value, is raised to 1.
        val dur = if (durationMinutes < 1) 1 else durationMinutes
        val ext = AppSettings2.streamFormat
        return "${profile.host.trimEnd('/')}/timeshift/${profile.username}/${profile.password}/$dur/$hhmm/$streamId.$ext"
    }

    // Online a single loader for the panel guide; offline one loader per playlist guide URL.
    suspend fun buildCatchupList(days: Int): List<suspend () -> Any?> {
        if (!offline) {
            // The loaders are only built here; nothing is fetched until the caller invokes them.
            return listOf<suspend () -> Any?>({ fetchEpgSlice(days) })
        }
        // If the playlist cannot be loaded, the result is an empty loader list rather than an
        // error.
        val tags = runCatching { refreshCatalog(false).tags }.getOrDefault(emptyList())
        return tags.map { url -> suspend { api.raw(url) } }
    }

    suspend fun reportPlay(streamId: Long, result: String, reason: String, width: Int, height: Int, fps: Int) =
        if (offline) PlayReportResponse(true)
        else api.playReport(profile.username, profile.password, streamId, result, reason, width, height, fps, "tv")

    suspend fun searchGuide(query: String): List<EpgSearchHit> {
        val q = query.trim()
        // Queries shorter than two characters after trimming return no hits without a request.
        if (offline || q.length < 2) return emptyList()
        return try {
            val results = api.epgSearch(profile.username, profile.password, q).results
            (results ?: emptyList()).filterNotNull()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.log("search", "guide search FAILED ${e.javaClass.simpleName}: ${e.message}")
            emptyList()
        }
    }

    suspend fun sendHeartbeat(device: String, ack: String, streamId: Long) =
        if (offline) HeartbeatResponse() else api.heartbeat(profile.username, profile.password, streamId, device, ack)

    suspend fun sendWatchStop() {
        if (!offline) api.watchStop(profile.username, profile.password)
    }

    suspend fun searchXtream(query: String, type: String?): SearchResponse =
        if (offline) {
            // Offline search reads only the in-memory catalog and never triggers a download, so it
            // finds nothing until refreshCatalog has run once.
            val q = query.trim().lowercase()
            val names = cachedCatalog
            if (names == null || q.isBlank()) SearchResponse()
            else {
                // Splits on single spaces and drops empty pieces, so "the  matrix" gives ["the",
                // "matrix"].
                val terms = q.split(" ").filter { it.isNotBlank() }
                // Each list keeps at most 50 matches, and the type argument is not used offline.
                SearchResponse(
                    live = names.liveStreams
                        .filter { matchesAllTerms(it.name, terms) }
                        .take(50)
                        .map { SearchStream(name = it.name, streamId = it.streamId, icon = it.icon) },
                    vod = names.vodStreams
                        .filter { matchesAllTerms(it.name, terms) }
                        .take(50)
                        .map { SearchStream(name = it.name, streamId = it.streamId, icon = it.icon) }
                )
            }
        }
        else api.search(profile.username, profile.password, query, type)

    suspend fun fetchPopular(cat: String): List<PopularItem> {
        if (offline) return emptyList()
        return try {
            val c = AppSettings2.responseCache()
            // The key includes the username and a "v1" segment, so entries are kept apart per
            // account and per key version; the list is cached for three hours.
            val k = "${profile.id}:popular:v1:${profile.username}:$cat"
            c.getOrFetch(k, POPULAR_CACHE_MS, popularSer, Long.MAX_VALUE) {
                api.popular(cat, profile.username, profile.password).items.orEmpty().filterNotNull()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failures are logged and shown as an empty popular list, so they never reach the
            // caller.
            Logger.log("popular", "$cat FAILED ${e.javaClass.simpleName}: ${e.message}")
            emptyList()
        }
    }

    suspend fun fetchRemoteLiveCategories(): List<Category> {
        // Offline categories come from the playlist catalog, reused within its one-minute window.
        if (offline) return refreshCatalog(false).liveCategories
        val c = AppSettings2.responseCache()
        val k = "${profile.id}:cat:live"
        return c.getOrFetch(k, catTtl, catSer, Long.MAX_VALUE) {
            api.liveCategories(profile.username, profile.password)
        }
    }

    suspend fun fetchRemoteVodCategories(): List<Category> {
        if (offline) return refreshCatalog(false).vodCategories
        val c = AppSettings2.responseCache()
        val k = "${profile.id}:cat:vod"
        return c.getOrFetch(k, catTtl, catSer, Long.MAX_VALUE) {
            api.vodCategories(profile.username, profile.password)
        }
    }

    suspend fun fetchRemoteSeriesCategories(): List<Category> {
        // M3U playlists yield no series, so offline gives an empty list.
        if (offline) return emptyList()
        val c = AppSettings2.responseCache()
        val k = "${profile.id}:cat:series"
        return c.getOrFetch(k, catTtl, catSer, Long.MAX_VALUE) {
            api.seriesCategories(profile.username, profile.password)
        }
    }

    suspend fun fetchRemoteLiveStreams(categoryId: String?): List<LiveStream> {
        if (offline) {
            return filterByCategory(categoryId, refreshCatalog(false).liveStreams)
        }
        val c = AppSettings2.responseCache()
        // As with series, a null category is stored under the literal "null" key segment.
        val k = "${profile.id}:live:$categoryId"
        return c.getOrFetch(k, streamTtl, liveSer, Long.MAX_VALUE) {
            api.liveStreams(profile.username, profile.password, categoryId)
        }
    }

    suspend fun fetchRemoteVodStreams(categoryId: String?): List<VodStream> {
        if (offline) {
            val all = refreshCatalog(false).vodStreams
            // A null category returns the whole VOD list.
            return if (categoryId == null) all else all.filter { it.categoryId == categoryId }
        }
        val c = AppSettings2.responseCache()
        val k = "${profile.id}:vod:$categoryId"
        return c.getOrFetch(k, streamTtl, vodSer, Long.MAX_VALUE) {
            api.vodStreams(profile.username, profile.password, categoryId)
        }
    }

    /**
     * Episode ids that are not numeric are skipped, because the tag cache is keyed by a Long id.
     */
    private fun cacheEpisodeTags(info: SeriesInfo) {
        for (list in info.episodes.values) {
            for (ep in list) {
                ep.id.toLongOrNull()?.let { StreamTagCache.putTagsById(it, ep.tags) }
            }
        }
    }

    private fun filterByCategory(categoryId: String?, items: List<LiveStream>): List<LiveStream> =
        if (categoryId == null) items
        else items.filter { it.categoryId == categoryId }

    companion object {
        private const val POPULAR_CACHE_MS = 10_800_000L

        private val popularSer = ListSerializer(PopularItem.serializer())

        /**
         * Terms are expected to be lowercase already, since only the text is lowercased; an empty
         * term list matches everything. For example, "The Matrix" matches ["matrix", "the"].
         */
        fun matchesAllTerms(text: String, terms: List<String>): Boolean {
            val t = text.lowercase()
            return terms.isEmpty() || terms.all { t.contains(it) }
        }

        /**
         * Each run of characters outside a-z and 0-9 becomes one dash, and edge dashes are
         * trimmed: "  Sports & News " gives "sports-news", "Ação" gives "a-o", and "!!!" falls
         * back.
         */
        fun toSlug(text: String, fallback: String): String {
            val base = text.trim()
            if (base.isBlank()) return fallback
            val key = base.lowercase()
                .replace(Regex("[^a-z0-9]+"), "-")
                .trim('-')
            return key.ifBlank { fallback }
        }
    }
}
