package com.ixtato.player.data

import com.ixtato.player.core.net.Category
import com.ixtato.player.core.net.LiveStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Source of live categories and streams across a playlist group. */
object CategoryRepository {

    private const val PREFIX = "s|"

    const val DEFAULT_MODE = 0

    /**
     * For example, buildKey("p2", "7") gives "s|p2|7".
     */
    fun buildKey(sourcePid: String, catId: String): String = PREFIX + sourcePid + "|" + catId

    /** Parses 's|{pid}|{catId}' into (pid, catId), or null if not a combined key. */
    fun parseKey(catId: String): Pair<String, String>? {
        if (!catId.startsWith(PREFIX)) return null
        val body = catId.substring(PREFIX.length)
        val cut = body.indexOf('|')
        // Only the first '|' splits, so "s|p1|a|b" gives ("p1", "a|b"); an empty pid such as
        // "s||7" gives null.
        if (cut <= 0) return null
        return Pair(body.substring(0, cut), body.substring(cut + 1))
    }

    /** Streams of a category for one playlist: local cache first, then the server unless [cacheOnly]. */
    private suspend fun streamPairs(
        query: String?,
        cacheOnly: Boolean,
        api: XtreamCatalogRepository,
        catId: String?,
    ): List<Pair<XtreamCatalogRepository, LiveStream>> {
        val dao = AppSettings2.catalogDao()
        val pid = api.profile.id
        val cached = withContext(Dispatchers.IO) { ChannelListLoader(dao, query.orEmpty(), pid, catId).load() }
        val streams = when {
            cached.isNotEmpty() -> cached
            cacheOnly -> emptyList()
            else -> runCatching { api.fetchRemoteLiveStreams(catId) }.getOrDefault(emptyList())
        }
        return streams.map { Pair(api, it) }
    }

    /**
     * Gives null for the group's first playlist and its profile id for any other.
     */
    fun groupKeyFor(group: List<XtreamCatalogRepository?>, c: XtreamCatalogRepository): String? =
        if (group.firstOrNull()?.profile?.id != c.profile.id) c.profile.id else null

    /** Active playlist group; falls back to [api] alone when it is empty or cannot be read. */
    suspend fun loadCategories(api: XtreamCatalogRepository): List<XtreamCatalogRepository> {
        val group = runCatching { CatalogSync.allRepositories() }
            .getOrDefault(emptyList())
        return group.ifEmpty { listOf(api) }
    }

    /**
     * Streams for a category across the group. A non-blank [query] searches every
     * playlist in its cache only; a combined key selects its own playlist, and an
     * empty list is returned when that playlist is not in the group.
     */
    suspend fun collectStreams(
        catId: String?,
        query: String?,
        group: List<XtreamCatalogRepository>
    ): List<Pair<XtreamCatalogRepository, LiveStream>> {
        val hasFilter = !query.isNullOrBlank()
        // The group must be non-empty; first() throws otherwise.
        val first = group.first()
        if (hasFilter) {
            val out = mutableListOf<Pair<XtreamCatalogRepository, LiveStream>>()
            // hasFilter is passed as cacheOnly, so a search never calls the server.
            for (g in group) out += streamPairs(query, hasFilter, g, null)
            return out
        }
        if (catId == null) {
            val out = mutableListOf<Pair<XtreamCatalogRepository, LiveStream>>()
            // No query here, so a playlist with an empty cache is loaded from the server.
            for (g in group) out += streamPairs(query, hasFilter, g, null)
            return out
        }
        val parts = parseKey(catId)
        if (parts == null) {
            // A plain id always belongs to the first playlist in the group.
            return streamPairs(query, hasFilter, first, catId)
        }
        return group.firstOrNull { it.profile.id == parts.first }
            ?.let { streamPairs(query, hasFilter, it, parts.second) }
            ?: emptyList()
    }

    /** Archive-enabled category ids: plain for the first playlist, combined (s|pid|catId) for the rest. */
    suspend fun collectArchivedIds(group: List<XtreamCatalogRepository>): Set<String> {
        val out = HashSet<String>()
        group.forEachIndexed { i, g ->
            val pid = g.profile.id
            val ids = runCatching {
                val dao = AppSettings2.catalogDao()
                withContext(Dispatchers.IO) { ArchivedCategoryQuery(dao, pid).query() }
            }.getOrDefault(emptySet())
            if (i == 0) out.addAll(ids)
            else ids.forEach { out.add(buildKey(pid, it)) }
        }
        return out
    }

    /**
     * Category ids that have live entries. An empty cache for the first playlist
     * gives null; for later playlists the cached live categories are used instead.
     */
    suspend fun collectLiveIds(group: List<XtreamCatalogRepository>): Set<String>? {
        val out = HashSet<String>()
        group.forEachIndexed { i, g ->
            val pid = g.profile.id
            val ids = runCatching {
                val dao = AppSettings2.catalogDao()
                withContext(Dispatchers.IO) { CategoryIdsQuery(dao, pid).query() }
            }
                .getOrDefault(emptySet())
                .ifEmpty {
                    // Non-local return: forEachIndexed is inline, so this exits collectLiveIds
                    // with null when the first playlist has no cached ids, not just this lambda.
                    if (i == 0) return null
                    runCatching {
                        CategoryLoadCoroutine(AppSettings2.catalogDao(), pid, "live")()
                            .map { it.id }.toSet()
                    }.getOrDefault(emptySet())
                }
            if (i == 0) out.addAll(ids)
            else ids.forEach { out.add(buildKey(pid, it)) }
        }
        return out
    }

    /** Merged category list; colliding names of later playlists get a suffix. */
    suspend fun mergeCategories(group: List<XtreamCatalogRepository>): List<Category> {
        if (group.size > 1) {
            val out = mutableListOf<Category>()
            val seen = HashSet<String>()
            group.forEachIndexed { i, g ->
                val pid = g.profile.id
                val cached = CategoryLoadCoroutine(AppSettings2.catalogDao(), pid, "live")()
                val cats = cached.ifEmpty {
                    runCatching { g.fetchRemoteLiveCategories() }
                        .getOrDefault(emptyList())
                }
                cats.forEach { c ->
                    val id = if (i == 0) c.id else buildKey(pid, c.id)
                    // Names match after trim and lowercase, so "News" then "news " becomes "news
                    // · label"; repeats within the first playlist get a suffix too.
                    val name = if (seen.add(c.name.trim().lowercase())) {
                        c.name
                    } else {
                        "${c.name} \u00B7 ${g.profile.label}"
                    }
                    out.add(Category(id, name))
                }
            }
            return out
        }
        val single = group.firstOrNull() ?: return emptyList()
        val cached = CategoryLoadCoroutine(AppSettings2.catalogDao(), single.profile.id, "live")()
        // With one playlist the ids stay plain and names are not suffixed.
        if (cached.isNotEmpty()) return cached
        return runCatching { single.fetchRemoteLiveCategories() }.getOrDefault(emptyList())
    }
}
