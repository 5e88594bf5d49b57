/*
 * Builds the poster rows a catalog screen shows for one category key, with mediaType true meaning
 * series and false meaning movies. Two reserved keys are handled first: the favorites key reads
 * the user's saved list once, and the continue key hands the constructor state to
 * loadContinueList. Any other key is parsed into a source profile and category id, and the
 * matching repository is picked from the shared multiRepos snapshot. Rows are read from the local
 * catalog database, and the repository is asked only on a miss. Fetched rows are written back in a
 * background coroutine on the app scope, so the call returns without waiting for that insert.
 */
package app.ui

import L.Y0_2
import android.content.Context
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.ItemFilters
import com.ixtato.player.data.MagnetLinks
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import metrics.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

internal class CatalogListLoader(
    private val categoryId: String,
    private val mediaType: Boolean,
    private val isLoadingMore: Y0_2,
    private val categoryCache: ConcurrentHashMap<String, MutablePagingSource>,
    private val fallbackRepo: XtreamCatalogRepository,
    private val context: Context,
    private val multiRepos: AtomicReference<List<XtreamCatalogRepository>>,
) {
    /**
     * Suspends, so it must run in a coroutine; a cancellation thrown by the network calls is
     * rethrown rather than turned into an empty list.
     */
    suspend operator fun invoke(categoryKey: String): List<PosterItem> {
        if (categoryKey == "__fav__") {
            val hideAdult = AppSettings2.hideAdultContent()
            val prefix = AppSettings2.favoritesKey(categoryId)
            // first() takes only the current emission, so the returned list won't follow later
            // changes to the favorites.
            val favorites = AppSettings2.userLists().createFavoriteFlow(prefix)
                .first()
            // posterId is the text after the first colon, so "movie:42" gives 42; a key without a
            // colon is parsed whole, and non-numeric text gives 0.
            return favorites
                .filter { ref ->
                    if (mediaType) {
                        ItemFilters.isSeries(ref, hideAdult)
                    } else {
                        ItemFilters.isMovie(ref, hideAdult)
                    }
                }
                .map { ref ->
                    PosterItem(
                        posterId = ref.key.substringAfter(":").toLongOrNull() ?: 0L,
                        posterName = ref.title,
                        image = ref.poster,
                        key = ref.key,
                    )
                }
        }
        if (categoryKey == "__continue__") {
            return loadContinueList(
                mediaType,
                isLoadingMore,
                categoryId,
                categoryCache,
                fallbackRepo,
                context,
            )
        }
        // Read once, so the repository lookup and the group key below both use the same list, even
        // if another thread swaps it mid-call.
        val repoIndex = multiRepos.get()
        // A null parse means the raw key is used as the category id on the fallback repository; an
        // unknown profile id also falls back, but still keeps the parsed category id.
        val selectedKey = CategoryRepository.parseKey(categoryKey)
        val selectedRepo =
            if (selectedKey == null) {
                fallbackRepo
            } else {
                repoIndex.firstOrNull { it.profile.id == selectedKey.first } ?: fallbackRepo
            }
        val sourceId = selectedRepo.profile.id
        // Shadows the constructor's categoryId, which is used only for the favorites prefix and
        // the continue list.
        val categoryId = selectedKey?.second ?: categoryKey
        val sourceSelector = CategoryRepository.groupKeyFor(repoIndex, selectedRepo)
        // Cached rows first; the network is only asked when the local table is empty.
        return if (mediaType) {
            // Holds the start time first, then is overwritten with the elapsed milliseconds for
            // the log line.
            var vm = System.currentTimeMillis()
            var seriesList: List<SeriesItem> =
                AppSettings2.catalogDb().fetchSeriesList(sourceId, categoryId)
            if (seriesList.isEmpty()) {
                seriesList =
                    if (MagnetLinks.hasMagnetPrefix(categoryId)) {
                        emptyList()
                    } else {
                        // Any exception from the network call other than cancellation becomes an
                        // empty list, so a failed fetch looks the same as an empty category and is not cached.
                        runCatching {
                            selectedRepo.fetchSeries(categoryId)
                        }.onFailure { if (it is CancellationException) throw it }
                            .getOrDefault(emptyList())
                    }
                vm = System.currentTimeMillis() - vm
                Logger.log(
                    "cat",
                    "series ${categoryId} -> ${seriesList.size} from NETWORK " + "${vm}ms (db empty)",
                )
                // Empty results are not stored, so the next call for this category tries the
                // network again.
                if (seriesList.isNotEmpty()) {
                    // Copied into a val so the launched coroutine captures a fixed list rather
                    // than the mutable var.
                    val fetched = seriesList
                    AppSettings2.appScope().launch {
                        AppSettings2.catalogDb().insertSeries(sourceId, categoryId, fetched)
                    }
                }
            } else {
                vm = System.currentTimeMillis() - vm
                Logger.log(
                    "cat",
                    "series ${categoryId} -> ${seriesList.size} from SQLite " + "${vm}ms",
                )
            }
            // year is the first four characters of the trimmed release date, e.g. " 2019-05-01"
            // gives 2019; a null or unparsable date gives 0, and a non-numeric rating gives 0f.
            seriesList
                .map { s ->
                    PosterItem(
                        posterId = s.seriesId,
                        posterName = s.name,
                        image = selectedRepo.profile.resolveImageUrl(s.cover),
                        key = "series:${s.seriesId}",
                        source = sourceSelector,
                        year = s.releaseDate?.let { date ->
                            date.trim().take(4).toIntOrNull()
                        } ?: 0,
                        rating = s.rating?.toFloatOrNull() ?: 0f,
                    )
                }
        } else {
            var vm = System.currentTimeMillis()
            var vodList: List<VodStream> = AppSettings2.catalogDb().fetchVodList(sourceId, categoryId)
            if (vodList.isEmpty()) {
                vodList =
                    if (MagnetLinks.hasMagnetPrefix(categoryId)) {
                        emptyList()
                    } else {
                        runCatching { selectedRepo.loadVodStreams(categoryId) }
                            .onFailure { if (it is CancellationException) throw it }
                            .getOrDefault(
                            emptyList()
                        )
                    }
                vm = System.currentTimeMillis() - vm
                Logger.log(
                    "cat",
                    "vod ${categoryId} -> ${vodList.size} from NETWORK " + "${vm}ms (db empty)",
                )
                if (vodList.isNotEmpty()) {
                    val fetched = vodList
                    AppSettings2.appScope().launch {
                        AppSettings2.catalogDb().insertVodStreams(sourceId, categoryId, fetched)
                    }
                }
            } else {
                vm = System.currentTimeMillis() - vm
                Logger.log(
                    "cat",
                    "vod ${categoryId} -> ${vodList.size} from SQLite " + "${vm}ms",
                )
            }
            // Adult filtering here applies only to movies; the series branch applies none. The
            // setting is read again for each item.
            vodList
                .filterNot { it -> AppSettings2.hideAdultContent() && it.isAdult == 1 }
                .map { v ->
                    PosterItem(
                        posterId = v.streamId,
                        posterName = v.name,
                        image = selectedRepo.profile.resolveImageUrl(v.icon),
                        key = "movie:${v.streamId}",
                        source = sourceSelector,
                        year = v.year ?: 0,
                        rating = v.rating?.toFloatOrNull() ?: 0f,
                    )
                }
        }
    }
}
