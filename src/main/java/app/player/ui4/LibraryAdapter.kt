/*
 * Backs two RecyclerViews of the recordings screen from the owner's state. With viewType 0 it
 * shows one card per item of the owner's current tab, and otherwise one label per FilterMode tab.
 * Counts, row contents and click targets are read from owner at call time, so the adapter must be
 * notified after the owner's currentTab or lists change. Cards for recordings, scheduled
 * recordings and reminders carry fixed actions. Download cards carry a progress bar, size and
 * state text, and buttons that depend on the download state. A "progress" payload refreshes a
 * download card without a full rebind.
 */
package app.player.ui4

import android.graphics.Color
import android.graphics.Typeface
import android.content.Context
import android.text.format.Formatter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ActionDispatcher
import app.controls.ControlClickListener
import app.home.KeyHandler
import app.ui.ActionKeyListener
import app.ui.CategoryFocusListener
import app.player.ui.PreferenceAction
import app.util.PlayerUtils
import coil.load
import com.ixtato.player.R
import com.ixtato.player.data.DownloadItem
import com.ixtato.player.data.Recording
import com.ixtato.player.data.Reminder
import com.ixtato.player.data.ScheduledRecording

// viewType 0 lists the items of the current tab, any other value lists the tabs themselves.
class LibraryAdapter(val owner: RecordingsView, val viewType: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The item count follows the list of the owner's current tab at call time; the tab list always
     * has one row per FilterMode entry.
     */
    override fun getItemCount(): Int = when (viewType) {
        0 -> when (owner.currentTab) {
            FilterMode.RECORDINGS  -> owner.libraryItems.size
            FilterMode.SCHEDULED   -> owner.downloadItems.size
            FilterMode.REMINDERS   -> owner.thirdTabItems.size
            FilterMode.DOWNLOADS   -> owner.currentDownloads.size
        }
        else -> FilterMode.entries.size
    }

    /**
     * Branches on the adapter's own viewType field and ignores the parameter, so each adapter
     * instance builds only one kind of row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (this.viewType) {
            0 -> {
                val th = ImageView(owner.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                val tvTitle = TextView(owner.context).apply {
                    setTextColor(Color.WHITE); textSize = 16f; setTypeface(typeface, Typeface.BOLD); maxLines = 1
                }
                val tvInfo = TextView(owner.context).apply {
                    setTextColor(0xCCFFFFFF.toInt()); textSize = 13f; maxLines = 1
                }
                val tvContent = LinearLayout(owner.context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(owner.dpToPx(12), 0, owner.dpToPx(12), 0)
                    addView(tvTitle); addView(tvInfo)
                }
                // The details row is a horizontal bar split between these two views by layout
                // weight. The initial weights of 0 and 1 leave it unfilled, and bindDownload
                // resets them from the progress.
                val detailsView = View(owner.context).apply { setBackgroundColor(owner.accentColor) }
                val emptySpace = View(owner.context).apply { setBackgroundColor(0x33FFFFFF) }
                val detailsRow = LinearLayout(owner.context).apply {
                    // Hidden by default; only bindDownload shows it, and bindItem hides it again
                    // on every bind.
                    orientation = LinearLayout.HORIZONTAL; visibility = View.GONE
                    addView(detailsView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0f))
                    addView(emptySpace, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                }
                tvContent.addView(detailsRow, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, owner.dpToPx(3)
                ).apply { topMargin = owner.dpToPx(6) })
                // Both buttons come from the owner's factory; their labels and listeners are set
                // only at bind time.
                val downloadBtn = owner.createScheduleButton(owner.context)
                val stopBtn = owner.createScheduleButton(owner.context)
                val itemView = LinearLayout(owner.context).apply {
                    orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
                    setPadding(owner.dpToPx(12), owner.dpToPx(10), owner.dpToPx(12), owner.dpToPx(10))
                    // The row itself takes no focus; FOCUS_AFTER_DESCENDANTS lets D-pad focus land
                    // on its buttons instead.
                    background = owner.scrimBackground; isFocusable = false
                    descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { bottomMargin = owner.dpToPx(8) }
                    addView(th, LinearLayout.LayoutParams(owner.dpToPx(56), owner.dpToPx(56)))
                    // The 56dp thumbnail and the buttons keep their own size; the text column's
                    // weight of 1 takes the width that is left.
                    addView(tvContent, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(downloadBtn, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { marginEnd = owner.dpToPx(8) })
                    addView(stopBtn, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
                // Both buttons share one focus listener, and each key listener receives this
                // holder; the stop button's listener also receives the download button.
                DownloadViewHolder(itemView, th, tvTitle, tvInfo, downloadBtn, stopBtn, detailsRow, detailsView, emptySpace).also { h ->
                    CategoryFocusListener(downloadBtn, owner, stopBtn).let { buttonFocus ->
                        downloadBtn.onFocusChangeListener = buttonFocus; stopBtn.onFocusChangeListener = buttonFocus
                    }
                    downloadBtn.setOnKeyListener(ActionKeyListener(owner, 4, h))
                    stopBtn.setOnKeyListener(KeyHandler(h, owner, downloadBtn, 4))
                }
            }
            else -> {
                val tv = TextView(owner.context).apply {
                    textSize = 16f
                    setTextColor(0xDDFFFFFF.toInt())
                    maxLines = 1
                    setPadding(owner.dpToPx(14), owner.dpToPx(13), owner.dpToPx(14), owner.dpToPx(13))
                    // Focusable for D-pad navigation but not in touch mode, so a tap clicks the
                    // tab directly instead of first taking focus.
                    isFocusable = true
                    isFocusableInTouchMode = false
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Pressing left moves focus to the sidebar's view for the recordings tab.
                    nextFocusLeftId = owner.sidebar.getTabId("RECORDINGS")
                }
                TextViewHolder(tv).also { vh ->
                    tv.onFocusChangeListener = CategoryFocusListener(vh, tv, owner as Any?, 6)
                    tv.setOnClickListener(ClickAction(owner, 1))
                    tv.setOnKeyListener(ActionKeyListener(owner, 5, vh))
                }
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> bindItem(holder as DownloadViewHolder, position)
            else -> (holder as TextViewHolder).let { h ->
                val mode = FilterMode.entries[position]
                h.textView.text = owner.context.getString(mode.labelRes)
                // The current tab is drawn bold on the scrim background, and the others get normal
                // type and no background; both are set on each bind because rows are reused.
                val active = mode == owner.currentTab
                h.textView.setTypeface(null, if (active) Typeface.BOLD else Typeface.NORMAL)
                h.textView.background = if (active) owner.scrimBackground else null
            }
        }
    }

    /**
     * A "progress" payload for another tab, or for a position past the end of currentDownloads,
     * falls back to a full bind instead of indexing out of range.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Tab rows ignore payloads: the superclass call falls through to the full two-argument
        // bind.
        when (viewType) {
            0 -> {
                val h = holder as DownloadViewHolder
                // A "progress" payload only refreshes the download row in place.
                if (payloads.contains("progress") && owner.currentTab == FilterMode.DOWNLOADS && position < owner.currentDownloads.size) {
                    bindDownload(h, owner.currentDownloads[position])
                } else {
                    bindItem(h, position)
                }
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun bindItem(q: DownloadViewHolder, i: Int) {
        // Reset first because rows are reused across tabs, and only the downloads branch may show
        // the bar again.
        q.detailsLayout.visibility = View.GONE

        when (owner.currentTab) {
            FilterMode.RECORDINGS -> {
                // Each cast assumes the tab's list holds only that tab's type; any other element
                // throws ClassCastException.
                val item = owner.libraryItems[i] as Recording
                with(q) {
                    titleView.text = item.title
                    // When the id parses as a Long it becomes the start of the range; otherwise
                    // both ends are item.at.
                    subtitleView.text = owner.formatRange(item.id.toLongOrNull() ?: item.at, item.at)
                    val poster = item.icon
                    // Clearing the tag makes a later bindDownload of this reused row reload its
                    // image instead of trusting a stale tag.
                    thumbnail.tag = null
                    if (poster.isNullOrBlank()) thumbnail.setImageDrawable(null)
                    else thumbnail.load(poster) { PlayerUtils.configureThumbnail(this) }
                    owner.showText(dateView, owner.context.getString(R.string.btn_play))
                    owner.showText(statusView, owner.context.getString(R.string.btn_schedule))
                    // Listeners are replaced on every bind, so a reused row never acts on an item
                    // from an earlier bind.
                    dateView.setOnClickListener { owner.watchItem(item) }
                    statusView.setOnClickListener { owner.showScheduleDialog(item) }
                }
            }
            FilterMode.SCHEDULED -> {
                val item = owner.downloadItems[i] as ScheduledRecording
                with(q) {
                    titleView.text = item.title
                    // The end is the start plus the duration in milliseconds; e.g. durationMin 90
                    // adds 5,400,000.
                    subtitleView.text = owner.formatRange(item.startAt, item.startAt + item.durationMin * 60_000L)
                    val poster = item.icon
                    thumbnail.tag = null
                    if (poster.isNullOrBlank()) thumbnail.setImageDrawable(null)
                    else thumbnail.load(poster) { PlayerUtils.configureThumbnail(this) }
                    owner.showText(dateView, owner.context.getString(R.string.btn_cancel))
                    // Only one action applies here, so the second button is hidden and its
                    // listener cleared.
                    statusView.visibility = View.GONE
                    dateView.setOnClickListener { owner.editScheduled(item) }
                    statusView.setOnClickListener(null)
                }
            }
            FilterMode.REMINDERS -> {
                val item = owner.thirdTabItems[i] as Reminder
                with(q) {
                    titleView.text = item.programmeTitle
                    // A reminder has a single instant, so both ends of the range are startAt.
                    subtitleView.text = item.channelTitle + " · " + owner.formatRange(item.startAt, item.startAt)
                    val poster = item.icon
                    thumbnail.tag = null
                    if (poster.isNullOrBlank()) thumbnail.setImageDrawable(null)
                    else thumbnail.load(poster) { PlayerUtils.configureThumbnail(this) }
                    owner.showText(dateView, owner.context.getString(R.string.btn_cancel))
                    statusView.visibility = View.GONE
                    dateView.setOnClickListener { owner.editReminder(item) }
                    statusView.setOnClickListener(null)
                }
            }
            FilterMode.DOWNLOADS -> {
                // Downloads go through bindDownload, the same method the progress-payload path
                // uses, so both render a card the same way.
                bindDownload(q, owner.currentDownloads[i])
            }
        }
    }

    private fun bindDownload(q: DownloadViewHolder, t: DownloadItem) {
        q.titleView.text = downloadTitle(t)
        q.subtitleView.text = listOf(sizeText(owner.context, t), statusText(owner.context, t)).joinToString(" · ")

        // Episodes show their still when one is set, everything else the poster.
        val poster = if (t.kind == "episode" && !t.still.isNullOrBlank()) t.still else t.poster
        with(q.thumbnail) {
            // The tag remembers the last loaded poster, so progress updates do not restart the
            // image load; a blank poster clears the image on every bind.
            if (tag != poster || poster.isNullOrBlank()) { tag = poster; if (poster.isNullOrBlank()) setImageDrawable(null) else load(poster) }
        }

        // A paused download shows the bar only once its total size is known; a running one always
        // shows it.
        val showBars = t.state == "running" || (t.state == "paused" && t.size > 0)
        q.detailsLayout.visibility = if (showBars) View.VISIBLE else View.GONE
        // The weights split the bar, e.g. progress 0.25 gives weights 0.25 and 0.75 and fills a
        // quarter of it; requestLayout makes the new weights take effect.
        if (showBars) {
            (q.primaryAction.layoutParams as LinearLayout.LayoutParams).weight = t.progress
            (q.secondaryAction.layoutParams as LinearLayout.LayoutParams).weight = 1f - t.progress
            q.detailsLayout.requestLayout()
        }

        q.dateView.apply {
            // The first match wins: a done download plays, a paused or failed one resumes
            // (labelled retry when failed), a queued or running one pauses, and any other state
            // hides the button.
            val primary = when {
                t.state == "done" -> owner.context.getString(R.string.btn_play) to ActionDispatcher(owner, 9, t)
                canResume(t) -> (if (t.state == "failed") owner.context.getString(R.string.retry) else owner.context.getString(R.string._continue)) to PreferenceAction(t, 2)
                canPause(t) && !(t.state == "paused" && t.reason == "watching") -> owner.context.getString(R.string.btn_pause) to PreferenceAction(t, 3)
                else -> null
            }
            // The whole label-and-action pair is handed to the click listener.
            if (primary != null) { owner.showText(this, primary.first); setOnClickListener(ControlClickListener(7, primary))
            } else { visibility = View.GONE; setOnClickListener(null) }
        }

        // Done or failed downloads get an edit button, and every other state gets a stop button;
        // both pass the item to the same listener type.
        val secondaryLabel = owner.context.getString(if (t.state == "done" || t.state == "failed") R.string.edit else R.string.btn_stop)
        q.statusView.apply { owner.showText(this, secondaryLabel); setOnClickListener(ControlClickListener(8, t)) }
    }

    /** An episode shows its series and number before its title. */
    private fun downloadTitle(t: DownloadItem): String =
        if (t.kind == "episode" && !t.seriesName.isNullOrBlank()) {
            "${t.seriesName} S${t.season}E${t.episode}" + (t.episodeTitle?.takeIf { it.isNotBlank() }?.let { " · $it" } ?: "")
        } else {
            // Non-episodes, and episodes without a series name, use the plain title. The episode
            // branch turns series Show, season 2, episode 5 and episode title Pilot into "Show
            // S2E5 · Pilot", and it drops the suffix when the episode title is blank.
            t.title
        }

    /** Bytes so far, and of how many once the size is known. */
    private fun sizeText(context: Context, t: DownloadItem): String =
        if (t.size > 0) Formatter.formatShortFileSize(context, t.done) + " / " + Formatter.formatShortFileSize(context, t.size)
        else Formatter.formatShortFileSize(context, t.done)

    /**
     * The running text includes the progress as a truncated percentage, e.g. 0.427 gives 42; any
     * unlisted state, queued included, reads as queued.
     */
    private fun statusText(context: Context, t: DownloadItem): String = when (t.state) {
        "running" -> context.getString(R.string.download_state_running, (t.progress * 100).toInt())
        "paused" -> context.getString(R.string.download_state_paused)
        "failed" -> context.getString(R.string.download_state_failed)
        "done" -> context.getString(R.string.download_state_done)
        else -> context.getString(R.string.download_state_queued)
    }

    /** A paused or failed download can go on (or retry). */
    private fun canResume(t: DownloadItem): Boolean = t.state == "paused" || t.state == "failed"

    /** A waiting or running download can be paused. */
    private fun canPause(t: DownloadItem): Boolean = t.state == "queued" || t.state == "running"
}
