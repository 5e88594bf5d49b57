/*
 * Runs one of many small, parameterless actions, chosen by the integer kind and working on the
 * target and value fixed at construction, each cast to the type that kind expects. Most kinds
 * cause a side effect and return Unit: navigation, writes to Compose state, coroutines launched on
 * a given scope, or settings-panel changes. Kinds 15 and 16 return serial descriptors, and the
 * fallback returns a map from JSON names to element indexes. Kind 16 hands its descriptor body to
 * a kind-16 CallbackHandler. A target or value of the wrong type for its kind fails with a cast
 * exception when invoked.
 */
package app.navigation

import android.app.AlertDialog
import android.content.SharedPreferences
import android.widget.LinearLayout
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.launcher.LauncherContentState
import app.playback.StreamPlayer
import app.player.ui4.RecordingsView
import app.guide.SearchPanel
import app.account.SettingsSection
import app.account.SettingsView
import app.account.submitSupportId
import app.sports.SportsView
import app.sports.ScopedFetchCoroutine
import app.state.NowPlaying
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
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames

/** One [Function0] for small actions bound to their state, selected by [kind]. */
@OptIn(ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
class ActionDispatcher(
    private val target: Any?,
    private val kind: Int,
    private val value: Any?,
) : Function0<Any?> {

    /**
     * Fixes kind 16 with the name "kotlin.Unit", so invoke builds through buildSerialDescriptor with
     * that name and hands the serializer to a kind-16 CallbackHandler.
     */
    constructor(serializer: KSerializer<*>) : this("kotlin.Unit", 16, serializer)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Clears the home selection and fills NowPlaying as a live item before calling
            // navigate, so these values are already set when the player destination is reached.
            HomeState.selectedChannel.value = null
            val stream = target as StreamItem
            NowPlaying.url = stream.url
            NowPlaying.title = stream.title
            NowPlaying.key = stream.key
            NowPlaying.kind = "live"
            ChannelQueue.reset()
            (value as NavController).navigate("player")
            Unit
        }
        1 -> {
            (target as CoroutineScope).launch { (value as NavController).popBackStack() }
            Unit
        }
        2 -> {
            (value as MutableState<Any?>).value = target as String
            Unit
        }
        3 -> {
            val query = value as State<*>
            // Blank queries, whether empty or whitespace only, are dropped; for example "  news "
            // reaches the callback as "news".
            if (!(query.value as String).isBlank()) {
                (target as (String) -> Any?).invoke((query.value as String).trim())
            }
            Unit
        }
        4 -> {
            (target as Array<SearchPanel?>)[0] = null
            ((value as State<*>).value as () -> Any?).invoke()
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
            (value as MutableState<Any?>).value = false
            Unit
        }
        8 -> {
            // LauncherContentState runs as a coroutine on the app-wide scope, and the state is set
            // to null right away without waiting for it to finish.
            AppSettings2.scope.launch(block = LauncherContentState(target as Viewer))
            (value as MutableState<Any?>).value = null
            Unit
        }
        9 -> {
            // Turns the download into a MediaRef for the play callback; type is "series" only when
            // kind is exactly "episode", and any other kind, including null, gives "movie".
            val onOpen = (target as RecordingsView).onPlay
            val download = value as DownloadItem
            onOpen.invoke(
                MediaRef(
                    key = download.key,
                    title = download.title,
                    icon = download.poster,
                    url = download.url,
                    type = if (download.kind == "episode") "series" else "movie",
                    src = download.src,
                    seriesId = download.seriesId,
                    still = download.still,
                    season = download.season,
                    episode = download.episode,
                ),
            )
            Unit
        }
        10 -> {
            val view = target as SettingsView
            view.scope.launch { view.submitSupportId(value as SharedPreferences) }
            Unit
        }
        11 -> {
            (target as SettingsView).showPanel(value as LinearLayout)
            Unit
        }
        12 -> {
            val entry = value as SettingsSection
            val view = target as SettingsView
            // Before the section changes, the focus index, detail flag, title and loading state
            // are reset, so the rebuilt panel starts in its list state.
            view.focusIndex = -1
            val previous = view.currentSection.ordinal
            view.showingDetail = false
            view.currentSection = entry
            view.sectionTitle = null
            view.detailLoading = false
            view.rebuildPanel()
            // The section list is refreshed and refocused only in the non-tablet layout;
            // getChildAt returns null when the ordinal has no child, and the safe call then skips
            // the focus.
            if (!view.tabletLayout) {
                val list = view.sectionList
                view.refreshSections()
                list.getChildAt(view.currentSection.ordinal)?.requestFocus()
            }
            view.detailScroll.scrollTo(0, 0)
            // When the section has a title resource, focusing and the accessibility announcement
            // are posted to the content view's queue so they run after this pass; without a title,
            // focus moves at once.
            val title = entry.titleRes?.let { view.context.getString(it.toInt()) }
            if (title != null) {
                view.content.post { view.focusContent(); view.announceForAccessibility(title) }
            } else {
                view.focusContent()
            }
            Unit
        }
        13 -> {
            (target as SettingsView).pinRequested = false
            (value as () -> Any?).invoke()
            Unit
        }
        14 -> {
            val profile = value as Profile
            val id = profile.id
            val name = profile.label
            val view = target as SettingsView
            val context = view.context
            // The profile is removed, and the panel rebuilt on the view's scope, only when the
            // positive button is pressed; the negative button has a null listener and only
            // dismisses the dialog.
            AlertDialog.Builder(context)
                .setTitle(view.context.getString(R.string.profile_delete))
                .setMessage(view.context.getString(R.string.profile_delete_confirm, name))
                .setPositiveButton(view.context.getString(R.string.delete)) { _, _ -> view.scope.launch { AppSettings2.profileRepository().removeProfile(id); view.rebuildPanel() } }
                .setNegativeButton(view.context.getString(R.string.cancel), null)
                .show()
            Unit
        }
        15 -> {
            // Builds an enum descriptor with one OBJECT child per constant, named
            // "<value>.<constant>"; for example value "Color" and constant RED give element RED
            // with descriptor "Color.RED".
            val values = target as Array<out Enum<*>>
            val descriptor = buildSerialDescriptor(value as String, SerialKind.ENUM) {
            for (entry in values) {
                element(entry.name, buildSerialDescriptor(value + "." + entry.name, StructureKind.OBJECT))
            }
            }
            descriptor
        }
        // An OBJECT descriptor with no type parameters, whose body comes from CallbackHandler kind
        // 16, which sets its annotations to an empty list.
        16 -> buildSerialDescriptor(target as String, StructureKind.OBJECT, *arrayOf<SerialDescriptor>(), builder = CallbackHandler(16, value) as ClassSerialDescriptorBuilder.() -> Unit)
        17 -> {
            (target as SportsView).openEvent(value as SportEvent)
            Unit
        }
        18 -> {
            val view = target as SportsView
            view.scope.launch { view.ScopedFetchCoroutine(value as String) }
            Unit
        }
        else -> {
            // Maps JSON names to element indexes: the aliases of a single @JsonNames annotation,
            // lowercased when case-insensitive enum decoding applies, and then the lowercased
            // element name. For example element 0 "Red" with alias "R" and ignoreCase true gives
            // "r"→0 and "red"→0.
            val map: LinkedHashMap<String, Int> = LinkedHashMap<String, Int>()
            val json = value as Json
            val descriptor = target as SerialDescriptor
            val ignoreCase: Boolean = json.configuration.decodeEnumsCaseInsensitive && descriptor.kind == SerialKind.ENUM
            val elementsCount: Int = descriptor.elementsCount
            var i: Int = 0
            while (i < elementsCount) {
                // singleOrNull yields null when the element has no @JsonNames or has more than
                // one, so such an element adds no aliases.
                val jsonNames = descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()
                jsonNames?.names?.let { namesArray: Array<out String> ->
                    for (alias in namesArray) {
                        val name = if (ignoreCase) alias.lowercase() else alias
                        // A later element that reuses a name overwrites the earlier entry, so a
                        // shared name maps to the higher index.
                        map[name] = i
                    }
                }
                var lowerName: String? = null
                if (ignoreCase) {
                    lowerName = descriptor.getElementName(i).lowercase()
                }
                // Without ignoreCase, the element's own name is never added; only aliases go in.
                if (lowerName != null) {
                    map[lowerName] = i
                }
                i++
            }
            // When nothing was collected, the shared empty map is returned instead of the empty
            // LinkedHashMap.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }
    }
}
