/*
 * Builds the category list for a movie or series browser by merging the categories of every client
 * that CategoryRepository.loadCategories returns. Each client's categories come from the cache
 * first and from the network only when the cache is empty. The client list is published into the
 * shared accounts reference before anything loads. Favorites and continue-watching entries are
 * added in front of the merged list when they apply.
 */
package app.ui

import android.content.Context
import com.ixtato.player.R
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.CategoryLoadCoroutine
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CategoryRepository
import app.ui.content.SeriesEncoderBase
import kotlinx.coroutines.flow.first
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class CategoryListLoader(
    private val account: XtreamCatalogRepository,
    private val seriesMode: Boolean,
    private val playlistId: String,
    private val context: Context,
    private val accounts: AtomicReference<List<XtreamCatalogRepository>>
) {
    suspend fun load(): List<Category> {
        val clients = CategoryRepository.loadCategories(account)
        // The clients are stored before any category loads, so readers of the shared reference see
        // them even if a later step throws.
        accounts.set(clients)
        // Holds trimmed, lowercased names from all accounts, so duplicate checks span accounts and
        // ignore case and surrounding spaces.
        val seenNames = HashSet<String>()
        val categories = ArrayList<Category>()
        clients.forEachIndexed { index, client ->
            val profileId = client.profile.id
            val loaded: List<Category> = if (seriesMode) {
                val cached = CategoryLoadCoroutine(AppSettings2.catalogDao(), profileId, "series")()
                // An empty cache triggers a fetch. A failing fetch gives this account no
                // categories instead of aborting the whole load.
                cached.ifEmpty { runCatching { client.fetchSeriesCategories() }.getOrDefault(emptyList()) }
            } else {
                val cached = CategoryLoadCoroutine(AppSettings2.catalogDao(), profileId, "vod")()
                cached.ifEmpty { runCatching { client.fetchVodCategories() }.getOrDefault(emptyList()) }
            }
            val mapped = ArrayList<Category>(loaded.size)
            for (category in loaded) {
                // Only the first account keeps its raw category ids
                val id = if (index == 0) {
                    category.id
                } else {
                    CategoryRepository.buildKey(profileId, category.id)
                }
                val key = category.name.trim().lowercase(Locale.ROOT)
                // Repeated names get the account's label appended
                val name = if (seenNames.add(key)) {
                    category.name
                } else {
                    "${category.name} · ${client.profile.label}"
                }
                mapped.add(Category(id, name))
            }
            categories.addAll(mapped)
        }
        val extras = ArrayList<Category>()
        val type = if (seriesMode) "series" else "movie"
        val favoriteFlow = AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(playlistId))
        val favorites = favoriteFlow.first()
        // The favorites entry appears only when a favorite has the current mode's type.
        if (favorites.any { it.type == type }) {
            val favLabel = "★ ${context.getString(R.string.nav_favorites)}"
            extras.add(Category("__fav__", favLabel))
        }
        val hasRecent = if (seriesMode) {
            SeriesEncoderBase.checkMovieRecent(playlistId)
        } else {
            SeriesEncoderBase.fetchMovieIds(playlistId).isNotEmpty()
        }
        if (hasRecent) {
            val continueLabel = "▶ ${context.getString(R.string.continue_watching)}"
            extras.add(Category("__continue__", continueLabel))
        }
        // Extras come first, with favorites before continue watching, followed by the account
        // categories in client order.
        return extras + categories
    }
}
