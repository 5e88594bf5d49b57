package app.player.ui.actions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.navigation.PendingItems
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Focus entering the series' hero scrolls the detail list back to its top, so the hero shows whole. */
class FocusScrollCallback(
    private val scope: CoroutineScope,
    private val kind: Int,
    private val listState: LazyListState,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (state.hasFocus && (listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0)) {
            scope.launch { listState.animateScrollToItem(0) }
        }
    }
}

/**
 * The hero's Play: the episode picked on the page ([selectedEpisode], an episode id) when it is one
 * of [episodes], else [next] (the episode to go on with). The series' episodes are queued in
 * [PendingItems] so the player can go on to the following one.
 */
class PlayAction(
    private val next: MediaRef,
    private val episodes: List<*>,
    private val title: String,
    private val cover: String,
    private val onPlay: (Any?) -> Unit,
    private val selectedEpisode: MutableState<String?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val picked = episodes.firstOrNull { (it as MediaRef).key == "series:" + selectedEpisode.value } as MediaRef?
        PendingItems.items = episodes
        onPlay(picked ?: next)
    }
}
