package app.navigation

import android.app.AlertDialog
import android.content.SharedPreferences
import android.widget.LinearLayout
import app.launcher.LauncherContentState
import app.playback.StreamPlayer
import app.player.ui4.RecordingsView
import app.search.VoiceSearchPanel
import app.settings.DialogActions
import app.settings.SectionItem
import app.settings.SettingsPreferences
import app.account.SettingsView
import app.sports.SportsView
import app.sports.SportsViewCoroutine
import app.state.NowPlaying
import app.tasks.ViewTask
import com.ixtato.player.R
import com.ixtato.player.core.net.SportEvent
import com.ixtato.player.core.net.StreamSource
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.DownloadItem
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Profile
import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.Viewer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** One [Function0] for small actions bound to their state, selected by [kind]. */
class ActionDispatcher(
    private val target: Any?,
    private val kind: Int,
    private val value: Any?,
) : Function0<Any?> {

    /**
     * Fixes kind 16 with the name "kotlin.Unit", so invoke builds through n5.l_2.o with that name
     * and hands the serializer to a kind-16 CallbackHandler.
     */
    constructor(serializer: a5.O_2) : this("kotlin.Unit", 16, serializer)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // The selection is cleared first. The stream then replaces NowPlaying, and the queue
            // is reset before navigating to "player".
            HomeState.selectedChannel.value = null
            val stream = target as StreamItem
            NowPlaying.url = stream.url
            NowPlaying.title = stream.title
            NowPlaying.key = stream.key
            NowPlaying.kind = "live"
            ChannelQueue.reset()
            N2.G.m(value as N2.G, "player", null, 6)
            Unit
        }
        1 -> {
            (target as CoroutineScope).launch(block = NavigationCoroutine(value as N2.G, null))
            Unit
        }
        2 -> {
            (value as L.d0_2).value = target as String
            Unit
        }
        3 -> {
            val query = value as L.Y0_2
            // Blank or whitespace-only queries are dropped, and the callback receives the trimmed
            // text.
            if (!(query.value as String).isBlank()) {
                (target as (String) -> Any?).invoke((query.value as String).trim())
            }
            Unit
        }
        4 -> {
            (target as Array<VoiceSearchPanel?>)[0] = null
            ((value as L.Y0_2).value as () -> Any?).invoke()
            Unit
        }
        5 -> {
            (target as (Any?) -> Any?).invoke(value)
            Unit
        }
        6 -> {
            (target as (StreamSource) -> Any?).invoke(value as StreamSource)
            Unit
        }
        7 -> {
            (target as StreamPlayer).seekTo(0L)
            (value as L.d0_2).value = false
            Unit
        }
        8 -> {
            AppSettings2.appScope().launch(block = LauncherContentState(target as Viewer, null))
            (value as L.d0_2).value = null
            Unit
        }
        9 -> {
            val onOpen = (target as RecordingsView).onOpen
            val download = value as DownloadItem
            onOpen.invoke(
                MediaRef(
                    key = download.key,
                    title = download.title,
                    poster = download.poster,
                    url = download.url,
                    type = if (download.kind == "episode") "series" else "movie",
                    src = download.source,
                    seriesId = download.seriesId,
                    still = download.still,
                    season = download.season,
                    ep = download.episode,
                ),
            )
            Unit
        }
        10 -> {
            val view = target as SettingsView
            view.scope.launch(block = SettingsPreferences(view, value as SharedPreferences, null))
            Unit
        }
        11 -> {
            (target as SettingsView).showPanel(value as LinearLayout)
            Unit
        }
        12 -> {
            val entry = (value as SectionItem).entry
            val view = target as SettingsView
            view.clearFocusState()
            // The old ordinal is captured before the switch so that both the old and new rows can
            // be passed to the adapter below.
            val previous = view.section.ordinal
            view.editing = false
            view.section = entry.section
            view.expanded = false
            view.confirming = false
            view.rebuildContent()
            // In the compact layout the section list is neither refreshed nor refocused.
            if (!view.compact) {
                val list = view.sectionList
                list.adapter?.e(previous)
                list.adapter?.e(view.section.ordinal)
                view.focusRow(view.lastRow, false)
            }
            view.contentScroll.scrollTo(0, 0)
            val title = entry.titleRes?.let { view.context.getString(it.toInt()) }
            // With a title, the follow-up is posted to contentView as a task; without one, content
            // is focused at once.
            if (title != null) {
                view.contentView.post(ViewTask(view, 26, title))
            } else {
                view.focusContent()
            }
            Unit
        }
        13 -> {
            (target as SettingsView).dismissed = true
            (value as () -> Any?).invoke()
            Unit
        }
        14 -> {
            val profile = value as Profile
            val id = profile.id
            val name = profile.name
            val view = target as SettingsView
            val context = view.context
            // Deletion only happens through the positive button, which carries the captured id.
            // Cancel has no listener, so the dialog just closes.
            AlertDialog.Builder(context)
                .setTitle(view.context.getString(R.string.profile_delete))
                .setMessage(view.context.getString(R.string.profile_delete_confirm, name))
                .setPositiveButton(view.context.getString(R.string.delete), DialogActions(1, view, id))
                .setNegativeButton(view.context.getString(R.string.cancel), null)
                .show()
            Unit
        }
        15 -> {
            val serializer = target as a5.u_2
            val values = serializer.a
            // Sized to the number of entries, and each entry name is added once, in order.
            val descriptor: a5.S_2 = a5.t_2(value as String, values.size)
            for (entry in values) {
                descriptor.m(entry.name, false)
            }
            descriptor
        }
        16 -> n5.l_2.o(target as String, Y4.k_2.j, arrayOf<Y4.g_2>(), CallbackHandler(16, value as a5.O_2))
        17 -> {
            (target as SportsView).openEvent(value as SportEvent)
            Unit
        }
        18 -> {
            val view = target as SportsView
            view.scope.launch(block = SportsViewCoroutine(view, value as String, null))
            Unit
        }
        else -> {
            val map: LinkedHashMap<String, Int> = LinkedHashMap<String, Int>()
            val json = value as b5.c_2
            val descriptor = target as Y4.g_2
            // Lowercased keys are used only when both conditions hold; otherwise names are matched
            // exactly as declared.
            val ignoreCase: Boolean = json.a.m && descriptor.c() == Y4.j_2.h
            c5.n_2.p(descriptor, json)
            val elementsCount: Int = descriptor.e()
            var i: Int = 0
            while (i < elementsCount) {
                // singleOrNull yields null when there are zero or several such annotations, and in
                // both cases the aliases are skipped.
                val jsonNames = descriptor.j(i).filterIsInstance<b5.t_2>().singleOrNull()
                jsonNames?.names?.let { namesArray: Array<String> ->
                    for (alias in namesArray) {
                        val name = if (ignoreCase) alias.lowercase() else alias
                        c5.n_2.g(map, descriptor, name, i)
                    }
                }
                var lowerName: String? = null
                if (ignoreCase) {
                    lowerName = descriptor.f(i).lowercase()
                }
                // lowerName stays null unless ignoreCase is set, so the element's own name is
                // added only in case-insensitive mode.
                if (lowerName != null) {
                    c5.n_2.g(map, descriptor, lowerName, i)
                }
                i++
            }
            // When nothing was added, a shared empty map is returned instead of the allocated one.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }
    }
}
