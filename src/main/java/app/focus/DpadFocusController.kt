package app.focus

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui3.HintState
import app.ui3.NavAction
import app.ui3.NavResult
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Manages D-pad navigation state for [RecyclerView]-based row and grid layouts.
 *
 * Supports two modes:
 * - Finite mode (default): items are [0, itemCount)
 * - Infinite mode: items wrap around using modulo arithmetic, with the starting
 *   offset anchored at [INFINITE_START] so both forward and backward wrapping work
 *
 * The controller translates raw adapter positions (which may be offset in infinite mode)
 * into item indices (0-based within the dataset), and handles D-pad navigation with
 * wraparound support.
 */
class DpadFocusController(
    /** The RecyclerView managed by this controller. */
    val recyclerView: RecyclerView,
    val onSelected: () -> Unit,
) {
    /**
     * At 1 << 30 the anchor leaves about a billion positions on each side. Backward wrapping
     * therefore never reaches position 0, and forward wrapping never reaches Int.MAX_VALUE.
     */
    companion object {
        /**
         * The large base offset used in infinite-scroll mode. Raw adapter positions
         * are `INFINITE_START + index`, allowing the RecyclerView to
         * scroll backward from this anchor without hitting position 0.
         */
        const val INFINITE_START = 1_073_741_824 // 1 << 30
    }

    /** Total number of data items (0 if empty). */
    var itemCount: Int = 0
        private set

    /** When `true`, items wrap around using modulo; when `false`, clamped to [0, itemCount). */
    var infinite = false
        private set

    init {
        // A resized list moves its items away from an edge hint placed beside one, so the hint goes.
        recyclerView.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            if (r - l != or - ol || b - t != ob - ot) EdgeHintHelper.hideEdgeHint(recyclerView)
        }
    }

    /** Tracks the last edge hint to detect a second press that wraps. */
    private val hintState = HintState()

    /** When `true`, moving past either end does nothing instead of hinting and wrapping. */
    var noEdgeHint = false
        private set

    // --- Public state accessors ---

    /** The [LinearLayoutManager] attached to the [recyclerView]. */
    val linearLayoutManager: LinearLayoutManager
        get() = recyclerView.layoutManager as LinearLayoutManager

    /** Effective adapter count: [Int.MAX_VALUE] in infinite mode, [itemCount] otherwise. */
    val count: Int get() = if (infinite) Int.MAX_VALUE else itemCount

    // --- Position helpers ---

    /**
     * Converts a raw adapter [position] to a dataset index (0-based).
     * In infinite mode, uses modulo arithmetic with the dataset size.
     * Returns `-1` if the position is invalid.
     */
    fun toItemIndex(position: Int): Int {
        // Negative input includes RecyclerView.NO_POSITION (-1), so a missing saved position maps
        // to -1.
        if (position < 0 || itemCount <= 0) return -1
        if (infinite) {
            if (itemCount <= 0) return -1
            // mod, unlike %, stays in [0, itemCount) below the anchor. With 5 items,
            // INFINITE_START - 1 gives 4.
            return (position - INFINITE_START).mod(itemCount)
        }
        // Finite positions past the end give -1 rather than being clamped.
        return position.takeIf { it < itemCount } ?: -1
    }

    /**
     * Clamps a desired [position] to a valid raw adapter position.
     * In infinite mode, maps into the infinite address space; in finite mode, clamps to [0, itemCount-1].
     */
    fun clampPosition(position: Int): Int {
        return if (infinite && itemCount > 0) {
            // [position] is an item index here, and the result always lands in the first copy.
            // With 5 items, 7 becomes INFINITE_START + 4.
            INFINITE_START + position.coerceIn(0, itemCount - 1)
        } else {
            // With no items the upper bound stays 0, because coerceIn throws when max < min.
            position.coerceIn(0, (itemCount - 1).coerceAtLeast(0))
        }
    }

    /**
     * Computes the visible adapter-position range widened by 24 items on each side,
     * or `null` when nothing is laid out.
     */
    private fun getVisibleRange(): IntRange? {
        val first = linearLayoutManager.findFirstVisibleItemPosition()
        val last = linearLayoutManager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return null
        // The end stays below Int.MAX_VALUE because the infinite adapter count is Int.MAX_VALUE,
        // so its last position is Int.MAX_VALUE - 1.
        return (first - 24).coerceAtLeast(0)..(last + 24).coerceAtMost(Int.MAX_VALUE - 1)
    }

    /**
     * Notifies the adapter that items changed. In finite mode, notifies all items;
     * in infinite mode, only the range from [getVisibleRange].
     */
    fun notifyVisibleChanged(adapter: RecyclerView.Adapter<*>, payload: Any?) {
        // In infinite mode count is Int.MAX_VALUE, so this returns early only for an empty finite
        // list.
        if (count <= 0) return
        val start: Int
        val itemsToNotify: Int
        if (!infinite) {
            start = 0
            itemsToNotify = itemCount
        } else {
            val visibleRange = getVisibleRange() ?: return
            start = visibleRange.start
            // The range end is inclusive. Start 100 and end 160 notify 61 items.
            itemsToNotify = visibleRange.last - visibleRange.start + 1
        }
        adapter.notifyItemRangeChanged(start, itemsToNotify, payload)
    }

    /**
     * Notifies [adapter] that the dataset item at [index] changed. In infinite mode every
     * copy of it inside [getVisibleRange] is notified. [exceptPosition] is skipped.
     */
    fun notifyIndexChanged(
        adapter: RecyclerView.Adapter<*>,
        index: Int,
        payload: String? = null,
        exceptPosition: Int = -1,
    ) {
        if (index < 0 || index >= itemCount) return
        if (!infinite) {
            // Finite positions equal item indices, so [exceptPosition] is compared against [index]
            // directly.
            if (index != exceptPosition) adapter.notifyItemChanged(index, payload)
            return
        }
        val visibleRange = getVisibleRange() ?: return
        // This finds the first copy at or after the range start. With 5 items, a start holding
        // index 3 and index 1: (1 - 3).mod(5) = 3, so start + 3, then every 5 positions.
        var position = visibleRange.start + (index - toItemIndex(visibleRange.start)).mod(itemCount)
        while (position <= visibleRange.last) {
            if (position != exceptPosition) adapter.notifyItemChanged(position, payload)
            position += itemCount
        }
    }

    // --- Core mutation ---

    /**
     * Replaces the dataset size, leaves infinite mode and restores the scroll position
     * when the mode changed or there were no items before.
     */
    fun setItems(
        itemCount: Int,
        adapter: RecyclerView.Adapter<*>,
        noEdgeHint: Boolean,
    ) {
        val wasInfinite = infinite
        val hadItems = this.itemCount > 0

        // Save current scroll state before mutation
        val savedPosition = if (hadItems) linearLayoutManager.findFirstVisibleItemPosition() else RecyclerView.NO_POSITION
        // Scroll state is read before itemCount and the mode change, because toItemIndex and
        // positions depend on both.
        val savedItem = toItemIndex(savedPosition)
        val savedOffset = if (savedPosition >= 0) {
            linearLayoutManager.findViewByPosition(savedPosition)?.let {
                // The offset is relative to the padded start edge, matching what
                // scrollToPositionWithOffset expects.
                linearLayoutManager.getDecoratedTop(it) - recyclerView.paddingTop
            } ?: 0
        } else 0
        // Focus is kept as a distance from the first visible position. It is NO_POSITION when
        // nothing is focused or nothing was saved.
        val savedFocusedChild =
            recyclerView.focusedChild
                ?.let { child ->
                    recyclerView.getChildAdapterPosition(child).takeIf { it >= 0 && savedPosition >= 0 }
                        ?.let { it - savedPosition }
                }
                ?: RecyclerView.NO_POSITION

        // A data change cancels a pending edge press, so the next edge press shows a hint instead
        // of wrapping.
        hintState.pressedKey = 0

        if (itemCount != this.itemCount) {
            EdgeHintHelper.hideEdgeHint(recyclerView)
        }

        this.itemCount = itemCount
        this.noEdgeHint = noEdgeHint
        infinite = false
        adapter.notifyDataSetChanged()

        // An empty list has nothing to scroll to.
        if (itemCount <= 0) return
        // The position is restored only when the mode changed or the list was empty before.
        // Otherwise the RecyclerView keeps its own position.
        if (infinite == wasInfinite && hadItems) return
        scrollToPosition(savedItem, savedOffset, savedFocusedChild)
    }

    /**
     * Scrolls to [position] (item index) and, when [focusedChildOffset] is not negative,
     * posts a move to the child [focusedChildOffset] positions after the scroll target.
     */
    fun scrollToPosition(position: Int, offset: Int, focusedChildOffset: Int) {
        // A negative index, such as -1 from toItemIndex, falls back to item 0.
        val target = clampPosition(if (position >= 0) position else 0)
        linearLayoutManager.scrollToPositionWithOffset(target, offset)
        if (focusedChildOffset >= 0) {
            var focusTarget = target + focusedChildOffset
            // Only finite mode clamps here. In infinite mode later copies always exist.
            if (!infinite) focusTarget = focusTarget.coerceAtMost(itemCount - 1)
            postFocus(focusTarget)
        }
    }

    /** Posts a [ScrollToRunnable] for adapter [position]. */
    fun postFocus(position: Int) {
        // Posting lets the focus move run after the layout pass requested by the scroll.
        recyclerView.post(ScrollToRunnable(this, position, null, 20))
    }

    // --- Infinite toggle ---

    /**
     * Flips infinite-scroll mode; only acts when there is more than one item.
     * Keeps the first visible item, its offset and the focused child across the switch.
     * Retries later while the RecyclerView is computing a layout.
     */
    fun toggleInfiniteScroll() {
        // RecyclerView rejects adapter notifications while computing a layout, so the call is
        // retried from the message queue.
        if (recyclerView.isComputingLayout) {
            recyclerView.post { toggleInfiniteScroll() }
            return
        }
        if (itemCount <= 1) return
        val adapter = recyclerView.adapter ?: return

        val currentFirst = linearLayoutManager.findFirstVisibleItemPosition()
        // This is read before the flag flips, since toItemIndex depends on the mode.
        val currentIndex = toItemIndex(currentFirst)
        val currentOffset = if (currentFirst >= 0) {
            linearLayoutManager.findViewByPosition(currentFirst)?.let {
                linearLayoutManager.getDecoratedTop(it) - recyclerView.paddingTop
            } ?: 0
        } else 0
        val focusedChild =
            recyclerView.focusedChild
                ?.let { child ->
                    recyclerView.getChildAdapterPosition(child).takeIf { it >= 0 && currentFirst >= 0 }
                        ?.let { it - currentFirst }
                }
                ?: RecyclerView.NO_POSITION

        // Flip the infinite flag
        infinite = !infinite
        adapter.notifyDataSetChanged()
        // currentIndex is an item index, so clampPosition maps it into the new mode's positions.
        scrollToPosition(currentIndex, currentOffset, focusedChild)
    }

    // --- Nearest position ---

    /**
     * Maps dataset [index] to an adapter position: the clamped index in finite mode, otherwise
     * the copy of it nearest to the focused (or centre visible) position.
     */
    fun getNearestPosition(index: Int): Int {
        if (itemCount <= 0) return 0
        val clamped = index.coerceIn(0, itemCount - 1)
        if (!infinite) return clamped

        // The focused child is preferred. Without one, the centre of the visible range is used.
        val focusIdx: Int =
            recyclerView.focusedChild
                ?.let { recyclerView.getChildAdapterPosition(it) }
                ?.takeIf { it != RecyclerView.NO_POSITION }
                ?: run {
                    val first = linearLayoutManager.findFirstVisibleItemPosition()
                    val last = linearLayoutManager.findLastVisibleItemPosition()
                    if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                        // first + (last - first) / 2 avoids overflow, since first + last near 2^31
                        // exceeds Int.MAX_VALUE.
                        first + (last - first) / 2
                    } else {
                        RecyclerView.NO_POSITION
                    }
                }
        // Without an anchor, the first copy is returned.
        if (focusIdx == RecyclerView.NO_POSITION) return INFINITE_START + clamped

        val focusItem = (focusIdx - INFINITE_START).mod(itemCount)
        // With 5 items, focus at INFINITE_START + 10 and index 4: nearest starts at +14 (distance
        // 4). The earlier candidate +9 (distance 1) then wins.
        var nearest = focusIdx - focusItem + clamped.coerceIn(0, itemCount - 1)
        val candidates = intArrayOf(nearest - itemCount, nearest + itemCount)
        for (candidate in candidates) {
            // Distances are compared as Long values.
            if (abs(candidate - focusIdx.toLong()) < abs(nearest - focusIdx.toLong())) {
                nearest = candidate
            }
        }
        return nearest
    }

    // --- Key dispatch ---

    /**
     * Handles a D-pad key event at [currentPosition] moving by [key]
     * (negative for backward, positive for forward). Moves within bounds; at an edge the
     * first press shows a hint and a second press within the threshold wraps around.
     * Returns `false` only when there are no items.
     */
    fun handleKeyEvent(
        currentPosition: Int,
        key: Int,
        event: KeyEvent,
        onPlay: (Int) -> Unit,
    ): Boolean {
        // While TV focus activation is pending, keys are consumed and ignored.
        if (pendingFocus) return true
        // Returning false leaves the key to other handlers.
        if (itemCount <= 0) return false
        val isRepeat = event.repeatCount > 0
        val now = event.eventTime

        val route = computeRouteInline(currentPosition, key, isRepeat, now)
        execute(route, currentPosition, key, onPlay)
        return true
    }

    /** Decides whether a key press moves, stays, shows the edge hint or wraps around. */
    private fun computeRouteInline(
        currentPosition: Int,
        key: Int,
        isRepeat: Boolean,
        now: Long,
    ): NavResult {
        val size = itemCount
        if (size <= 0 || currentPosition < 0 || key == 0) {
            return NavResult(NavAction.STAY, -1)
        }
        // currentPosition and key are item-index values. Position 4, key 1 and size 5 give 5,
        // which is past the edge.
        val targetIdx = currentPosition + key
        return when {
            targetIdx >= 0 && targetIdx < size -> {
                // An in-range move clears any pending edge press.
                hintState.pressedKey = 0
                NavResult(NavAction.MOVE, targetIdx)
            }

            // Only single presses with hints enabled reach the edge logic. Holding a key therefore
            // stops at the edge.
            size > 1 && !noEdgeHint && !isRepeat -> {
                if (hintState.pressedKey == key) {
                    val delta = now - hintState.eventTime
                    // A wrap needs a second same-direction press between 250 ms and pressThreshold
                    // after the hint. A hint at 1000 followed by a press at 1100 (100 ms) re-arms
                    // the hint at 1100 instead.
                    if (delta in 0L..hintState.pressThreshold && delta >= 250L) {
                        hintState.pressedKey = 0
                        // Forward wraps to the first item, backward to the last.
                        return NavResult(NavAction.WRAP, if (key > 0) 0 else size - 1)
                    }
                }
                hintState.pressedKey = key
                hintState.eventTime = now
                NavResult(NavAction.HINT, currentPosition)
            }

            else -> NavResult(NavAction.STAY, if (currentPosition <= size - 1) currentPosition else size - 1)
        }
    }

    private fun execute(
        route: NavResult,
        currentPosition: Int,
        key: Int,
        onPlay: (Int) -> Unit,
    ) {
        val position = route.position
        when (route.action) {
            NavAction.MOVE -> {
                EdgeHintHelper.hideEdgeHint(recyclerView)
                onPlay(position)
            }

            NavAction.STAY -> Unit

            NavAction.HINT -> {
                // If no holder is laid out at currentPosition, no hint is shown.
                recyclerView
                    .findViewHolderForAdapterPosition(currentPosition)
                    ?.itemView
                    ?.let { itemView ->
                        val message =
                            recyclerView.context.getString(
                                if (key > 0) R.string.edge_nav_last_item else R.string.edge_nav_first_item,
                            )
                        // A backward key places the hint below the item, and a forward key places
                        // it above.
                        showEdgeHint(itemView, message, isUpward = key < 0)
                    }
            }

            NavAction.WRAP -> {
                EdgeHintHelper.hideEdgeHint(recyclerView)
                // If the wrap target is already visible, it is focused directly without scrolling.
                val first = linearLayoutManager.findFirstVisibleItemPosition()
                val last = linearLayoutManager.findLastVisibleItemPosition()
                if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION &&
                    first <= position && position <= last
                ) {
                    postFocus(position)
                } else if (AppSettings2.isTvMode() && first != RecyclerView.NO_POSITION) {
                    activateTvFocus(position, first, last)
                } else {
                    // Outside TV mode, or with nothing laid out, the list jumps first and then
                    // focuses.
                    recyclerView.scrollToPosition(position)
                    postFocus(position)
                }
            }
        }
    }

    /**
     * Shows a short-lived hint bubble next to [itemView] in the window's content frame:
     * below the item when [isUpward], above it otherwise.
     */
    private fun showEdgeHint(itemView: View, message: String, isUpward: Boolean) {
        // The hint lives in the window's content frame. Without a FrameLayout there, nothing is
        // shown.
        val content = itemView.rootView.findViewById<View>(android.R.id.content) as? FrameLayout ?: return
        // A single tagged view is reused, so repeated hints never stack.
        val hint: TextView =
            content.findViewWithTag<TextView>("ixtato.edgeHint")
                ?: TextView(content.context).also { created ->
                    val density = content.resources.displayMetrics.density
                    created.tag = "ixtato.edgeHint"
                    // The hint is never focusable, so it cannot take D-pad focus.
                    created.isFocusable = false
                    created.isFocusableInTouchMode = false
                    created.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    // A polite live region lets accessibility services announce each new message.
                    created.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                    created.setTextColor(Color.WHITE)
                    created.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    created.gravity = Gravity.CENTER
                    val horizontal = (20 * density).toInt()
                    val vertical = (10 * density).toInt()
                    created.setPadding(horizontal, vertical, horizontal, vertical)
                    created.background =
                        GradientDrawable().apply {
                            cornerRadius = (24 * density).toInt().toFloat()
                            setColor(-99343817)
                            setStroke((1 * density).toInt(), 1090519039)
                        }
                    created.elevation = (8 * density).toInt().toFloat()
                    created.alpha = 0f
                    created.visibility = View.GONE
                    content.addView(
                        created,
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.TOP or Gravity.START,
                        ),
                    )
                }
        hint.text = message
        // The running fade and pending dismiss are cancelled, so each hint gets the full 2000 ms.
        hint.animate().cancel()
        val dismiss = EdgeHintHelper.dismissRunnable
        hint.removeCallbacks(dismiss)
        // The helper keeps only a weak reference, so it does not keep the view reachable.
        EdgeHintHelper.hintView = WeakReference(hint)

        val density = content.resources.displayMetrics.density
        val margin = (16 * density).toInt()
        // The width is the content width minus margins, but at least eight margins. At density 2
        // that floor is 256 px.
        hint.maxWidth = (content.width - margin * 2).coerceAtLeast(margin * 8)
        // The hint is measured first, since positioning uses its measured size.
        hint.measure(
            View.MeasureSpec.makeMeasureSpec(hint.maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val contentLocation = IntArray(2)
        content.getLocationInWindow(contentLocation)
        val itemLocation = IntArray(2)
        itemView.getLocationInWindow(itemLocation)
        val gap = (8 * density).toInt()
        // The hint is centred over the item in content coordinates, found by subtracting the
        // content's window location.
        val x = (itemView.width - hint.measuredWidth) / 2 + (itemLocation[0] - contentLocation[0])
        val y =
            if (isUpward) {
                itemView.height + (itemLocation[1] - contentLocation[1]) + gap
            } else {
                itemLocation[1] - contentLocation[1] - hint.measuredHeight - gap
            }
        // The hint stays a margin inside the content. coerceAtLeast keeps the range valid when the
        // hint is larger than the content.
        hint.translationX =
            x.coerceIn(margin, (content.width - hint.measuredWidth - margin).coerceAtLeast(margin)).toFloat()
        hint.translationY =
            y.coerceIn(margin, (content.height - hint.measuredHeight - margin).coerceAtLeast(margin)).toFloat()
        hint.visibility = View.VISIBLE
        if (AppSettings2.isTvMode()) {
            hint.animate().alpha(1f).setDuration(120L).start()
        } else {
            hint.alpha = 1f
        }
        // The hint dismisses itself 2 s after the latest show.
        hint.postDelayed(dismiss, 2000L)
    }

    /**
     * In TV mode, lets the recycler itself take focus, scrolls part of the way towards
     * [position] and hands the rest to a scroll listener, a posted runnable and a timeout.
     */
    private fun activateTvFocus(
        position: Int,
        first: Int,
        last: Int,
    ) {
        // This makes handleKeyEvent swallow keys until activation ends.
        pendingFocus = true
        // These values are saved so focusability can be restored later.
        savedDescendantFocusability = recyclerView.descendantFocusability
        savedFocusable = recyclerView.isFocusable
        // The recycler takes focus ahead of its children.
        recyclerView.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        recyclerView.isFocusable = true
        recyclerView.setOnKeyListener(keyListener)
        recyclerView.requestFocus()
        // The visible count, at least 1, sets how far to pre-scroll.
        val itemsToCount = (last - first + 1).coerceAtLeast(1)
        // With first 100, last 109 and position 0, the list jumps to 20, min(0 + 20, 100). Going
        // forward to 500 jumps to 471. A jump happens only if it moves toward the target.
        if (position < first) {
            val scrollTarget = (position + itemsToCount * 2).coerceAtMost(first)
            if (scrollTarget < first) linearLayoutManager.scrollToPositionWithOffset(scrollTarget, 0)
        } else {
            val scrollTarget = (position - itemsToCount * 3 + 1).coerceAtLeast(first)
            if (scrollTarget > first) linearLayoutManager.scrollToPositionWithOffset(scrollTarget, 0)
        }
        val scrollState = kotlin.jvm.internal.Ref.BooleanRef()
        val scrollListener = IdleScrollListener(scrollState, this, position)
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.post { recyclerView.smoothScrollToPosition(position) }
        // The scroll listener is handed to a timeout after 1500 ms.
        recyclerView.postDelayed({ scrollListener.runOnIdle() }, 1500L)
    }

    // --- Internal state ---

    /** Saved descendant-focusability mode during TV-mode focus activation. */
    var savedDescendantFocusability: Int = ViewGroup.FOCUS_AFTER_DESCENDANTS

    /** Whether the [recyclerView] was focusable before focus activation. */
    var savedFocusable = false

    /** `true` while the recycler is temporarily activated to receive framework focus in TV mode. */
    @JvmField
    var pendingFocus = false

    /** Key listener attached to the [recyclerView] during TV-mode focus activation. */
    private val keyListener = View.OnKeyListener { _, _, _ -> pendingFocus }
}
