/*
 * Runs one of many single-argument callbacks chosen by kind, casting the fixed target and the
 * passed argument to the types that kind expects. The kinds cover building PlayerView instances,
 * starting playback and navigating, applying text or voice search results, writing Compose state,
 * filling kotlinx serial descriptor builders, transforming download and viewer data, and
 * set-membership tests. Several kinds write shared holders (NowPlaying, ChannelQueue,
 * PlayerHolder, PlayerViewHolder, HomeState), and each does so before navigating or returning.
 * Kind 0 and any kind above 22 fall to the else branch.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.DisplayMetrics
import android.view.SurfaceView
import android.widget.EditText
import app.ui.PosterItem
import app.ui.BrowseScreen
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntSize
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import app.home.HomeRows
import app.guide.SearchPanel
import metrics.Logger
import app.playback.StreamPlayer
import app.epg.EpgView
import app.player.ui3.SourceRefreshCoroutine
import app.state.NowPlaying
import com.ixtato.player.App
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.DownloadItem
import java.io.File
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.RefreshThrottle
import com.ixtato.player.data.Viewer
import com.ixtato.player.playback.DownloadService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

/** One [Function1] for small side-effect callbacks, selected by [kind]. */
@OptIn(kotlinx.serialization.InternalSerializationApi::class)
class CallbackHandler(
    private val kind: Int,
    private val target: Any?,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val value: Any? = p1
        return when (kind) {
            1 -> {
                // Builds a controller-less, non-focusable player view that keeps its last frame;
                // the surface is fixed to the display's pixel size only when the video surface is
                // a SurfaceView. The view is also stored in PlayerViewHolder.
                val metrics: DisplayMetrics = target as DisplayMetrics
                val context: Context = value as Context
                val playerView = PlayerView(context)
                playerView.setUseController(false)
                playerView.setKeepContentOnPlayerReset(true)
                playerView.setShutterBackgroundColor(0xFF000000.toInt())
                playerView.setKeepScreenOn(true)
                playerView.setFocusable(false)
                playerView.setFocusableInTouchMode(false)
                playerView.setDescendantFocusability(393216)
                val surfaceView: SurfaceView? = playerView.getVideoSurfaceView() as? SurfaceView
                surfaceView?.getHolder()?.let { holder ->
                    holder.setFixedSize(metrics.widthPixels, metrics.heightPixels)
                    holder.addCallback(SurfaceCallback(metrics))
                }
                PlayerViewHolder.playerView = playerView
                playerView
            }
            2 -> {
                val item: MediaRef = value as MediaRef
                NowPlaying.url = item.url
                NowPlaying.title = item.title
                NowPlaying.key = item.key
                NowPlaying.kind = "live"
                var index: Int = -1
                // Moves the queue to the first entry with the same key; when none matches, the
                // position stays as it was. Each entry before the match is cast to MediaRef.
                for ((position, element) in ChannelQueue.channels.withIndex()) {
                    if ((element as MediaRef).key == item.key) {
                        index = position
                        break
                    }
                }
                if (index >= 0) {
                    ChannelQueue.position = index
                }
                // The item is stored in PlayerHolder before navigating, and NavLambda(20) supplies
                // the navigation options.
                PlayerHolder.cachedSettings = item
                (target as NavController).navigate("player", NavLambda(20) as androidx.navigation.NavOptionsBuilder.() -> Unit)
                Unit
            }
            3 -> {
                val text: String = value as String
                // Slot 0 is read at call time, so a search issued before the panel exists does
                // nothing.
                val resultsPanel: BrowseScreen? = (target as Array<BrowseScreen?>)[0]
                resultsPanel?.search(text)
                Unit
            }
            4 -> {
                val chip: PosterItem = value as PosterItem
                (target as (Any?, Any?) -> Any?).invoke(chip.id, chip.src)
                Unit
            }
            5 -> {
                val item: MediaRef = value as MediaRef
                // Returns the client registered for the item's source, or the HomeRows client when
                // there is none.
                AppSettings2.clientFor(item.src) ?: (target as HomeRows).client
            }
            6 -> {
                val results = value as ActivityResult
                val searchPanel: SearchPanel? = (target as Array<SearchPanel?>)[0]
                if (searchPanel != null) {
                    // Takes the first recognized phrase from RecognizerIntent's results extra; a
                    // missing or blank result only refocuses the field.
                    val match: String? = results.data
                        ?.getStringArrayListExtra("android.speech.extra.RESULTS")
                        ?.firstOrNull()
                    val voiceEditText: EditText = searchPanel.searchField
                    if (match == null || match.isBlank()) {
                        voiceEditText.requestFocus()
                    } else {
                        // The trimmed text fills the field with the caret at its end, the keyboard
                        // is hidden, and the search starts.
                        voiceEditText.setText(match.trim())
                        voiceEditText.setSelection(voiceEditText.getText().length)
                        searchPanel.hideKeyboard()
                        searchPanel.startSearch(match.trim())
                    }
                }
                Unit
            }
            7 -> {
                val index: Int = value as Int
                val channelGrid: EpgView = target as EpgView
                val recyclerView = channelGrid.rowList
                // Scrolls first so the row can be laid out; the focus request is posted because
                // the view holder may not exist until the next layout pass, and when it still
                // doesn't, nothing is focused.
                recyclerView.scrollToPosition(index)
                recyclerView.post { recyclerView.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
                Unit
            }
            8 -> {
                // A plain player view bound to the StreamPlayer's player; unlike kind 1, it is
                // stored in no holder.
                val playerView = PlayerView(value as Context)
                playerView.setUseController(false)
                playerView.setResizeMode(0)
                playerView.setPlayer((target as StreamPlayer).player)
                playerView
            }
            9 -> {
                val throttle: RefreshThrottle = target as RefreshThrottle
                val disposableEffectResult = Runnable { throttle.markRefreshed() }
                // The same runner is published in HomeState, and the returned effect result takes
                // it out again when disposed.
                HomeState.refreshListener = disposableEffectResult
                // dispose clears the listener only while it is still this same runnable, so a
                // listener registered later by another effect is left in place.
                object : DisposableEffectResult { override fun dispose() { if (HomeState.refreshListener === disposableEffectResult) HomeState.refreshListener = null } }
            }
            10 -> {
                val j: Int = value as Int
                val sourceRefreshCoroutine = SourceRefreshCoroutine(j)
                (target as CoroutineScope).launch(block = sourceRefreshCoroutine)
                Unit
            }
            11 -> {
                val newValue: Float = value as Float
                (target as MutableFloatState).floatValue = newValue
                Unit
            }
            12 -> {
                // upper 32 bits of the packed value
                var columns: Int = (value as IntSize).width
                // The column count is clamped to at least 1; for example a width of 0 stores 1.
                if (columns < 1) {
                    columns = 1
                }
                (target as MutableIntState).intValue = columns
                Unit
            }
            13 -> {
                val builder = value as ClassSerialDescriptorBuilder
                // Describes a polymorphic value as a "type" string plus a contextual "value" named
                // after the base class; for example base Animal gives
                // "kotlinx.serialization.Polymorphic<Animal>".
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" +
                            (target as PolymorphicSerializer<*>).baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL,
                        *arrayOf<SerialDescriptor>(),
                    ),
                )
                builder.annotations = emptyList()
                Unit
            }
            14 -> {
                val results = value as ActivityResult
                val match: String? = results.data
                    ?.getStringArrayListExtra("android.speech.extra.RESULTS")
                    ?.firstOrNull()
                val searchPanel: SearchPanel? = (target as Array<SearchPanel?>)[0]
                // Same flow as kind 6, except a non-blank match is handed to applySuggestion
                // untrimmed.
                if (searchPanel != null) {
                    if (match == null || match.isBlank()) {
                        searchPanel.searchField.requestFocus()
                    } else {
                        searchPanel.applySuggestion(match)
                    }
                }
                Unit
            }
            15 -> {
                val index: Int = value as Int
                val descriptor = target as SerialDescriptor
                // Yields "name: serialName" for the element; index must be in range.
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            16 -> {
                val builder = value as ClassSerialDescriptorBuilder
                builder.annotations = emptyList()
                Unit
            }
            17 -> {
                val index: Int = value as Int
                val descriptor = target as SerialDescriptor
                // Same output as kind 15; for example an element "id" of type Int gives "id:
                // kotlin.Int".
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            18 -> {
                val item: DownloadItem = value as DownloadItem
                val dao: File = target as File
                // Marks the download as finished: url and path both point to the file, the state
                // becomes "done", the reason and detail are cleared, addedAt is set to now, and
                // other fields keep their values.
                item.copy(
                    url = dao.path,
                    path = dao.path,
                    state = "done",
                    reason = null,
                    detail = null,
                    addedAt = System.currentTimeMillis(),
                )
            }
            19 -> {
                val active: Set<String> = value as Set<String>
                (target as DownloadManager).updateActive(active)
                Unit
            }
            20 -> {
                val movieId: Long? = value as Long?
                (target as HashSet<Long?>).contains(movieId)
            }
            21 -> {
                val key: Long? = (value as SeriesItem).seriesId
                // True for a series whose id is not in the set, so kept items are the ones not yet
                // listed.
                !(target as Set<Long?>).contains(key)
            }
            22 -> {
                val viewers: List<Viewer> = value as List<Viewer>
                // Returns a new list with the target viewer appended, leaving the given list
                // unchanged.
                viewers + (target as Viewer)
            }
            else -> {
                (target as kotlin.jvm.internal.Ref.BooleanRef).element = true
                Unit
            }
        }
    }
}
