package app.epg

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.focus.DpadFocusController
import app.ui3.TimeFormatter
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import metrics.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Programme guide: a 270dp channel column, then a time grid at 4dp per minute, with a 28dp ruler
 * header above.
 */
class EpgView(context: Context) : FrameLayout(context) {

    var onTune: (MediaRef, Boolean) -> Unit = { _, _ -> }
    var onLong: (MediaRef) -> Unit = {}
    var onOpenViewer: (MediaRef) -> Unit = {}
    var onFocusLeft: () -> Boolean = { false }
    var onNeedEpg: (Long) -> Unit = {}
    var onRowFocused: (String?) -> Unit = {}
    var onNeedEpgAll: (Long) -> Unit = {}
    val visibleIds = HashSet<Long>()
    val requestedIds = HashSet<Long>()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow(); handler.post(refreshTask)
    }
    override fun onDetachedFromWindow() {
        // Callbacks are removed before super, so no queued refresh runs after the view leaves the
        // window.
        handler.removeCallbacks(refreshTask); super.onDetachedFromWindow()
    }

    var onProgrammePast: (EpgRow, Programme) -> Unit = { _, _ -> }
    var onProgrammeFuture: (EpgRow, Programme) -> Unit = { _, _ -> }

    val density  = resources.displayMetrics.density
    var textColor     = 0xFF2563EB.toInt()
    var nowLineColor  = 0xFF22D3EE.toInt()
    var blockAlpha    = 255  // block transparency 0-255

    var rows: List<EpgRow> = emptyList()
    var showProgress = true   // show progress bar on current item
    var showIcons    = true   // show programme icons
    var showBadges   = true   // show badges
    var showNumbers  = true   // show channel numbers
    var showLogos    = true   // show channel logos
    var accentColor   = 0xFF2563EB.toInt()  // playing-row tint
    var loadedTime = 0L       // time the rows were loaded for
    var gridStart = 0L        // left edge time shown in grid

    var nowMillis = 0L        // time cursor of the grid
    private var playingKey: String? = null
    var refreshCount = 0
    var resumeKey: String?    = null  // focus row to restore
    private val handler = Handler(Looper.getMainLooper())
    private val refreshTask: Runnable = Runnable { refresh(); handler.postDelayed(refreshTask, 60_000L) }

    val timeLabel = TextView(context).apply {
        setTextColor(textColor); textSize = 12f
        setTypeface(typeface, Typeface.BOLD); gravity = Gravity.CENTER_VERTICAL
        setPadding(dpToPx(12), 0, 0, 0)
    }
    private val timeRuler = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    val rowList = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        layoutParams  = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        setHasFixedSize(true); setItemViewCacheSize(12)
        itemAnimator  = null
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        isFocusable = false
    }

    val adapter = ChannelListAdapter(this)
    val rowListNav = DpadFocusController(rowList,
        onSelected = {},
    )
    private val noProgrammeText = context.getString(R.string.no_programme)
    private val loadingText = context.getString(R.string.loading)
    val nowLine = View(context).apply {
        setBackgroundColor(nowLineColor); isFocusable = false; isClickable = false
    }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(28))
                // This 270dp width must match the now-line leftMargin and the column subtracted in
                // getVisibleMinutes.
                addView(timeLabel, LinearLayout.LayoutParams(dpToPx(270), LinearLayout.LayoutParams.MATCH_PARENT))
                addView(timeRuler, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            })
            addView(rowList)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        rowList.adapter = adapter
        addView(nowLine, LayoutParams(dpToPx(2), LayoutParams.MATCH_PARENT).apply {
            // The margins skip the channel column and the 28dp header, so translationX 0 marks
            // gridStart.
            leftMargin = dpToPx(270); topMargin = dpToPx(28)
        })
        clipChildren = true

    }

    private fun buildTimeRuler() {
        timeRuler.removeAllViews()
        // Each slot is 30 min at 4dp/min = 120dp; integer division drops a trailing partial slot.
        val slots = getVisibleMinutes() / 30
        for (i in 0 until slots) {
            val t = gridStart + i * 30 * 60_000L
            timeRuler.addView(TextView(context).apply {
                text = TimeFormatter.formatTime(t)
                setTextColor(0x99FFFFFF.toInt()); textSize = 11f
                setPadding(dpToPx(4), 0, 0, 0); gravity = Gravity.CENTER_VERTICAL
            }, LinearLayout.LayoutParams(dpToPx(120), LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    fun dpToPx(dp: Int) = (dp * density).toInt()

    /**
     * Scroll so the focused row is visible and request focus.
     * One post lets RecyclerView attach the child before it is focused.
     */
    fun scrollToAnchor(thenRun: (() -> Unit)? = null) {
        if (rows.isEmpty()) { thenRun?.invoke(); return }
        // A restorable resumeKey beats the playing row; if neither is found, row 0 is used.
        val restoreIdx = resumeKey?.let { key -> rows.indexOfFirst { it.ref.key == key } } ?: -1
        val rawTarget  = if (restoreIdx >= 0) restoreIdx
                         else rows.indexOfFirst { it.ref.key == playingKey}.coerceAtLeast(0)
        val targetPos  = rawTarget
        Logger.log("focus", "anchor -> row $targetPos/${rows.size} (instant)")

        // Instant scroll (not smooth) so the target view exists right away, then focus it.
        val scrollTo = rowListNav.getNearestPosition(targetPos)
        rowList.scrollToPosition(scrollTo)

        // The post lets the scrolled-to child attach before it is focused; thenRun runs even if no
        // view is found.
        rowList.post { 
            rowList.layoutManager?.findViewByPosition(scrollTo)?.requestFocus()
            thenRun?.invoke() 
        }
    }

    /**
     * Request EPG data for a row's streamId when its programmes
     * do not cover the visible range.
     */
    fun requestEpgIfNeeded(item: EpgRow) {
        // Rows without a positive streamId never trigger a request.
        if (item.streamId <= 0) return
        val lastProgStop = item.programmes.lastOrNull()?.stopMs ?: 0L
        // With no programmes, stop is 0 and start is Long.MAX_VALUE, so an empty row always needs
        // data.
        val firstProgStart = item.programmes.firstOrNull()?.startMs ?: Long.MAX_VALUE
        val visibleEnd = nowMillis + getVisibleMinutes() * 60_000L
        val needsEpgForRow = visibleEnd > lastProgStop || nowMillis < firstProgStart

        // requestedIds.add returns false for a repeat, so each stream is requested at most once;
        // this class never clears the set.
        if (needsEpgForRow && requestedIds.add(item.streamId)) onNeedEpgAll(item.streamId)
    }

    /** Refresh the time ruler, the header and the visible rows */
    fun refresh() {
        buildTimeRuler()
        updateHeader()
        refreshCount++
        if (rowList.isComputingLayout) {
            rowList.post {
                rowListNav.notifyVisibleChanged(adapter, "window")
            }
        } else {
            rowListNav.notifyVisibleChanged(adapter, "window")
        }
    }

    /** Scroll to a specific key without full refresh */
    fun scrollToKey(key: String?) {
        val idx = if (key != null) rows.indexOfFirst { it.ref.key == key } else -1
        // A null or unknown key falls back to row 0.
        val target = if (idx >= 0) idx else 0
        if (!rowListNav.infinite) {
            rowList.scrollToPosition(target); return
        }
        val lm = rowList.layoutManager as LinearLayoutManager
        val best = target.coerceAtLeast(0)

        // Already visible: nothing to do
        val first = lm.findFirstVisibleItemPosition(); val last = lm.findLastVisibleItemPosition()
        if (first != -1) {
            var visible = false
            // In infinite mode layout positions are not row indices, so each is mapped back with
            // toItemIndex before comparing.
            for (pos in (first..last)) if (rowListNav.toItemIndex(pos) == best) { visible = true; break }
            if (visible) return
        }
        lm.scrollToPositionWithOffset(rowListNav.clampPosition(best), 0)
    }

    /** Update visual flags and only rebind rows when something actually changed. */
    fun setDisplayFlags(progress: Boolean, icons: Boolean, badges: Boolean) {
        // Unchanged flags return early, avoiding a rebind of every visible row.
        if (progress == showProgress && icons == showIcons && badges == showBadges) return
        showProgress = progress
        showIcons    = icons
        showBadges   = badges
        refreshCount++
        if (rowList.isComputingLayout) {
            rowList.post {
                rowListNav.notifyVisibleChanged(adapter, null)
            }
        } else {
                rowListNav.notifyVisibleChanged(adapter, null)
        }
    }

    /** Channel numbers, logos and the progress bar as the live screen's settings have them; rebinds the rows. */
    fun setDisplayOptions(numbers: Boolean, logos: Boolean, progress: Boolean) {
        showNumbers = numbers
        showLogos = logos
        showProgress = progress
        refreshCount++
        rowListNav.notifyVisibleChanged(adapter, null)
    }

    /** Scrolls to [key]'s row and focuses it; a null or unknown key only scrolls back to row 0. */
    fun focusKey(key: String?) {
        scrollToKey(key)
        val idx = if (key != null) rows.indexOfFirst { it.ref.key == key } else -1
        if (idx < 0) return
        // While a row of another list holds focus (the categories being browsed), the grid only scrolls.
        val focused = rootView.findFocus()
        if (focused != null && !hasFocus() && focused.parent is RecyclerView) return
        rowList.post { rowList.layoutManager?.findViewByPosition(rowListNav.getNearestPosition(idx))?.requestFocus() }
    }

    fun setRows(newRows: List<EpgRow>, time: Long, key: String?, preserveFocus: Boolean = false) {
        // This is an identity check: an equal but new list takes the full reload path.
        if (newRows === rows && time == loadedTime) {
            // Same list — just update playing indicator
            if (key != playingKey) setPlayingKey(key)
            return
        }
        rows = newRows; loadedTime = time; playingKey = key
        gridStart = time; nowMillis = AppSettings2.currentTimeMs()
        buildTimeRuler()
        // Update adapter direct so all rows see new data immediately
        if (rowList.isComputingLayout) {
            rowList.post {
                adapter.items = newRows
                adapter.playingId = key
                rowListNav.setItems(newRows.size, adapter, false)
            }
        } else {
            adapter.items = newRows
            adapter.playingId = key
            rowListNav.setItems(newRows.size, adapter, false)
        }
        updateHeader()
    }

    fun updateHeader() {
        val now = AppSettings2.currentTimeMs()
        timeLabel.text = "${headerDateFormat.format(Date(nowMillis))} · ${TimeFormatter.formatTime(now)}"
        // Position the now-line based on current time vs grid start
        val g = gridStart
        // gridStart 0 means no rows are loaded yet; the now-line keeps its previous state.
        if (g > 0L) {
            val offsetMin = (now - g) / 60_000f
            val inWindow = offsetMin >= 0 && offsetMin <= getVisibleMinutes()
            nowLine.visibility = if (inWindow) View.VISIBLE else View.GONE
            // Example: 45 min after gridStart at density 2 gives 45 * 4 * 2 = 360px.
            nowLine.translationX = offsetMin * 4 * density
        }
    }

    /** Update programmes for a specific stream_id row */
    fun setProgrammes(sid: Long, progs: List<Programme>) {
        // An empty result is ignored, so it cannot wipe programmes already shown.
        if (progs.isEmpty()) return
        val idx = rows.indexOfFirst { it.streamId == sid }
        if (idx < 0) return
        val newRow = rows[idx].copy(programmes = progs)
        // rows becomes a new list, so a later setRows with the old list misses the same-list
        // shortcut.
        rows = rows.toMutableList().also { it[idx] = newRow }
        if (rowList.isComputingLayout) {
            // The row's place is taken again when the post runs: other rows (another category) may stand there by then.
            rowList.post { adapter.items.indexOfFirst { it.streamId == sid }.takeIf { it >= 0 }?.let { adapter.updateItem(it, newRow) } }
        } else {
            adapter.updateItem(idx, newRow)
        }
    }


    /** Visible minutes scaled to available grid space — fits exactly on screen */
    fun getVisibleMinutes(): Int {
        val gridW = width - dpToPx(270) // subtract channel column
        if (gridW <= 0) return 210 // fallback before layout
        val pxPerMin = 4f * density
        // Example: 1920px wide at density 2 gives (1920 - 540) / 8 = 172 minutes, clamped to
        // 60–720.
        return (gridW / pxPerMin).toInt().coerceIn(60, 720)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A width change alters the visible minutes; the post rebuilds the ruler and rebinds the
        // rows' programmes over the new window after the new size settles.
        if (w != oldw) post { refresh() }
    }

    /** Block opacity as a percentage of full opacity, clamped to 10–100% */
    fun setBlockOpacity(rawValue: Int) {
        // Example: raw 50 gives 65%, so alpha 65 * 255 / 100 = 165; raw -5 or lower gives 10%,
        // alpha 25.
        val pct = (rawValue + 15).coerceIn(10, 100)
        blockAlpha = (pct * 255 / 100)
    }
    fun setPlayingKey(key: String?) {
        if (key == playingKey) return
        val old = playingKey
        // Positions are taken before the post, so they index the adapter's items at call time.
        val oldPos = adapter.indexOfId(old)
        val newPos = adapter.indexOfId(key)
        playingKey = key
        adapter.playingId = key
        refreshCount++
        if (rowList.isComputingLayout) {
            rowList.post {
                if (oldPos >= 0) {
                    rowListNav.notifyIndexChanged(adapter, oldPos, "playing")
                }
                if (newPos >= 0) {
                    rowListNav.notifyIndexChanged(adapter, newPos, "playing")
                }
            }
        } else {
            if (oldPos >= 0) {
                rowListNav.notifyIndexChanged(adapter, oldPos, "playing")
            }
            if (newPos >= 0) {
                rowListNav.notifyIndexChanged(adapter, newPos, "playing")
            }
        }
    }
    companion object {
        const val defaultIndex = 0

        /** The header's day: the day the time cursor is on. */
        private val headerDateFormat = SimpleDateFormat("EEE dd.MM", Locale.getDefault())

        /** Move the time cursor by whole days, kept inside the catch-up window */
        @JvmStatic
        fun shiftByDays(days: Int, _this: EpgView, item: EpgRow) {
            val nowAnchor = AppSettings2.currentTimeMs()
            // Days may be negative to move back in time.
            val nextMillis = _this.nowMillis + days * 86_400_000L
            // The window is at least one day on each side of now.
            val catchupWindow = maxOf(AppSettings2.epgRetentionMs, 86_400_000L)
            val catchupFloor = nowAnchor - catchupWindow
            // The cursor is on now while the grid keeps the start its rows were loaded with (now has moved on since).
            val atNow = _this.gridStart == _this.loadedTime
            val safeMillis = when {
                // A step that would cross now in either direction stops exactly on now first.
                !atNow && _this.nowMillis > nowAnchor && nextMillis < nowAnchor -> nowAnchor
                !atNow && _this.nowMillis < nowAnchor && nextMillis > nowAnchor -> nowAnchor
                else -> nextMillis
            }
            // Both cursor limits sit 30 min inside the window edges.
            val oldestGrid = catchupFloor + 30 * 60_000L
            val newestGrid = nowAnchor + catchupWindow - 30 * 60_000L
            _this.nowMillis = safeMillis.coerceIn(oldestGrid, newestGrid)
            _this.gridStart =
                if (_this.nowMillis == nowAnchor) {
                    // Landing on now restores the grid start the rows were loaded with.
                    _this.loadedTime
                } else {
                    // 1800000 ms is 30 min; the cursor is floored to a half-hour boundary.
                    val wanted = (_this.nowMillis / 1800000) * 1800000
                    val minGridStart = (catchupFloor / 1800000) * 1800000
                    val maxGridStart = ((nowAnchor + catchupWindow) / 1800000) * 1800000
                    // The window spans at least 48h and visible minutes are at most 720 (12h), so
                    // lastStart stays above minGridStart.
                    val lastStart = maxGridStart - _this.getVisibleMinutes() * 60_000L
                    wanted.coerceIn(minGridStart, lastStart)
                }
            _this.refresh()
            _this.requestEpgIfNeeded(item)
        }
    }
}
