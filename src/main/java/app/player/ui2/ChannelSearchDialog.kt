/*
 * Builds a fullscreen dialog that searches guide entries: typing runs a debounced search through
 * the client, and the hits appear as rows under section headers in a scrolling list. The init
 * block builds the whole view tree and wires the listeners, and show() opens the dialog and starts
 * following the reminder set. search, LoadChannelsSuspend and LaunchQueueSuspend all end in
 * refreshList, which rebuilds every row from results and selected while keeping focus on the same
 * programme. Dismissal cancels the shared coroutine scope, then calls onCancel.
 */
package app.player.ui2

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.GuideHit
import com.ixtato.player.data.GuideResults
import com.ixtato.player.data.Reminder
import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.StreamListRepository
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The view tree is built once in init; nothing is on screen until show(), and a null onClear hides
 * the clear button.
 */
class ChannelSearchDialog(
    val context: Context,
    val client: XtreamCatalogRepository,
    val accentColor: Int,
    val onPick: (List<StreamItem>, Int) -> Unit,
    @JvmField
    val onClear: (() -> Unit)?,
    val onCancel: () -> Unit
) {
    /**
     * Main.immediate runs launched work on the main thread so it can touch views directly;
     * SupervisorJob keeps one failed child from cancelling the others. Once the scope is cancelled
     * on dismiss, later launches in it never run.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    val density = context.resources.displayMetrics.density
    /**
     * The pending debounced search; search cancels it before starting another, so at most one is
     * live.
     */
    var job: Job? = null

    val dialog: Dialog
    @JvmField
    val searchInput: EditText
    val listContainer: LinearLayout
    val emptyText: TextView
    val clearButton: ImageView

    /**
     * Replaced whole on each search; while it is empty, reminder updates skip rebuilding the list.
     */
    var results: GuideResults = GuideResults()
    /**
     * The latest reminder set from the flow, checked against each row in the reminder sections.
     */
    var selected: List<Reminder> = emptyList()

    /**
     * Truncates to whole pixels: at density 2.75, dp(10) is 27.
     */
    fun dp(v: Int) = (v * density).toInt()

    /**
     * Section headers are not focusable, so this lands on the first row; with no rows the focus
     * returns to the input.
     */
    fun focusFirstItem() {
        val first = (0 until listContainer.childCount)
            .map { listContainer.getChildAt(it) }
            .firstOrNull { it.isFocusable }
        if (first != null) first.requestFocus()
        else searchInput.requestFocus()
    }

    /**
     * Focused views get a plain accent fill; unfocused ones get the dark fill plus a thin
     * translucent stroke.
     */
    fun createBackground(isFocused: Boolean) = GradientDrawable().apply {
        cornerRadius = dp(10).toFloat()
        if (isFocused) {
            setColor(accentColor)
        } else {
            setColor(0xFF1B2F49.toInt())
            setStroke(dp(1), 0x22FFFFFF.toInt())
        }
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    /**
     * The focused row's tag is read before removeAllViews, because removing the views drops the
     * focus.
     */
    fun refreshList() {
        val prevTag = listContainer.findFocus()?.tag as? String
        listContainer.removeAllViews()

        // One timestamp for all three sections, so every time range is formatted against the same
        // instant.
        val guideTs = AppSettings2.currentTimeMs()
        // Only this section passes false, giving its rows a play marker and no reminder check.
        addSection(this, guideTs, context.getString(R.string.epg_section_now), results.onNow, false)
        addSection(this, guideTs, context.getString(R.string.epg_search_laterThisAfternoonTitle), results.later, true)
        addSection(this, guideTs, context.getString(R.string.epg_search_laterTodayTitle), results.tomorrow, true)

        // If no rebuilt row has the same tag, for example because that programme left the results,
        // focus is not moved anywhere.
        if (prevTag != null) {
            val focused = (0 until listContainer.childCount)
                .map { listContainer.getChildAt(it) }
                .firstOrNull { it.tag == prevTag }
            focused?.requestFocus()
        }
    }

    init {


        // Search input.
        searchInput = EditText(context).apply {
            hint = context.getString(R.string.epg_search_hint)
            setHintTextColor(0x80FFFFFF.toInt())
            setTextColor(0xFFFFFFFF.toInt())
            textSize = 16f
            maxLines = 1
            setSingleLine(true)
            imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
            background = GradientDrawable().apply {
                cornerRadius = dp(12).toFloat()
                setColor(0xFF1B2F49.toInt())
                setStroke(dp(1), 0x33FFFFFF)
            }
            setPadding(dp(18), dp(13), dp(18), dp(13))
        }

        // Clear (X) button.
        clearButton = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.ic_close)
            scaleType = ImageView.ScaleType.CENTER
            contentDescription = context.getString(R.string.epg_search_clearCD)
            isFocusable = true
            isFocusableInTouchMode = false
            background = createBackground(false)
            setOnFocusChangeListener(BackgroundFocusListener(this@ChannelSearchDialog, 0))
            setOnClickListener { onClear?.invoke() }
            visibility = if (onClear != null) View.VISIBLE else View.GONE
        }

        // Empty state text (no results for the typed query).
        emptyText = TextView(context).apply {
            setTextColor(0xCCFFFFFF.toInt())
            textSize = 14f
            setPadding(dp(2), dp(10), dp(2), dp(6))
            text = context.getString(R.string.epg_search_empty)
        }

        listContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        // A fullscreen, untitled theme lets the content fill the whole screen.
        dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        // The content: the input with the close button beside it, the status line, then the scrolling sections.
        val top = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(searchInput, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(clearButton, LinearLayout.LayoutParams(dp(48), dp(48)).apply { leftMargin = dp(12) })
        }
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFF0E1A2B.toInt())
            setPadding(dp(48), dp(27), dp(48), dp(27))
            addView(top)
            addView(emptyText)
            // Zero height with weight 1 lets the scroll view take all the height left below the
            // input and the status line.
            addView(ScrollView(context).apply { addView(listContainer) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // The typing is app/ui/SearchTextWatcher type 1 (out: its other types need members of other versions of the
        // settings and search screens): each change cancels the running search and starts the debounced one.
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = search(s?.toString()?.trim() ?: "")
        })
        // The IME's search action does what EditorActionHandler mode 0 does (that class needs a settings member
        // of another version).
        searchInput.setOnEditorActionListener { _, _, _ -> hideKeyboard(); focusFirstItem(); true }
        searchInput.setOnKeyListener(KeyNavigationListener2(this, 0))
        clearButton.setOnKeyListener(KeyNavigationListener2(this, 1))
        dialog.setOnKeyListener(DialogBackKeyListener(this))
        // Closing ends the dialog's work and hands back to the caller (DismissListener mode 0).
        dialog.setOnDismissListener { scope.cancel(); onCancel() }
    }

    /** Fewer than two characters clear the sections and show the hint; more start the search 300 ms later. */
    fun search(query: String) {
        // Cancelling first means a search still in its 300 ms delay never runs. Typing "ne" and
        // then "new" quickly therefore loads only "new".
        job?.cancel()
        emptyText.visibility = View.VISIBLE
        // Queries of one character or none are not searched; the old rows are cleared at once.
        if (query.length < 2) {
            results = GuideResults()
            refreshList()
            emptyText.text = context.getString(R.string.live_search_hint)
        } else {
            emptyText.text = context.getString(R.string.live_searching)
            // The job is kept so the next keystroke can cancel it.
            job = scope.launch { LoadChannelsSuspend(query) }
        }
    }

    /** Shows the dialog with the focus in the input; the reminders mark the later rows while it is open. */
    fun show() {
        // The collector lives as long as the scope, so each call to show adds another one.
        scope.launch { LaunchQueueSuspend() }
        dialog.show()
        searchInput.requestFocus()
    }

    companion object {
        /**
         * The dialog is passed in explicitly. An empty list adds nothing, not even the header. z
         * marks a section of later programmes that shows reminder state.
         */
        fun addSection(d_: ChannelSearchDialog, l: Long, s: String?, list: List<GuideHit>, z: Boolean) {
            if (list.isEmpty()) return
            val l1 = d_.listContainer
            val a1 = d_.context
            l1.addView(TextView(a1).apply {
                text = s
                setTextColor(0xDDFFFFFF.toInt())
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
                setPadding(d_.dp(2), d_.dp(12), 0, d_.dp(6))
            })
            for (x2_ in list) {
                val l2 = d_.listContainer
                // Reminder matching runs only for later sections; rows in the now section always
                // get 0.
                val i: Int = if (z) {
                    if (StreamListRepository.hasReminderMatch(d_.selected, x2_)) 1 else 0
                } else 0
                l2.addView(LinearLayout(a1).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(d_.dp(12), d_.dp(8), d_.dp(12), d_.dp(8))
                    isFocusable = true
                    isFocusableInTouchMode = false
                    // The default focus highlight exists only from API 26; turning it off leaves
                    // the background swap as the only focus cue.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        defaultFocusHighlightEnabled = false
                    }
                    background = d_.createBackground(false)
                    // The tag combines the section letter, the channel key and the start time, so
                    // refreshList can find the same programme in the same section after a rebuild.
                    tag = "${if (z) "l" else "n"}|${x2_.channel.key}@${x2_.startMs}"
                    setOnFocusChangeListener(BackgroundFocusListener(d_, 1))
                    addView(ImageView(a1).apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        val logo = x2_.channel.icon
                        // Coil loads the channel icon asynchronously straight into this view;
                        // crossfade 0 shows it without a fade.
                        val loader = Coil.imageLoader(context)
                        val request = ImageRequest.Builder(context)
                            .data(logo)
                            .target(this)
                            .crossfade(0)
                            .build()
                        loader.enqueue(request)
                    }, LinearLayout.LayoutParams(d_.dp(64), d_.dp(38)).apply { rightMargin = d_.dp(14) })
                    addView(LinearLayout(a1).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(TextView(a1).apply {
                            text = x2_.title
                            setTextColor(0xFFFFFFFF.toInt())
                            textSize = 15f
                            maxLines = 1
                            setTypeface(typeface, Typeface.BOLD)
                        })
                        addView(TextView(a1).apply {
                            text = "${StreamListRepository.formatTimeRange(x2_, l)} · ${x2_.channel.title}"
                            setTextColor(0xAAFFFFFF.toInt())
                            textSize = 13f
                            maxLines = 1
                        })
                    }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                    addView(TextView(a1).apply {
                        // Now rows show a play marker. Later rows show an alarm icon, plus the
                        // active-badge text when a reminder matches.
                        text =  if (!z) "▶" else {
                            if (i != 0) "⏰ ${context.getString(R.string.epg_search_reminderActiveBadge)}" else "⏰"
                        }
                        // Only a later row without a matching reminder is dimmed; every other row
                        // stays full white.
                        setTextColor(if (i != 0) 0xFFFFFFFF.toInt() else if (z) 0x88FFFFFF.toInt() else 0xFFFFFFFF.toInt())
                        textSize = 14f
                    })
                    setOnClickListener(ClickActionListener(0, d_, x2_, z))
                }, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = d_.dp(4) })
            }
        }
    }
}
