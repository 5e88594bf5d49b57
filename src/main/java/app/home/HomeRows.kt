/*
 * Turns a profile's stored home data into UI rows of cards and drives how they load. layout
 * refreshes the intro state, then reads the stored rows or builds them from live categories.
 * scheduleLayout hands layout to HomeRowCache and passes each loaded list through buildRows to the
 * caller's callback. syncRows keeps a refresh loop running on a signal channel. Each card's tap
 * handler is built with this instance, so taps reach its callbacks and openItem.
 */
package app.home

import android.content.Context
import app.state.NowPlaying
import app.navigation.Analytics
import app.navigation.PendingItems
import app.navigation.PlaybackArt
import app.util.PlayerUtils
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HomeRowCache
import com.ixtato.player.data.HomeRowData
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.PlaylistRefreshLoop
import com.ixtato.player.data.XtreamCatalogRepository
import java.text.NumberFormat
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/** Builds home rows from merged data and runs load/layout sync. */
class HomeRows(val context: Context, val client: XtreamCatalogRepository, @JvmField val onPlay: (MediaRef) -> Unit, @JvmField val onOpenMovie: (Long, String?) -> Unit, @JvmField val onOpenSeries: (Long, String?) -> Unit) {

    /**
     * Read once when the object is built; every store, cache and refresh-loop call in this class
     * is keyed by it.
     */
    val accountKey = client.profile.id

    /** Refreshes home data for the client, then reads the stored rows or falls back to live categories. */
    suspend fun layout(): List<HomeRow>? {
        AppSettings2.homeStore().showIntroIfNeeded(client)
        // first() takes only the current emission of the observed flow, so layout returns once
        // instead of following updates; a null result falls through to the live-category rows.
        val home = AppSettings2.homeStore().observeHome(AppSettings2.profileKey(accountKey)).first()
        return home ?: PlayerUtils.buildHomeRows(accountKey)
    }

    /** Follows playlist refresh signals and syncs home rows. */
    suspend fun syncRows(t: Channel<Unit>, e: ApiResponse) {
        // coroutineScope keeps this call suspended until the loop and all its child work finish,
        // and cancelling the caller cancels the loop.
        coroutineScope { PlaylistRefreshLoop(AppSettings2.profileKey(accountKey), accountKey, t, DelayLambda(this@HomeRows, e))(this) }
    }

    /** Stores the pending playback queue and plays the selected item. */
    fun openItem(items: List<MediaRef>, i: Int) {
        // An out-of-range index returns before any pending queue, analytics or art state is
        // touched.
        val item = items.getOrNull(i) ?: return
        PendingItems.items = items
        PendingItems.count = i.coerceAtLeast(0)
        Analytics.reset()
        // A blank or whitespace-only icon becomes a null poster, so "  " is never used as an
        // image.
        NowPlaying.art = PlaybackArt(seriesId = item.seriesId, poster = item.icon?.trim()?.takeIf { it.isNotEmpty() })
        onPlay(item)
    }

    /** Maps repository home rows into nonempty UI rows with action cards. */
    fun buildRows(list: List<HomeRowData>): ArrayList<HomeRowUi> {
        // Rows with no items are dropped, so positions in the result can differ from positions in
        // the input.
        val rows = list.filter { it.items.isNotEmpty() }
        return ArrayList(rows.map { data ->
            val r = data.row
            val key = r.id
            val title = data.title
            val featured = r.isCatalogKind
            val kind = r.kind
            // An unrecognised kind still yields a row, but one with no cards.
            val base: List<HomeCard> = when (kind) {
                "continue" -> data.items.map { item ->
                    HomeCard(item.key, item.title, item.image, item.progress, item.subtitle, listOf(HoldAction(context.getString(2131558449), CheckEpisodeLambda(this, item))), ActionTask(item, this, 0))
                }
                "vod_cat", "popular_movies" -> data.items.map { item -> HomeCard(key = item.key, title = item.title, image = item.image, activate = ActionTask(item, this, 2)) }
                "series_cat", "popular_series" -> data.items.map { item -> HomeCard(key = item.key, title = item.title, image = item.image, activate = ActionTask(item, this, 3)) }
                "live_cat", "recent_live", "sports" -> {
                    val chain = ArrayList(data.items.mapNotNull { it.ref })
                    // A card starts the chain at its item's place among the items that have a ref.
                    val starts = data.items.runningFold(0) { refs, item -> if (item.ref != null) refs + 1 else refs }
                    // Example: items A(ref), B(no ref), C(ref) give chain [A, C] and starts [0, 1,
                    // 1, 2], so A starts at 0 and both B and C start at 1.
                    data.items.withIndex().map { (i, item) -> HomeCard(key = item.key, title = item.title, image = item.image, subtitle = item.subtitle, activate = BranchAction(starts[i], 0, chain, this)) }
                }
                "recent", "favorites" -> data.items.map { item -> HomeCard(key = item.key, title = item.title, image = item.image, activate = ActionTask(item, this, 1)) }
                else -> emptyList<HomeCard>()
            }
            val count = data.total?.toInt()
            // A count of zero or less shows no text, and one uses a singular string. Larger counts
            // are formatted with the locale's grouping, such as 12345 as "12,345" in an English
            // locale, and live rows use their own strings.
            val countText = if (count != null) {
                val isLive = data.row.kind == "live_cat"
                when {
                    count <= 0 -> null
                    count == 1 -> context.getString(if (isLive) 2131558741 else 2131558742)
                    else -> context.getString(if (isLive) 2131558740 else 2131558743, NumberFormat.getIntegerInstance().format(count))
                }
            } else null
            HomeRowUi(key, title, featured, base, countText)
        })
    }

    /** Schedules cached layout refresh with row UI callback. */
    suspend fun scheduleLayout(l: Long, c: (Any?) -> Unit) {
        // A null layout is passed to the cache as an empty list, and each loaded list is turned
        // into UI rows before it reaches c.
        HomeRowCache.loadRows(accountKey, { layout().orEmpty() }, LoadLambda(this), l, { c(buildRows(it)) })
    }
}
