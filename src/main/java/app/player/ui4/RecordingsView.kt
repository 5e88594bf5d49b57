/*
 * Builds the recordings screen as a horizontal row of three parts: the sidebar, a tab list, and a
 * right column holding a header with a schedule button over a content list with an empty-state
 * label on top. The selected tab (currentTab) decides which of the four item lists updateContent
 * counts, which empty message it shows and which header it writes. Both adapters receive this view
 * and read their data from it. Two coroutines start at the end of construction on a main-thread
 * scope that lives until release cancels it.
 */
package app.player.ui4

import android.app.AlertDialog
import android.content.Context
import android.text.format.Formatter
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.focus.SidebarView
import app.player.ui2.RowKeyListener
import app.ui.MultiFocusListener
import app.ui3.TimeFormatter
import app.ui.ActionClickListener
import com.ixtato.player.R
import com.ixtato.player.data.DownloadItem
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.Recording
import com.ixtato.player.data.Reminder
import com.ixtato.player.data.ScheduledRecording
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RecordingsView(
    context: Context,
    val themeColor: Int,
    @JvmField
    val onPlay: (Any?) -> Unit,
    val onSelectTab: (Any?) -> Unit
) : LinearLayout(context) {

    val density: Float = context.resources.displayMetrics.density
    @JvmField
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    @JvmField
    val sidebar: SidebarView = SidebarView(context, themeColor = themeColor, screenTitle = "RECORDINGS", onSelectTab = onSelectTab, onBack = { requestScheduleFocus() })

    @JvmField
    var currentTab: FilterMode = FilterMode.RECORDINGS

    val tabList: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        setBackgroundColor(-15589581)
        descendantFocusability = 262144
        setFocusable(false)
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        itemAnimator = null
        setHasFixedSize(true)
        setItemViewCacheSize(4)
    }

    @JvmField
    val contentList: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        setBackgroundColor(-15787219)
        itemAnimator = null
        setHasFixedSize(true)
        setItemViewCacheSize(16)
    }

    @JvmField
    val contentAdapter: LibraryAdapter = LibraryAdapter(this, 0)

    val emptyText: TextView = TextView(context).apply {
        setTextColor(-1711276033)
        textSize = 16f
        gravity = 17
        setPadding(0, dpToPx(60), 0, 0)
    }

    @JvmField
    var libraryItems: List<Any> = emptyList()
    @JvmField
    var downloadItems: List<Any> = emptyList()
    @JvmField
    var thirdTabItems: List<Any> = emptyList()
    @JvmField
    var currentDownloads: List<DownloadItem> = emptyList()

    val accentColor: Int get() = themeColor

    val cardBackground: GradientDrawable = GradientDrawable().apply {
        cornerRadius = dpToPx(10).toFloat()
        setColor(themeColor)
    }

    val scrimBackground: GradientDrawable = GradientDrawable().apply {
        cornerRadius = dpToPx(10).toFloat()
        setColor(855638016)
    }

    val tabSelectedBackground: GradientDrawable = GradientDrawable().apply {
        cornerRadius = dpToPx(8).toFloat()
        setColor(themeColor)
        setStroke(dpToPx(2), -1)
    }

    val buttonBackground: GradientDrawable = GradientDrawable().apply {
        cornerRadius = dpToPx(8).toFloat()
        setColor(857419593)
        setStroke(dpToPx(1), 1157627903)
    }

    /**
     * Assigned in init, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var headerTitle: TextView
    lateinit var scheduleBtn: TextView

    init {
        setOrientation(0)
        setBackgroundColor(-15787219)
        addView(sidebar, LayoutParams(dpToPx(220), -1))
        addView(tabList, LayoutParams(dpToPx(220), -1))
        tabList.setAdapter(LibraryAdapter(this, 1))

        val rightSide = LinearLayout(context).apply {
            setOrientation(1)
            setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20))
        }
        // Width 0 with weight 1 gives this column whatever is left after the two 220dp columns.
        addView(rightSide, LayoutParams(0, -1, 1f))

        val headerRow = LinearLayout(context).apply {
            setOrientation(0)
            gravity = 16
        }
        headerTitle = TextView(context).apply {
            setText(context.getString(2131559086))
            setTextColor(-1)
            textSize = 22f
            setTypeface(getTypeface(), 1)
            setMaxLines(1)
        }
        headerRow.addView(headerTitle, LayoutParams(0, -2, 1f))

        scheduleBtn = createScheduleButton(context).apply {
            setText(context.getString(2131559081))
            setOnClickListener(ClickAction(this@RecordingsView, 0))
            setOnKeyListener(RowKeyListener(1, this@RecordingsView))
        }
        headerRow.addView(scheduleBtn)

        rightSide.addView(headerRow, LayoutParams(-1, -2).also { it.bottomMargin = dpToPx(12) })

        val contentFrame = FrameLayout(context)
        contentFrame.addView(contentList, FrameLayout.LayoutParams(-1, -1))
        // emptyText is added after contentList, so the frame draws it on top of the list.
        contentFrame.addView(emptyText, FrameLayout.LayoutParams(-1, -1))
        rightSide.addView(contentFrame, LayoutParams(-1, 0, 1f))

        contentList.setAdapter(contentAdapter)

        // These start last because, under Main.immediate on the main thread, each runs at once up
        // to its first suspension. By then every view and adapter is already built.
        scope.launch { combineFlows() }
        scope.launch { observeQueue() }
    }

    val dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    fun dpToPx(dp: Int): Int {
        // Truncates rather than rounds. For example, 10dp at density 2.625 gives 26.25, which
        // becomes 26.
        return (dp * density).toInt()
    }

    fun requestScheduleFocus() {
        scheduleBtn.requestFocus()
    }

    fun updateTabSelection() {
        val index = currentTab.ordinal
        tabList.smoothScrollToPosition(index)
        // Posted so the focus request runs after the scroll has laid out the row. If that row has
        // no holder yet, the lookup returns null and focus stays where it was.
        tabList.post { tabList.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
    }

    fun createScheduleButton(context: Context): TextView {
        return TextView(context).apply {
            setTextColor(-1)
            textSize = 13f
            setTypeface(getTypeface(), 1)
            setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8))
            isFocusable = true
            setFocusableInTouchMode(false)
            background = buttonBackground
            onFocusChangeListener = MultiFocusListener(this, this@RecordingsView, 3)
        }
    }

    /**
     * Recomputes the empty-state text, the header and the button visibility from currentTab and
     * the list sizes, then tells contentAdapter to rebind.
     */
    fun updateContent() {
        val emptyText2: String
        val count: Int = when (currentTab.ordinal) {
            0 -> libraryItems.size
            1 -> downloadItems.size
            2 -> thirdTabItems.size
            3 -> currentDownloads.size
            else -> throw NoWhenBranchMatchedException()
        }
        val isDownloads = currentTab == FilterMode.DOWNLOADS
        scheduleBtn.setVisibility(if (isDownloads) 8 else 0)
        headerTitle.setText(if (isDownloads) {
            val baseTitle = context.getString(2131558520)
            // Free space on the download volume, 0 if it can't be read
            val freeSpace = runCatching {
                val dir = DownloadManager.downloadDir
                // mkdirs first, because File.usableSpace reports 0 for a path that does not exist.
                dir.mkdirs()
                dir.usableSpace
            }.getOrDefault(0L)
            val spaceText = context.getString(2131558532, Formatter.formatFileSize(context, freeSpace))
            "$baseTitle · $spaceText"
        } else {
            context.getString(2131559086)
        })

        // The message is looked up only when the active list is empty; otherwise the label gets an
        // empty string.
        emptyText2 = if (count == 0) {
            val emptyResId = when (currentTab.ordinal) {
                0 -> 2131559076
                1 -> 2131559078
                2 -> 2131559077
                3 -> 2131558521
                else -> throw NoWhenBranchMatchedException()
            }
            context.getString(emptyResId)
        } else ""

        emptyText.text = emptyText2
        emptyText.setVisibility(if (count == 0) 0 else 8)

        // Adapter can't be notified while the list is laying out
        if (contentList.isComputingLayout) {
            // The posted notify runs on a later pass of the main loop and rebinds from whatever
            // the lists hold at that time.
            contentList.post { contentAdapter.notifyDataSetChanged() }
        } else {
            contentAdapter.notifyDataSetChanged()
        }
    }

    fun showToast(message: String) {
        Toast.makeText(context, message, 0).show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the request runs after attachment finishes and the sidebar can actually take
        // focus.
        post { sidebar.requestFocus() }
    }

    fun formatRange(startTime: Long, endTime: Long): String {
        var text = dateFormat.format(Date(startTime))
        if (endTime > startTime) {
            val endText = TimeFormatter.formatTime(endTime)
            // Minutes use integer division. Start 10:00 and end 11:30:30 give 90 min. When end is
            // not after start, only the start date and time are returned.
            text = "$text–$endText · ${(endTime - startTime) / 60000L} min"
        }
        return text
    }

    fun showText(label: TextView, text: String) {
        label.text = text
        label.setVisibility(0)
    }

    /** Focuses the filter tab of the current tab. */
    fun focusFilters() = updateTabSelection()

    /** Focuses the first row of the content list (the list itself when it has none). */
    fun focusActiveList() {
        contentList.scrollToPosition(0)
        // Posted so the RunnableAction runs after the scroll to row 0 has been laid out.
        contentList.post(RunnableAction(this, 1))
    }

    /** Switches to the downloads tab. */
    fun showDownloads() {
        currentTab = FilterMode.DOWNLOADS
        // The whole tab adapter is refreshed so each row can rebind against the new currentTab
        // before content and focus are updated.
        tabList.adapter?.notifyDataSetChanged()
        updateContent()
        updateTabSelection()
    }

    /** Plays a finished recording's file. */
    fun watchItem(item: Recording) {
        // Goes through the same EpisodeClickListener path as a row click, with contentList passed
        // as the clicked view.
        EpisodeClickListener(this, item, 0).onClick(contentList)
    }

    /** A finished recording's actions: delete it. */
    fun showScheduleDialog(item: Recording) {
        AlertDialog.Builder(context)
            .setTitle(item.title)
            .setItems(arrayOf(context.getString(R.string.btn_delete))) { _, _ -> EpisodeClickListener(this, item, 1).onClick(contentList) }
            .show()
    }

    /** Cancels a scheduled recording and its alarm. */
    fun editScheduled(item: ScheduledRecording) {
        // Runs ActionClickListener code 6 directly with contentList as the clicked view, without
        // any row being involved.
        ActionClickListener(this, 6, item).onClick(contentList)
    }

    /** Cancels a reminder and its alarm. */
    fun editReminder(item: Reminder) {
        ActionClickListener(this, 5, item).onClick(contentList)
    }

    /** Stops the collectors; the host calls it when the screen goes away. */
    fun release() {
        // After cancel, later scope.launch calls start nothing, so this view cannot restart its
        // collectors once released.
        scope.cancel()
    }
}
