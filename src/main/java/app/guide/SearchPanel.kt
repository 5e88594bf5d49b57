/*
 * Builds a TV search screen in code. A sidebar sits on the left; on the right are a query field
 * with an optional voice button, a status line, a suggestions list and six result rows in a scroll
 * view. Typing goes through onQueryChanged, which clears the rows below two characters or launches
 * LoadRailsCoroutine. Submitting or picking a suggestion launches ChannelQueryCoroutine through
 * startSearch. Query and row contents are kept per profile in GuideCache and shown again at
 * construction. All coroutines run on one main-thread scope whose children are cancelled on
 * detach, and isRendering mutes the text watcher while the field is filled by code.
 */
package app.guide

import app.focus.SidebarView
import android.content.Context
import androidx.core.view.doOnLayout
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ixtato.player.R
import com.ixtato.player.data.Reminder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * profileId keys the cached state. A null onVoiceSearch hides the mic button and leaves the
 * voice-assist key to the parent.
 */
class SearchPanel(context: Context,
    private val accentColor: Int,
    private val profileId: String,
    private val onHitClick: (Long, String?) -> Unit,
    val onHitSelect: (SearchHit) -> Unit,
    private val onSelectTab: (String) -> Unit,
    private val onHitLongClick: (SearchHit, String) -> Unit,
    private val onVoiceSearch: (() -> Unit)? = null,
) : LinearLayout(context) {

    private val density = resources.displayMetrics.density
    /**
     * Truncates toward zero; at density 1.5, dp(13) is 19.5 and becomes 19.
     */
    fun dp(v: Int) = (v * density).toInt()
    /**
     * Main.immediate runs a launched block at once when already on the main thread. SupervisorJob
     * keeps one failing child from cancelling the others.
     */
    @JvmField val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * The back lambda reads searchField, which is declared below; it only runs after construction,
     * when the field exists.
     */
    val sidebar = SidebarView(context, accentColor, "SEARCH",
        onSelectTab = { onSelectTab(it) }, onBack = { searchField.requestFocus() })

    val searchField = EditText(context).apply {
        hint = context.getString(R.string.search_field_hint)
        setHintTextColor(0x80FFFFFF.toInt()); setTextColor(0xFFFFFFFF.toInt())
        textSize = 16f; maxLines = 1; isSingleLine = true
        background = GradientDrawable().apply { cornerRadius = dp(12).toFloat(); setColor(0xFF1B2F49.toInt()); setStroke(dp(1), 0x33FFFFFF) }
        // The search IME action is what the editor listener below turns into submit().
        setPadding(dp(18), dp(13), dp(18), dp(13)); imeOptions = EditorInfo.IME_ACTION_SEARCH
    }
    private val statusText = TextView(context).apply { setTextColor(0xDDFFFFFF.toInt()); textSize = 15f; setPadding(dp(2), dp(14), dp(2), dp(12)); text = context.getString(R.string.search_status_type) }
    private val voiceButton = ImageView(context).apply {
        id = View.generateViewId(); setImageResource(R.drawable.ic_mic); contentDescription = context.getString(R.string.cd_voice_search); scaleType = ImageView.ScaleType.CENTER; isFocusable = true; isFocusableInTouchMode = false
        background = GradientDrawable().apply { cornerRadius = dp(12).toFloat(); setColor(0xFF1B2F49.toInt()); setStroke(dp(1), 0x33FFFFFF) }
        // Unfocused, the button gets a fresh drawable matching its initial one, while focused it
        // shares focusBackground.
        onFocusChangeListener = View.OnFocusChangeListener { v, has -> v.background = (if (has) focusBackground else GradientDrawable().apply { cornerRadius = dp(12).toFloat(); setColor(0xFF1B2F49.toInt()); setStroke(dp(1), 0x33FFFFFF) }) }
        setOnClickListener { onVoiceSearch?.invoke() }; visibility = if (onVoiceSearch != null) VISIBLE else GONE
    }

    private val suggestionsContainer = LinearLayout(context).apply { orientation = VERTICAL; visibility = GONE }
    /**
     * rebuildSuggestions reads this; while it is empty the suggestions list stays hidden.
     */
    var suggestions = emptyList<String>()
    var searchResults: List<Reminder> = emptyList()
    /**
     * Row indices 0 to 5 match the positions in GuideCache.lists and the scan order of
     * focusTabFrom.
     */
    val categories: List<CategoryRow> = listOf(
        CategoryRow(this, 0, context.getString(R.string.search_row_matching_movies)),
        CategoryRow(this, 1, context.getString(R.string.search_row_matching_tv)),
        CategoryRow(this, 2, context.getString(R.string.search_row_matching_programs)),
        CategoryRow(this, 3, context.getString(R.string.menu_live)),
        CategoryRow(this, 4, context.getString(R.string.menu_movies)),
        CategoryRow(this, 5, context.getString(R.string.series))
    )
    var fromSuggestion = false
    /**
     * While true, edits to searchField do not reach onQueryChanged.
     */
    @JvmField var isRendering = false
    /**
     * Only the LoadRailsCoroutine job is kept, so the next keystroke can cancel it.
     */
    private var searchJob: Job? = null

    /**
     * Null hides the line but keeps its previous text.
     */
    fun setStatus(t: String?) { if (t != null) statusText.text = t; statusText.visibility = if (t != null) VISIBLE else GONE }

    init {
        orientation = HORIZONTAL; setBackgroundColor(0xFF0F1B2D.toInt())
        addView(sidebar, LayoutParams(dp(220), LayoutParams.MATCH_PARENT))

        val content = LinearLayout(context).apply { orientation = VERTICAL; setPadding(dp(18), dp(16), dp(18), dp(8)) }
        // Zero width with weight 1 gives the content column all width left after the 220dp
        // sidebar.
        addView(content, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))

        content.addView(TextView(context).apply { text = context.getString(R.string.menu_search); setTextColor(0xFFFFFFFF.toInt()); textSize = 22f; setTypeface(typeface, android.graphics.Typeface.BOLD); setPadding(0, 0, 0, dp(10)) })
        content.addView(LinearLayout(context).apply {
            orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            addView(searchField, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(voiceButton, LayoutParams(dp(48), dp(48)).apply { leftMargin = dp(10) })
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = dp(6) })
        content.addView(statusText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        content.addView(suggestionsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val railsHost = LinearLayout(context).apply { orientation = VERTICAL }
        // Zero height with weight 1 lets the rows scroll in whatever height remains below the
        // field, status and suggestions.
        content.addView(ScrollView(context).apply { isFillViewport = true; addView(railsHost) }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        categories.forEach { railsHost.addView(it.container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = dp(10) }) }

        // D-pad left from the field lands on the sidebar's SEARCH tab.
        searchField.nextFocusLeftId = sidebar.getTabId("SEARCH")
        if (onVoiceSearch != null) searchField.nextFocusRightId = voiceButton.id
        // Consumes D-pad left only when focus actually moved back to the field.
        voiceButton.setOnKeyListener { _, k, ev -> k == KeyEvent.KEYCODE_DPAD_LEFT && ev.action == KeyEvent.ACTION_DOWN && searchField.requestFocus() }

        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { if (!isRendering) onQueryChanged(s?.toString() ?: "") }
        })
        // Other editor actions return false and are left to the default handling.
        searchField.setOnEditorActionListener { _, a, _ -> if (a == EditorInfo.IME_ACTION_SEARCH) { submit(); true } else false }
        // D-pad down skips the suggestions and goes to the first row that has items. If no row has
        // items, focus stays in the field.
        searchField.setOnKeyListener { _, k, ev -> if (k != KeyEvent.KEYCODE_DPAD_DOWN || ev.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false; focusTabFrom(0); true }

        // Switching profiles drops the cached query, six empty row lists, index -1 and offset 0,
        // so one profile's results never appear for another.
        if (GuideCache.id != profileId) {
            GuideCache.id = profileId; GuideCache.query = ""; GuideCache.lists = List(6) { emptyList() }; GuideCache.index = -1; GuideCache.offset = 0
        }
        val cachedQuery = GuideCache.query
        val restore: suspend CoroutineScope.() -> Unit
        if (cachedQuery.isBlank()) {
            restore = { searchField.requestFocus() }
        } else {
            // Shows the query and rows kept for this profile without starting a new search.
            isRendering = true; searchField.setText(cachedQuery); searchField.setSelection(cachedQuery.length)
            // getOrElse covers a cached list shorter than six rows.
            categories.forEachIndexed { i, row -> row.setItems(GuideCache.lists.getOrElse(i) { emptyList() }) }
            rebuildSuggestions(); isRendering = false
            // The cache message appears only when every row is empty. For example, a cached "ab"
            // with no hits shows it, while any non-empty row hides the status.
            setStatus(if (categories.all { it.items.isEmpty() }) context.getString(R.string.search_status_cache, cachedQuery) else null)
            restore = { focusTabFrom(0) }
        }
        // The focus is restored once the panel is laid out: a view that is not attached yet keeps no focus.
        doOnLayout { scope.launch(block = restore) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both start again on every attach, because detaching cancels them.
        scope.launch { ListRefresher(this@SearchPanel, context).refresh() }
        scope.launch { ProgramsReloader(this@SearchPanel).reload() }
    }

    override fun onDetachedFromWindow() {
        // cancelChildren leaves the scope itself active, so a reattached panel can launch again.
        // It also stops any search in flight.
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }

    /**
     * The fill keeps the accent's RGB with alpha 0x44; 0xFF2196F3 becomes 0x442196F3. These three
     * drawables are assigned after init runs. Init reaches them only through focus listeners that
     * fire later, and through rebuildSuggestions, which returns before using them while
     * suggestions is empty.
     */
    val focusBackground = GradientDrawable().apply { cornerRadius = dp(10).toFloat(); setColor(accentColor and 0x00FFFFFF or 0x44000000); setStroke(dp(3), accentColor) }
    val chipBackground = GradientDrawable().apply { cornerRadius = dp(10).toFloat(); setColor(0x00000000) }
    private val ringBackground = GradientDrawable().apply { cornerRadius = dp(10).toFloat(); setColor(accentColor) }

    private fun onQueryChanged(query: String) {
        // Cancelling first keeps a slower search for an older query from filling the rows after a
        // newer one.
        searchJob?.cancel()
        rebuildSuggestions()
        if (query.length < 2) {
            categories.forEach { it.setItems(emptyList()) }
            // An empty query with suggestions hides the status so the suggestions take its place.
            // For example, "" shows no status, while "a" shows the typing prompt.
            setStatus(if (query.isNotEmpty() || suggestions.isEmpty()) context.getString(R.string.search_status_type) else null)
            GuideCache.query = query; GuideCache.index = -1
        } else {
            setStatus(context.getString(R.string.search_status_searching))
            GuideCache.query = query
            // GuideCache.query is updated before the load starts, so a rebuilt panel restores the
            // latest text even if the load is cancelled.
            searchJob = scope.launch(block = LoadRailsCoroutine(this, query))
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val code = event.keyCode; val handler = onVoiceSearch
        // Every search-key event is consumed. The first press focuses the field, and the first
        // auto-repeat (holding the key) starts voice search.
        return if (code == KeyEvent.KEYCODE_SEARCH) { if (event.action == KeyEvent.ACTION_DOWN) { if (event.repeatCount == 0) searchField.requestFocus() else if (event.repeatCount == 1) handler?.invoke() }; true }
        else if (event.keyCode == KeyEvent.KEYCODE_VOICE_ASSIST && handler != null) { if (event.action == KeyEvent.ACTION_UP) handler(); true }
        else super.dispatchKeyEvent(event)
    }

    /**
     * Scans rows from startTab. If rows 0 and 1 are empty and row 2 has items, row 2 gets focus.
     */
    fun focusTabFrom(startTab: Int) {
        for (i in startTab until categories.size) {
            val row = categories[i]
            // Focus is posted so RowFocusTask runs after the scroll to the start has been laid
            // out.
            if (row.items.isNotEmpty()) { row.recycler.scrollToPosition(0); row.recycler.post(RowFocusTask(row, 20, 0)); return }
        }
        searchField.requestFocus()
    }

    /**
     * The safe cast turns a missing input service into a no-op.
     */
    fun hideKeyboard() { (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(searchField.windowToken, 0) }
    /**
     * Focus is chosen from the rows as they stand when startSearch returns. A query shorter than
     * two characters after trimming starts nothing, so the previous rows decide.
     */
    fun submit() { hideKeyboard(); startSearch(searchField.text?.toString() ?: ""); if (categories.any { it.items.isNotEmpty() }) focusTabFrom(0) else searchField.requestFocus() }

    fun startSearch(query: String) {
        // Trimming comes first, so "a " counts as one character and is ignored. This path leaves
        // searchJob and GuideCache untouched.
        val q = query.trim(); if (q.length < 2) return
        scope.launch(block = ChannelQueryCoroutine(q))
    }

    fun rebuildSuggestions() {
        // Focus is checked before the views are removed, so it can be handed back to the field
        // when the list disappears.
        val hadFocus = suggestionsContainer.findFocus() != null; suggestionsContainer.removeAllViews()
        // Suggestions show only while the field is blank.
        val show = searchField.text.isNullOrBlank() && suggestions.isNotEmpty()
        suggestionsContainer.visibility = if (show) VISIBLE else GONE
        if (!show) { if (hadFocus) searchField.requestFocus(); return }
        suggestionsContainer.addView(TextView(context).apply { text = context.getString(R.string.search_suggestions_label); setTextColor(0xDDFFFFFF.toInt()); textSize = 16f; setTypeface(typeface, android.graphics.Typeface.BOLD); setPadding(dp(2), dp(8), 0, dp(6)) })
        // Each suggestion is paired with false and one trailing action entry with true. Two
        // suggestions give three entries, and the last one calls submit.
        val entries = suggestions.map { it to false } + (context.getString(R.string.search_suggestions_action) to true)
        entries.forEachIndexed { i, (q, isMore) ->
            suggestionsContainer.addView(TextView(context).apply {
                text = if (isMore) q else "↺  $q"; setTextColor(if (isMore) 0xAAFFFFFF.toInt() else 0xFFFFFFFF.toInt()); textSize=15f; maxLines=1; setPadding(dp(14),dp(10),dp(14),dp(10)); isFocusable=true; isFocusableInTouchMode=false
                background = chipBackground; onFocusChangeListener = View.OnFocusChangeListener { v,h -> v.background = if (h) focusBackground else chipBackground }
                setOnClickListener { if (isMore) submit() else applySuggestion(q) }
                // Child 0 is the label, so child i is the entry above entry i; from entry 2, up
                // focuses child 2, which is entry 1. Down on the last entry and right on any entry
                // go to the rows. Up on the first entry returns to the field.
                setOnKeyListener { _,k,ev -> if (k==KeyEvent.KEYCODE_DPAD_DOWN && ev.action==KeyEvent.ACTION_DOWN && i==entries.lastIndex) { focusTabFrom(0); true } else if (k==KeyEvent.KEYCODE_DPAD_UP && ev.action==KeyEvent.ACTION_DOWN) { if (i==0) searchField.requestFocus() else (suggestionsContainer.getChildAt(i) as? TextView)?.requestFocus(); true } else if (k==KeyEvent.KEYCODE_DPAD_RIGHT && ev.action==KeyEvent.ACTION_DOWN) { focusTabFrom(0); true } else false }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(2) })
        }
    }

    fun applySuggestion(s: String) {
        // setText fires the text watcher because isRendering is false, so onQueryChanged launches
        // LoadRailsCoroutine and hides the suggestions. startSearch then also launches
        // ChannelQueryCoroutine for the same query.
        val q = s.trim(); if (q.length < 2) return; hideKeyboard(); fromSuggestion = true; searchField.requestFocus(); searchField.setText(q); searchField.setSelection(q.length); startSearch(q)
    }
}
