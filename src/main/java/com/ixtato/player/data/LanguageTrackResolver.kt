/*
 * Picks which language version of a catalog title to show when several streams or series share a
 * variant-group key, and normalizes names and language codes along the way. Language codes are
 * reduced to uppercase two-letter codes, and `buildPreferenceList` turns the mutable `version` and
 * `audio` settings plus the device language into an ordered preference list. `preferenceRank` and
 * `isPreferredOver` turn that list into a comparison that `pickBest`, `dedupeByKey` and the group
 * resolvers share. The suspend resolvers load group members from `AppSettings2.catalogDao()` on
 * `Dispatchers.IO`. On a failed load they fall back to the input rows.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.Episode
import com.ixtato.player.core.net.SearchResponse
import com.ixtato.player.core.net.SearchSeries
import com.ixtato.player.core.net.SearchStream
import com.ixtato.player.core.net.SeriesInfo
import com.ixtato.player.core.net.SeriesItem
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LanguageTrackResolver {
    // ISO 639-2/B and legacy three-letter codes mapped to two-letter codes.
    private val legacyIsoCodes = mapOf(
        "ger" to "DE", "fre" to "FR", "dut" to "NL", "chi" to "ZH",
        "cze" to "CS", "gre" to "EL", "per" to "FA", "rum" to "RO",
        "slo" to "SK", "alb" to "SQ", "arm" to "HY", "baq" to "EU",
        "bur" to "MY", "geo" to "KA", "ice" to "IS", "mac" to "MK",
        "mao" to "MI", "may" to "MS", "tib" to "BO", "wel" to "CY",
        "scc" to "SR", "scr" to "HR"
    )

    /**
     * Built on first use: every ISO language known to `Locale` is keyed by its lowercase
     * three-letter code (e.g. "deu" -> "DE"), then the legacy table is added.
     */
    private val lazyIsoCodeMap = lazy {
        HashMap<String, String>().apply {
            for (code in Locale.getISOLanguages()) {
                // `isO3Language` throws when a locale has no three-letter code, so such languages
                // are skipped instead of aborting the whole map.
                runCatching { Locale(code).isO3Language }.getOrNull()
                    ?.let { if (!it.isBlank()) put(it.lowercase(), code.uppercase()) }
            }
            // Added last, so a legacy entry wins if a key collides.
            putAll(legacyIsoCodes)
        }
    }

    /**
     * A row tagged with a group name such as "EXYU" ranks just behind an exact match for any
     * member code (see `preferenceRank`).
     */
    private val regionalLanguageGroups = mapOf(
        "EXYU" to setOf("HR", "SR", "BS", "SH", "ME", "CNR", "MK", "SL")
    )

    /**
     * Removes a trailing " #N", e.g. "Movie #3" -> "Movie".
     */
    private val trailingNumberRegex = Regex("""\s+#\d+\s*$""")

    /**
     * Removes " #N" only when an SxxEyy marker follows, e.g. "Show #2 - S01E03" -> "Show -
     * S01E03". A bare trailing number is left alone.
     */
    private val episodeNumberRegex =
        Regex("""\s+#\d+(?=\s*[-–:|]?\s*[Ss]\d{1,3}\s*[Ee]\d{1,3})""")

    @Volatile
    var version: String = ""

    @Volatile
    var audio: String = ""

    // Preserve provider order, dedupe by key keeping the better-ranked entry.
    fun <T> dedupeByKey(
        list: List<T>,
        keyOf: (T) -> String?,
        languageOf: (T) -> String?,
        rankOf: (T) -> Number
    ): List<T> {
        // Two passes. The first records, per key, the index of the winning item. The second walks
        // the list in order and emits the winner at the key's first position. Example with prefs
        // [DE]: A(FR), B, A(DE) -> A(DE), B.
        val prefs = buildPreferenceList()
        if (list.isEmpty()) return list
        // Nothing can be merged when no item has a key, so the input list is returned as is.
        if (list.all { keyOf(it).let { k -> k.isNullOrBlank() } }) return list

        val keeper = HashMap<String, Int>()
        list.forEachIndexed { i, item ->
            val key = keyOf(item)?.takeIf { it.isNotBlank() } ?: return@forEachIndexed
            val existing = keeper[key]
            // `isPreferredOver` is strict, so on a tie the earlier item stays the keeper.
            if (existing == null) keeper[key] = i
            else if (isPreferredOver(item, list[existing], languageOf, rankOf, prefs)) keeper[key] = i
        }
        val seen = HashSet<String>()
        return buildList(list.size) {
            list.forEach { item ->
                val key = keyOf(item)?.takeIf { it.isNotBlank() }
                // Rows without a key are never merged and keep their place.
                if (key == null) add(item)
                else if (seen.add(key)) add(list[keeper.getValue(key)])
            }
        }
    }

    /**
     * Linear scan that returns null for an empty list. On ties the earliest row wins, because a
     * later row must be strictly preferred.
     */
    fun <T> pickBest(
        rows: List<T>,
        keyOf: (T) -> String?,
        rankOf: (T) -> Number,
        prefs: List<String>
    ): T? {
        var best: T? = null
        for (c in rows) {
            if (best == null || isPreferredOver(c, best, keyOf, rankOf, prefs)) best = c
        }
        return best
    }

    private fun <T> isPreferredOver(
        a: T, b: T,
        keyOf: (T) -> String?,
        rankOf: (T) -> Number,
        prefs: List<String>
    ): Boolean {
        val pa = preferenceRank(keyOf(a), prefs)
        val pb = preferenceRank(keyOf(b), prefs)
        // Lower preference rank wins. Only on an equal rank does the lower `rankOf` value,
        // truncated to `Int`, decide.
        return if (pa != pb) pa < pb else rankOf(a).toInt() < rankOf(b).toInt()
    }

    /**
     * The name's trailing number is stripped because the group argument is non-blank. Episode
     * titles lose only a number that precedes an SxxEyy marker.
     */
    fun normalizeSeriesInfo(info: SeriesInfo): SeriesInfo {
        return info.copy(
            info = info.info?.let { it.copy(name = stripNumberSuffix(it.name, "work")) },
            episodes = info.episodes.mapValues { (_, eps) ->
                eps.map { ep -> ep.copy(title = episodeNumberRegex.replace(ep.title, "")) }
            }
        )
    }

    /**
     * `group` only gates the stripping: null or blank returns `name` unchanged. If stripping would
     * leave nothing, the original name is kept.
     */
    fun stripNumberSuffix(name: String, group: String?): String {
        if (group.isNullOrBlank()) return name
        val stripped = trailingNumberRegex.replace(name, "")
        return stripped.ifBlank { name }
    }

    /**
     * An exact match at position i scores 2i and a regional-group match scores 2i+1. With prefs
     * [DE, HR], "DE" -> 0, "HR" -> 2, "EXYU" -> 3. An empty or unmatched code gets
     * `Int.MAX_VALUE`.
     */
    private fun preferenceRank(lang: String?, prefs: List<String>): Int {
        val key = lang?.trim()?.uppercase().orEmpty()
        if (key.isEmpty()) return Int.MAX_VALUE
        prefs.forEachIndexed { i, code ->
            if (key == code) return i * 2
            val group = regionalLanguageGroups[key]
            if (group != null && code in group) return i * 2 + 1
        }
        return Int.MAX_VALUE
    }

    /**
     * Tries `LanguageNames` first. After that comes the JDK display name in the given locale, and
     * last the uppercased code.
     */
    fun localizedLanguageName(code: String?, locale: Locale): String {
        val trimmed = code?.trim().orEmpty()
        if (trimmed.isEmpty()) return ""
        LanguageNames.getLocalizedName(trimmed, locale)?.let { return it }
        // Serbian without an explicit script is switched to Latin script for the display name.
        val effectiveLocale = if (locale.language == "sr" && locale.script.isNullOrBlank())
            Locale.forLanguageTag("sr-Latn") else locale
        val displayName = runCatching {
            Locale(trimmed.lowercase()).getDisplayLanguage(effectiveLocale)
        }.getOrDefault("")
        // An unknown code typically yields itself as display name. That case and a blank result
        // both fall back to the uppercased code.
        return if (displayName.isBlank() || displayName.equals(trimmed, ignoreCase = true)) {
            trimmed.uppercase()
        } else displayName.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(effectiveLocale) else it.toString()
        }
    }

    /**
     * Joins the non-empty parts with " · ", e.g. "German · 1080p" when the profile is blank.
     */
    fun formatOptionLabel(v: VersionInfo, locale: Locale): String {
        val lang = localizedLanguageName(v.lgRelease, locale)
        val quality = v.videoQuality.orEmpty().trim()
        val preview = v.videoProfile.orEmpty().trim()
        return listOf(lang, quality, preview)
            .filter { it.isNotEmpty() }
            .joinToString(" · ")
    }

    /**
     * Two letters go through legacy normalization, and three letters are looked up in the ISO map,
     * e.g. "ger" -> "DE". Any other length, or an unknown three-letter code, gives null.
     */
    private fun toIso2Code(code: String?): String? {
        val trimmed = code?.trim().orEmpty().lowercase()
        return when (trimmed.length) {
            2 -> normalizeLegacyCode(trimmed.uppercase())
            3 -> lazyIsoCodeMap.value[trimmed]?.let { normalizeLegacyCode(it) }
            else -> null
        }
    }

    /**
     * Maps obsolete two-letter codes to their current ones, e.g. "IW" -> "HE".
     */
    private fun normalizeLegacyCode(code: String): String = when (code) {
        "IN" -> "ID"; "IW" -> "HE"; "JI" -> "YI"; else -> code
    }

    // Order: version, audio, device language. Empty and duplicate entries dropped.
    fun buildPreferenceList(): List<String> {
        // Each setting is read into a local once, so the list reflects a single snapshot.
        val ver = version
        val aud = audio
        val loc = Locale.getDefault().language
        // A blank `version` lets the device language take the first slot. Example: version "",
        // audio "eng", device "de" -> [DE, EN, DE] -> [DE, EN] after `distinct`.
        return listOf(
            ver.trim().uppercase().takeIf { it.isNotEmpty() } ?: toIso2Code(loc),
            toIso2Code(aud),
            toIso2Code(loc)
        ).filterNotNull().distinct()
    }

    /**
     * Returns a new sorted list and leaves the argument unchanged. Preference rank comes first,
     * then the localized language name, quality, and the lowercased name as tie-breakers.
     */
    fun sortByPreference(list: MutableList<VersionInfo>): List<VersionInfo> {
        val prefs = buildPreferenceList()
        val locale = Locale.getDefault()
        return list.sortedWith(
            compareBy<VersionInfo>(
                { preferenceRank(it.lgRelease, prefs) },
                { localizedLanguageName(it.lgRelease, locale) },
                { it.videoQuality },
                { it.name.lowercase(locale) }
            )
        )
    }

    /**
     * For each item with a group key, picks the best variant in `variantsByGroup`. Items without a
     * key, or whose group has no variants, pass through unchanged.
     */
    fun <T> applyPreferredVariants(
        list: List<T>,
        variantsByGroup: Map<String, List<T>>,
        groupKeyOf: (T) -> String?,
        base: (T) -> Number,
        ext: (T) -> String?,
        preferE: (T) -> Number
    ): List<T> {
        val prefs = buildPreferenceList()
        if (variantsByGroup.isEmpty()) return list
        return list.map { raw ->
            val group = groupKeyOf(raw)?.takeIf { it.isNotBlank() } ?: return@map raw
            val preferred = pickBest(
                rows = variantsByGroup[group].orEmpty(),
                keyOf = ext, rankOf = preferE, prefs = prefs
            ) ?: return@map raw
            // Replaces the item only when the best variant has a different `base` value and is
            // strictly preferred. Otherwise the original item stays.
            if (base(preferred).toLong() == base(raw).toLong() || !isPreferredOver(preferred, raw, ext, preferE, prefs)) raw
            else preferred
        }
    }

    /** Returns the episode rows and the index of the requested episode, or null. */
    suspend fun resolveSeriesMatch(
        catalog: XtreamCatalogRepository,
        match: VersionInfo,
        matchSeason: Int,
        matchEpisode: Int,
        framerate: String,
        seriesVideoPreview: String,
        loadTitleClean: (String, Episode) -> String
    ): Pair<List<Any?>, Int>? {
        // Episode numbers of zero or below return null before any fetch.
        if (matchEpisode <= 0) return null
        val info = catalog.fetchSeriesInfoCached(match.id)
        // Uses the match's own icon, or the series cover when that does not resolve.
        val poster = catalog.profile.resolveUrl(match.icon) ?: catalog.profile.resolveUrl(info.info?.cover)
        val rows = EpisodeUtils.buildCacheRows(catalog, match.id, info, poster.orEmpty(), framerate, seriesVideoPreview, loadTitleClean)
        // Returns null when no row has the requested season and episode.
        val target = rows.indexOfFirst { it.season == matchSeason && it.episode == matchEpisode }
        return if (target < 0) null else rows to target
    }

    suspend fun resolveVariantGroups(
        loginKey: String,
        list: ArrayList<PopularTitle>,
        typeSeries: Boolean
    ): List<PopularTitle> {
        if (list.isEmpty()) return list
        val ids = list.map { it.id }
        // Loads the group key of each listed id. A failed load means no groups and the list is
        // returned unchanged. Cancellation is rethrown so the coroutine still stops.
        val groupById = runCatching {
            val settings = AppSettings2.catalogDao()
            if (typeSeries) {
                val seriesById = withContext(Dispatchers.IO) { SeriesByIdsLoader(settings, loginKey)(ids) }
                seriesById.mapNotNull { (id, series) -> series.vg?.takeIf { it.isNotBlank() }?.let { id to it } }.toMap()
            } else {
                val vodById = withContext(Dispatchers.IO) { VodByIdsLoader(ids, settings, loginKey).load() }
                vodById.mapNotNull { (id, vod) -> vod.vg?.takeIf { it.isNotBlank() }?.let { id to it } }.toMap()
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyMap())
        if (groupById.isEmpty()) return list
        val prefs = buildPreferenceList()
        val result = ArrayList<PopularTitle>(list.size)
        val loadedGroups = HashSet<String>()
        for (item in list) {
            val group = groupById[item.id]
            if (group == null) {
                result.add(item)
                continue
            }
            // Only the first item of each group is emitted. Later items of the same group are
            // dropped.
            if (!loadedGroups.add(group)) continue  // dedupe by group

            // Replaces the item with the group's best-ranked member, with its name stripped and
            // the item's icon used when the member has none.
            val best = runCatching {
                val settings = AppSettings2.catalogDao()
                if (typeSeries) {
                    withContext(Dispatchers.IO) { settings.loadSeriesByGroup(loginKey, group) }
                        .let { pickBest(it, { s -> s.lg }, { s -> s.vr }, prefs) }
                        ?.let { PopularTitle(id = it.seriesId, name = stripNumberSuffix(it.name, group), icon = it.cover ?: item.icon, ext = "") }
                } else {
                    withContext(Dispatchers.IO) { settings.loadVodByGroup(loginKey, group) }
                        .let { pickBest(it, { v -> v.lg }, { v -> v.vr }, prefs) }
                        ?.let { PopularTitle(id = it.streamId, name = stripNumberSuffix(it.name, group), icon = it.icon ?: item.icon, ext = it.ext) }
                }
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            // When loading or picking fails, the original item is kept with its name stripped.
            result.add(best ?: item.copy(name = stripNumberSuffix(item.name, group)))
        }
        return result
    }

    suspend fun searchWithVariants(loginKey: String, results: SearchResponse): SearchResponse {
        if (results.vod.isEmpty() && results.series.isEmpty()) return results
        // Loads catalog rows for the search hits. A failed load counts as no rows.
        val vodById = runCatching {
            val settings = AppSettings2.catalogDao()
            val ids = results.vod.map { it.streamId }
            withContext(Dispatchers.IO) { VodByIdsLoader(ids, settings, loginKey).load() }
        }.getOrDefault(emptyMap())
        val seriesById = runCatching {
            val settings = AppSettings2.catalogDao()
            val ids = results.series.map { it.seriesId }
            withContext(Dispatchers.IO) { SeriesByIdsLoader(settings, loginKey)(ids) }
        }.getOrDefault(emptyMap())
        // Series not found by id are looked up by name, keyed by the trimmed, lowercased name.
        val missingNames = results.series
            .filter { it.seriesId !in seriesById }
            .map { it.name }
        val seriesByName = if (missingNames.isEmpty()) emptyMap<String, SeriesItem>() else runCatching {
            val settings = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) { SeriesByNameLoader(missingNames, settings, loginKey).load() }
        }.getOrDefault(emptyMap())
        // Combines id matches with name matches. An id match always takes precedence.
        val seriesById2 = HashMap<Long, SeriesItem>(seriesById).apply {
            for (s in results.series) {
                if (s.seriesId !in this) {
                    val byName = seriesByName[s.name.trim().lowercase()]
                    if (byName != null) put(s.seriesId, byName)
                }
            }
        }
        // Without any variant group the search response is returned untouched.
        val hasVariants = vodById.values.any { !it.vg.isNullOrBlank() } ||
                seriesById2.values.any { !it.vg.isNullOrBlank() }
        if (!hasVariants) return results

        val prefs = buildPreferenceList()

        val newVod = ArrayList<SearchStream>(results.vod.size)
        val loadedVodGroups = HashSet<String>()
        for (match in results.vod) {
            val group = vodById[match.streamId]?.vg?.takeIf { it.isNotBlank() }
            if (group == null) {
                newVod.add(match)
                continue
            }
            // One entry per group, placed where its first hit appeared.
            if (!loadedVodGroups.add(group)) continue
            // If the group load fails or is empty, the hit's own catalog row is used. `getValue`
            // cannot miss here, because `group` came from that same row.
            val best = runCatching {
                val settings = AppSettings2.catalogDao()
                withContext(Dispatchers.IO) { settings.loadVodByGroup(loginKey, group) }
            }.getOrDefault(emptyList())
                .let { pickBest(it, { v -> v.lg }, { v -> v.vr }, prefs) }
                ?: vodById.getValue(match.streamId)
            // Only the identifying and display fields are replaced. A blank category falls back to
            // the hit's own category.
            newVod.add(match.copy(
                streamId = best.streamId,
                name = stripNumberSuffix(best.name, group),
                icon = best.icon ?: match.icon,
                isAdult = best.isAdult,
                categoryId = best.categoryId.ifBlank { match.categoryId }
            ))
        }

        val newSeries = ArrayList<SearchSeries>(results.series.size)
        val loadedSeriesGroups = HashSet<String>()
        for (match in results.series) {
            val group = seriesById2[match.seriesId]?.vg?.takeIf { it.isNotBlank() }
            if (group == null) {
                newSeries.add(match)
                continue
            }
            // Series hits follow the same one-entry-per-group rule as the VOD hits above.
            if (!loadedSeriesGroups.add(group)) continue
            val best = runCatching {
                val settings = AppSettings2.catalogDao()
                withContext(Dispatchers.IO) { settings.loadSeriesByGroup(loginKey, group) }
            }.getOrDefault(emptyList())
                .let { pickBest(it, { s -> s.lg }, { s -> s.vr }, prefs) }
                ?: seriesById2.getValue(match.seriesId)
            newSeries.add(match.copy(
                seriesId = best.seriesId,
                name = stripNumberSuffix(best.name, group),
                cover = best.cover ?: match.cover,
                categoryId = best.categoryId.ifBlank { match.categoryId }
            ))
        }

        return results.copy(vod = newVod, series = newSeries)
    }

    /**
     * Returns the group's members as sorted `VersionInfo` rows. The list is empty when the stream
     * has no group, a load fails, or fewer than two distinct streams remain.
     */
    suspend fun findVodVariants(streamId: Long, loginKey: String): List<VersionInfo> {
        val vod = runCatching {
            val settings = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) { VodStreamQuery(settings, loginKey, streamId).query() }
        }.getOrNull() ?: return emptyList()
        val group = vod.vg?.takeIf { it.isNotBlank() } ?: return emptyList()
        val entries = runCatching {
            val settings = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) { settings.loadVodByGroup(loginKey, group) }
        }.getOrDefault(emptyList())
            .distinctBy { it.streamId }
            .map { VersionInfo(id = it.streamId, name = it.name, icon = it.icon, ext = it.ext, lgRelease = it.lg.orEmpty(), videoQuality = it.vq.orEmpty(), videoProfile = it.vp.orEmpty(), videoRevision = it.vr) }
        // A single member offers no choice, so an empty list is returned instead.
        return if (entries.size < 2) emptyList() else sortByPreference(entries.toMutableList())
    }

    /**
     * Works like `findVodVariants`, but keyed by series id and using the cover as icon and an
     * empty extension.
     */
    suspend fun findSeriesVariants(seriesId: Long, loginKey: String): List<VersionInfo> {
        val series = runCatching {
            val settings = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) { SeriesLoader(settings, loginKey, seriesId)(this) }
        }.getOrNull() ?: return emptyList()
        val group = series.vg?.takeIf { it.isNotBlank() } ?: return emptyList()
        val entries = runCatching {
            val settings = AppSettings2.catalogDao()
            withContext(Dispatchers.IO) { settings.loadSeriesByGroup(loginKey, group) }
        }.getOrDefault(emptyList())
            .distinctBy { it.seriesId }
            .map { VersionInfo(id = it.seriesId, name = it.name, icon = it.cover, ext = "", lgRelease = it.lg.orEmpty(), videoQuality = it.vq.orEmpty(), videoProfile = it.vp.orEmpty(), videoRevision = it.vr) }
        return if (entries.size < 2) emptyList() else sortByPreference(entries.toMutableList())
    }

    /** The three-letter language codes mapped to two-letter ones (built once). */
    fun buildIso3ToIso2Map(): Map<String, String> = lazyIsoCodeMap.value
}
