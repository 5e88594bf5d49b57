package app.player.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.VersionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The page's scroll offset, read by the header as it moves. */
class ScrollOffsetAction(private val kind: Int, private val scrollState: ScrollState) : () -> Int {
    override fun invoke(): Int = scrollState.value
}

/**
 * Play (kind 0) and the resume bar (kind 1) both mark the film recently watched for the profile
 * key and hand its item to the player.
 */
class PlayVodAction(
    private val key: String,
    private val meta: VodInfoMeta,
    private val profileKey: String,
    private val onPlay: (Any?) -> Unit,
    private val item: MediaRef,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val ref = item.copy(title = meta.name?.takeIf { it.isNotBlank() } ?: item.title, at = System.currentTimeMillis())
        AppSettings2.scope.launch { AppSettings2.userLists().saveRecentItem(profileKey, ref) }
        onPlay(ref)
    }
}

/** Opens the trailer: a full URL as it is, a bare video id on YouTube. */
class OpenTrailerAction(private val context: Context, private val trailer: String, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val url = if (trailer.contains("://")) trailer else "https://www.youtube.com/watch?v=$trailer"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
        }
    }
}

/** Adds the item to the profile's favourites, or removes it when it is there. */
class ToggleFavoriteAction(
    private val scope: CoroutineScope,
    private val profileKey: String,
    private val item: MediaRef,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch { AppSettings2.userLists().updateFavorite(profileKey, item) }
    }
}

/** Picks a version in the picker: it becomes the one played, the picker closes and its button takes focus again. */
class EpisodeSelectAction(
    private val scope: CoroutineScope,
    private val selectedId: MutableState<Long>,
    private val showPicker: MutableState<Boolean>,
    private val focus: FocusRequester,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(version: Any?) {
        selectedId.value = (version as VersionInfo).id
        showPicker.value = false
        scope.launch { refocus(focus) }
    }
}

/** Closes the picker and gives its button focus again. */
class EpisodePickerDismissAction(
    private val scope: CoroutineScope,
    private val showPicker: MutableState<Boolean>,
    private val focus: FocusRequester,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        showPicker.value = false
        scope.launch { refocus(focus) }
    }
}

private suspend fun refocus(focus: FocusRequester) {
    // The button is composed again once the picker is gone.
    delay(120L)
    runCatching { focus.requestFocus() }
}

/** Opens a related film (or similar series) on the same screen, above the one shown. */
class RelatedItemClickAction(private val stack: SnapshotStateList<Long>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        stack.add((item as? SeriesItem)?.seriesId ?: (item as VodStream).streamId)
    }
}

/** Back returns to the film opened before on this screen, or leaves the screen from the first. */
class BackAction(private val stack: SnapshotStateList<Long>, private val onBack: (() -> Unit)?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (stack.size > 1) {
            stack.removeAt(stack.lastIndex)
        } else {
            onBack?.invoke()
        }
    }
}
