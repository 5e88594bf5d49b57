package app.account

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.ColorUtils
import app.focus.SidebarView
import app.navigation.ActionDispatcher
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppSettings3
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.PinAction
import com.ixtato.player.data.PinHasher
import com.ixtato.player.data.Profile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The settings screen: the list of sections on the left and the rows of the chosen section on the
 * right. The rows of a section write their value to the settings store when changed; the account,
 * playlist, category and device sections fill themselves from the data layer.
 *
 * In the tablet layout the screen is an overlay of its own (Back closes it through [onExit]);
 * otherwise the host screen's sidebar sits left of it and Back returns there.
 */
class SettingsView(
    context: Context,
    val accentColor: Int,
    val onChoose: (String) -> Unit,
    val onExit: (() -> Unit)? = null,
    val tabletLayout: Boolean = false,
) : FrameLayout(context) {

    /** Lives as long as the view; [release] ends it. */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    val density: Float = resources.displayMetrics.density

    /** The accent lightened for text on the dark panel. */
    val accentText: Int = ColorUtils.blendARGB(accentColor or -16777216, Color.WHITE, 0.45f)

    val iconTint: Int = -1711276033

    /** The settings as last read from the store, with the changes made here since. */
    var settings: AppSettings3 = AppSettings3()

    val visibleSections: List<SettingsSection> = SettingsSection.entries

    var currentSection: SettingsSection = SettingsSection.PLAYBACK

    /** True while an option page replaces the section's rows. */
    var showingDetail: Boolean = false

    /** True while the category editor is being filled. */
    var detailLoading: Boolean = false

    var searching: Boolean = false

    /** True while the heading's focus is not to open the section's rows. */
    var suppressAutoOpen: Boolean = false

    /** True when the stored settings changed under the screen; [reload] reads them afresh. */
    var reloadPending: Boolean = false
    var searchField: EditText? = null
    var pinRequested: Boolean = false

    /** The id of the category being moved in the category editor; null while browsing. */
    var sectionTitle: String? = null

    /** The live category the live screen shows; the editor marks it. */
    var selectedCategoryId: String? = null

    /** Index among [getFocusables] of the row an option page was opened from. */
    var focusIndex: Int = -1

    /** The card the current section's rows go into. */
    var sectionGroup: LinearLayout? = null

    /** The app's navigation rail left of the sections; the tablet layout has none. */
    @JvmField
    val sidebar: SidebarView? =
        if (tabletLayout) null else SidebarView(context, accentColor, "SETTINGS", onSelectTab = onChoose, onBack = { focusSectionList() })

    /** The heading row above the section list. */
    val sectionRow: LinearLayout
    val sectionList: LinearLayout
    val content: LinearLayout
    val detailScroll: ScrollView
    val scrollView: ScrollView get() = detailScroll

    private var panelJob: Job? = null

    /** The document pickers the support section registered; dropped with the section's rows. */
    private val launchers = ArrayList<ActivityResultLauncher<*>>()

    /** Keys of a panel row: Right clicks it, the other D-pad keys move along the panel. */
    private val rowKeys = View.OnKeyListener { v, keyCode, event ->
        if (event.action != KeyEvent.ACTION_DOWN) false
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { v.performClick(); true }
        else handleKey(keyCode)
    }

    init {
        setBackgroundColor(-15592934)
        isFocusable = false
        val columns = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val left = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(20), dp(12), dp(16))
        }
        sectionRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(TextView(context).apply {
                text = context.getString(R.string.settings)
                textSize = 20f
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(-1)
            })
        }
        left.addView(sectionRow, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(12) })
        sectionList = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        left.addView(ScrollView(context).apply { isVerticalScrollBarEnabled = false; addView(sectionList) }, LinearLayout.LayoutParams(-1, 0, 1f))
        content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(20), dp(24), dp(24))
        }
        detailScroll = ScrollView(context).apply {
            isFillViewport = true
            addView(content, ViewGroup.LayoutParams(-1, -2))
        }
        sidebar?.let { columns.addView(it, LinearLayout.LayoutParams(-2, -1)) }
        columns.addView(left, LinearLayout.LayoutParams(dp(250), -1))
        columns.addView(detailScroll, LinearLayout.LayoutParams(0, -1, 1f))
        addView(columns, LayoutParams(-1, -1))
        buildSectionList()
        rebuildPanel()
        reload()
    }

    /** Reads the settings from the store and builds the rows of the section afresh. */
    fun reload() {
        reloadPending = false
        scope.launch {
            settings = runCatching { AppSettings2.settings().readSettings() }.getOrDefault(settings)
            rebuildPanel()
        }
    }

    /** Shows or leaves the search of the heading [row]: its field shows only while searching. */
    fun updateSearchState(row: View, active: Boolean) {
        searching = active
        searchField?.let { if (it.parent === row) it.visibility = if (active) View.VISIBLE else View.GONE }
    }

    /** Back goes one step back within the screen ([onBack]) before the host sees it. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) onBack()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun dp(value: Int): Int = (value * density + 0.5f).toInt()

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // ---- Sections ----

    private fun buildSectionList() {
        sectionList.removeAllViews()
        visibleSections.forEach { section ->
            val icon = ImageView(context).apply { setImageResource(section.iconRes) }
            val title = createBodyText(context.getString(section.labelRes)).apply { maxLines = 1; ellipsize = TextUtils.TruncateAt.END }
            val row = createRowLayout()
            row.tag = section
            row.addView(icon, LinearLayout.LayoutParams(dp(18), dp(18)).apply { marginEnd = dp(12) })
            row.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
            row.setOnFocusChangeListener { v, hasFocus ->
                v.background = createRowBackground(hasFocus, section == currentSection)
                icon.setColorFilter(if (hasFocus) -1 else iconTint)
                // Focusing a section shows its rows on the right; focus stays in the list.
                if (hasFocus && section != currentSection) {
                    currentSection = section
                    showingDetail = false
                    sectionTitle = null
                    rebuildPanel()
                    refreshSections()
                }
            }
            row.setOnClickListener { focusContent() }
            row.setOnKeyListener { v, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) false
                else when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> { focusContent(); true }
                    KeyEvent.KEYCODE_DPAD_LEFT -> { sidebar?.focusTab("SETTINGS"); true }
                    // Up and Down walk the list and stop at its ends.
                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                        val index = sectionList.indexOfChild(v) + if (keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else 1
                        sectionList.getChildAt(index)?.requestFocus()
                        true
                    }
                    else -> false
                }
            }
            icon.setColorFilter(iconTint)
            sectionList.addView(row, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(4) })
        }
        refreshSections()
    }

    /** Restyles the section rows so the current one keeps its mark. */
    fun refreshSections() {
        for (i in 0 until sectionList.childCount) {
            val row = sectionList.getChildAt(i)
            row.background = createRowBackground(row.isFocused, row.tag == currentSection)
        }
    }

    fun focusSectionList() {
        val index = visibleSections.indexOf(currentSection)
        (sectionList.getChildAt(index) ?: sectionList.getChildAt(0))?.requestFocus()
    }

    /** Moves focus to the first row of the section's panel, or to the section list when it has none. */
    fun focusContent() {
        val first = findFirstFocusable(content)
        if (first == null) {
            focusSectionList()
        } else {
            first.requestFocus()
            scrollToView(first, true)
        }
    }

    /** Builds the rows of [currentSection] afresh. */
    fun rebuildPanel() {
        val hadFocus = content.hasFocus()
        panelJob?.cancel()
        launchers.forEach { it.unregister() }
        launchers.clear()
        content.removeAllViews()
        showingDetail = false
        sectionGroup = null
        addTitleBlock(context.getString(currentSection.titleRes), null, null)
        when (currentSection) {
            SettingsSection.PLAYBACK -> buildPlayback()
            SettingsSection.INTERFACE -> buildInterface()
            SettingsSection.PARENTAL -> buildParental()
            SettingsSection.RECORDINGS -> buildRecordings()
            SettingsSection.ACCOUNT -> showPanel(addCard())
            SettingsSection.PLAYLISTS -> buildPlaylists()
            SettingsSection.CATEGORIES -> {
                val card = addCard()
                // The loader puts a focus it held back on its rows once they stand (after a rename or a hide).
                detailLoading = hadFocus
                panelJob = scope.launch(block = CategoryPanelLoader(card, this))
            }
            SettingsSection.DEVICES -> buildDevices()
            SettingsSection.SUPPORT -> buildSupport()
        }
        // A rebuild under the user's focus puts it on the new first row.
        if (hadFocus) findFirstFocusable(content)?.requestFocus()
    }

    /** Builds the rows of the current section afresh (the key and focus tasks' name for [rebuildPanel]). */
    fun rebuild() = rebuildPanel()

    /** Leaves the screen: the host's [onExit] closes it. */
    fun closeSettings() = onDismiss()

    /** Leaves an option page for the rows of its section, focusing the row it was opened from. */
    fun reopenSection() {
        val index = focusIndex
        rebuildPanel()
        val target = getFocusables().getOrNull(index) ?: findFirstFocusable(content)
        target?.requestFocus()
    }

    /** Leaves the section's rows for the section list (Back of [ActionClickHandler] 0 in the tablet layout). */
    fun backFromDetail() = focusSectionList()

    /** The active playlist, whose server a search goes to; null when there is none. */
    fun activeCredentials(): XtreamCatalogRepository? = AppSettings2.activeRepository()

    /** The downloads go to one folder ([DownloadManager.downloadDir]; no setting holds another): shows it. */
    fun pickDirectory() = showToast(DownloadManager.downloadDir.absolutePath)

    /** The section list shows no EPG notice count of its own; its rows are restyled. */
    fun refreshEpgNoticeCount() = refreshSections()

    fun scrollDetailToTop() {
        detailScroll.scrollTo(0, 0)
    }

    /**
     * Goes one step back: from an option page to its section, from the panel to the section list;
     * from there to the sidebar's SETTINGS tab and from the sidebar to live TV, or, in the tablet
     * layout, out through [onExit].
     */
    fun onBack() {
        val rail = sidebar
        when {
            showingDetail -> reopenSection()
            content.hasFocus() -> focusSectionList()
            rail == null -> onExit?.invoke()
            rail.findFocus() != null -> onChoose("LIVE")
            else -> rail.focusTab("SETTINGS")
        }
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
        searching = false
    }

    /** Ends the view's jobs; the host calls it when it drops the view. */
    fun release() {
        launchers.forEach { it.unregister() }
        scope.cancel()
    }

    // ---- Keys and focus ----

    /** The focusable rows of the panel, top to bottom. */
    fun getFocusables(): List<View> = ArrayList<View>().also { collectFocusables(content, it) }

    private fun collectFocusables(view: View, out: MutableList<View>) {
        if (view.visibility != View.VISIBLE) return
        if (view.isFocusable) out += view
        else if (view is ViewGroup) for (i in 0 until view.childCount) collectFocusables(view.getChildAt(i), out)
    }

    /** Moves focus [delta] rows up or down the panel; the first row's Up stays put. */
    fun moveFocus(delta: Int): Boolean {
        val rows = getFocusables()
        val current = rows.indexOfFirst { it.hasFocus() }
        if (current < 0) return false
        val target = rows.getOrNull(current + delta) ?: return true
        target.requestFocus()
        scrollToView(target, current + delta == 0)
        return true
    }

    /** D-pad keys of a panel row: Up and Down move along the rows, Left goes back to the sections. */
    fun handleDpadKey(keyCode: Int): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_UP -> moveFocus(-1)
        KeyEvent.KEYCODE_DPAD_DOWN -> moveFocus(1)
        KeyEvent.KEYCODE_DPAD_LEFT -> {
            if (showingDetail) reopenSection() else focusSectionList()
            true
        }
        else -> false
    }

    fun handleKey(keyCode: Int): Boolean = handleDpadKey(keyCode)

    /** Moves the focus to the option row [view] (as a letter key does) and scrolls it into sight. */
    fun focusOption(view: View, first: Boolean) {
        view.requestFocus()
        scrollToView(view, first)
    }

    /** Scrolls the panel so [view] shows with a margin above it; the first row scrolls to the top. */
    fun scrollToView(view: View, first: Boolean) {
        if (first) {
            detailScroll.smoothScrollTo(0, 0)
            return
        }
        var top = 0
        var v: View? = view
        while (v != null && v !== content) {
            top += v.top
            v = v.parent as? View
        }
        detailScroll.smoothScrollTo(0, (top - dp(24)).coerceAtLeast(0))
    }

    // ---- Row builders ----

    fun createRowBackground(focused: Boolean, selected: Boolean): Drawable = GradientDrawable().apply {
        cornerRadius = 10f * density
        setColor(if (focused) accentColor else if (selected) ColorUtils.setAlphaComponent(accentColor, 51) else 0)
    }

    /** A rounded fill of [color] with a corner radius of [radiusDp]. */
    fun roundedDrawable(radiusDp: Int, color: Int): Drawable = GradientDrawable().apply {
        cornerRadius = radiusDp * density
        setColor(color)
    }

    /** The "›" at the end of a section row. */
    fun createChevron(): TextView = TextView(context).apply {
        text = "›"
        textSize = 18f
        setTextColor(1728053247)
    }

    fun focusBackground(focused: Boolean): Drawable = createRowBackground(focused, false)

    fun updateRowState(view: View, focused: Boolean) {
        view.background = createRowBackground(focused, false)
    }

    fun createRowLayout(): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(48)
        setPadding(dp(14), dp(10), dp(14), dp(10))
        isFocusable = true
        isFocusableInTouchMode = false
        isClickable = true
        background = createRowBackground(false, false)
    }

    fun createBodyText(text: String): TextView = TextView(context).apply {
        this.text = text
        textSize = 15f
        setTextColor(-285212673)
    }

    fun createValueView(text: String): TextView = TextView(context).apply {
        this.text = text
        textSize = 13f
        setTextColor(-1711276033)
    }

    fun createMessageView(text: String): TextView = TextView(context).apply {
        this.text = text
        textSize = 14f
        setTextColor(-1711276033)
        setPadding(dp(14), dp(12), dp(14), dp(12))
    }

    fun createLabel(text: String): TextView = TextView(context).apply {
        this.text = text
        textSize = 12f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(accentText)
        setPadding(dp(14), dp(14), dp(14), dp(6))
    }

    fun addToContainer(container: LinearLayout, view: View) {
        container.addView(view, LinearLayout.LayoutParams(-1, -2))
    }

    /** Adds [row] below a thin divider, or without one as the container's first row. */
    fun addRowWithDivider(container: LinearLayout, row: View) {
        if (container.childCount > 0) {
            container.addView(View(context).apply { setBackgroundColor(352321535) }, LinearLayout.LayoutParams(-1, 1).apply { marginStart = dp(14); marginEnd = dp(14) })
        }
        container.addView(row, LinearLayout.LayoutParams(-1, -2))
    }

    /** The section's title, with an optional subtitle and a breadcrumb above it. */
    fun addTitleBlock(title: String, subtitle: String?, breadcrumb: String?) {
        if (breadcrumb != null) content.addView(createValueView(breadcrumb))
        content.addView(TextView(context).apply {
            text = title
            textSize = 22f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(-1)
        })
        if (!subtitle.isNullOrEmpty()) content.addView(createValueView(subtitle))
    }

    /** A rounded card under the title that the rows go into. */
    fun addCard(): LinearLayout {
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply { cornerRadius = 12f * density; setColor(352321535) }
            setPadding(dp(4), dp(4), dp(4), dp(4))
        }
        content.addView(card, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(12) })
        sectionGroup = card
        return card
    }

    /** A row with a label and its value at the end; the value view is returned to be updated. */
    fun createInfoRow(label: String, value: String): Pair<LinearLayout, TextView> {
        val row = createRowLayout()
        val title = createBodyText(label)
        val valueView = createValueView(value).apply { gravity = Gravity.END }
        row.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(valueView, LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(12) })
        row.onFocusChangeListener = FocusColorListener(this, title, valueView, 1)
        return row to valueView
    }

    /** A row with a title, a subtitle, an optional check mark and an optional description at the end. */
    fun createOptionRow(
        title: String,
        subtitle: String,
        isChecked: Boolean,
        descriptionText: String? = null,
        onRowClick: (() -> Any?)?,
        onRowLongClick: (() -> Any?)?,
    ): LinearLayout {
        val row = createRowLayout()
        val mark = TextView(context).apply {
            text = if (isChecked) "✓" else ""
            textSize = 16f
            setTextColor(accentText)
        }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val titleView = createBodyText(title).apply { maxLines = 1; ellipsize = TextUtils.TruncateAt.END }
        val subtitleView = createValueView(subtitle).apply { maxLines = 2; ellipsize = TextUtils.TruncateAt.END }
        texts.addView(titleView)
        if (subtitle.isNotEmpty()) texts.addView(subtitleView)
        row.addView(mark, LinearLayout.LayoutParams(dp(22), -2).apply { marginEnd = dp(8) })
        row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
        if (descriptionText != null) row.addView(createValueView(descriptionText).apply { maxLines = 1 }, LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(12) })
        row.onFocusChangeListener = FocusColorListener(this, titleView, subtitleView, 1)
        if (onRowClick != null) row.setOnClickListener { onRowClick() }
        if (onRowLongClick != null) row.setOnLongClickListener(ActionLongClickListener(onRowLongClick))
        row.setOnKeyListener(rowKeys)
        return row
    }

    /** A device or browser row: name, status and an optional action label; a click runs [onClick]. */
    fun createRow(title: String, subtitle: String, online: Boolean, actionLabel: String?, icon: Drawable?, onClick: (() -> Any?)?): LinearLayout {
        val row = createRowLayout()
        val dot = View(context).apply {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(if (online) -14816361 else 1728053247) }
        }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val titleView = createBodyText(title)
        val subtitleView = createValueView(subtitle)
        texts.addView(titleView)
        if (subtitle.isNotEmpty()) texts.addView(subtitleView)
        row.addView(dot, LinearLayout.LayoutParams(dp(8), dp(8)).apply { marginEnd = dp(12) })
        if (icon != null) row.addView(ImageView(context).apply { setImageDrawable(icon) }, LinearLayout.LayoutParams(dp(18), dp(18)).apply { marginEnd = dp(10) })
        row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
        if (actionLabel != null) row.addView(createValueView(actionLabel).apply { setTextColor(accentText) })
        row.onFocusChangeListener = FocusColorListener(this, titleView, subtitleView, 1)
        if (onClick != null) row.setOnClickListener { onClick() } else row.isClickable = false
        row.setOnKeyListener(rowKeys)
        return row
    }

    /** A row that runs [action] when clicked. */
    private fun actionRow(container: LinearLayout, title: String, subtitle: String = "", action: () -> Any?): LinearLayout {
        val row = createOptionRow(title, subtitle, false, null, action, null)
        addRowWithDivider(container, row)
        return row
    }

    /** An on/off row with a switch; a click flips it, stores it through [write] and applies it to [settings]. */
    private fun toggleRow(container: LinearLayout, title: String, value: Boolean, write: suspend (Boolean) -> Unit, apply: (AppSettings3, Boolean) -> AppSettings3) {
        val row = createRowLayout()
        val titleView = createBodyText(title)
        val switch = ToggleSwitchView(this, value)
        row.addView(titleView, LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(switch, LinearLayout.LayoutParams(dp(46), dp(26)).apply { marginStart = dp(12) })
        row.setOnFocusChangeListener { v, hasFocus ->
            updateRowState(v, hasFocus)
            titleView.setTextColor(if (hasFocus) -1 else -285212673)
        }
        row.setOnClickListener {
            val next = !switch.checked
            switch.checked = next
            switch.invalidate()
            settings = apply(settings, next)
            scope.launch { write(next) }
        }
        row.setOnKeyListener(rowKeys)
        addRowWithDivider(container, row)
    }

    /** A row showing the chosen option; a click opens the options and [onPick] gets the chosen value. */
    private fun <T> choiceRow(container: LinearLayout, title: String, options: List<Pair<String, T>>, selected: T, onPick: (T) -> Unit) {
        val current = options.firstOrNull { it.second == selected }?.first ?: ""
        val (row, valueView) = createInfoRow(title, current)
        var chosen = selected
        row.setOnClickListener {
            val index = options.indexOfFirst { it.second == chosen }
            AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(options.map { it.first }.toTypedArray(), index) { dialog, which ->
                    dialog.dismiss()
                    val value = options[which].second
                    chosen = value
                    valueView.text = options[which].first
                    onPick(value)
                }
                .show()
        }
        row.setOnKeyListener(rowKeys)
        addRowWithDivider(container, row)
    }

    private fun str(id: Int): String = context.getString(id)

    // ---- Sections' rows ----

    private fun buildPlayback() {
        val card = addCard()
        val s = settings
        val store = AppSettings2.settings()
        choiceRow(card, str(R.string.settings_buffer), listOf(5, 10, 15, 30, 60).map { "$it s" to it }, s.bufferSeconds) { v ->
            settings = settings.copy(bufferSeconds = v); scope.launch { store.setBufferSeconds(v) }
        }
        choiceRow(card, str(R.string.settings_stream_format), listOf("MPEG-TS" to "ts", "HLS" to "m3u8"), s.streamFormat) { v ->
            settings = settings.copy(streamFormat = v); scope.launch { store.setStreamFormat(v) }
        }
        toggleRow(card, str(R.string.settings_resume_on_start), s.resumeOnStart, { store.setResumeOnStart(it) }) { a, v -> a.copy(resumeOnStart = v) }
        toggleRow(card, str(R.string.settings_remember_tracks), s.rememberTracks, { store.setRememberTracks(it) }) { a, v -> a.copy(rememberTracks = v) }
        toggleRow(card, str(R.string.settings_ask_still_watching), s.askStillWatching, { store.setAskStillWatching(it) }) { a, v -> a.copy(askStillWatching = v) }
        toggleRow(card, str(R.string.settings_force_sw_video), s.forceSwVideo, { store.setForceSwVideo(it) }) { a, v -> a.copy(forceSwVideo = v) }
        toggleRow(card, str(R.string.settings_stream_info), s.showStreamInfo, { store.setPlayerStreamInfo(it) }) { a, v -> a.copy(showStreamInfo = v) }
    }

    private fun buildInterface() {
        val card = addCard()
        val s = settings
        val store = AppSettings2.settings()
        val languages = listOf(str(R.string.settings_language_system) to "", "English" to "en", "Deutsch" to "de", "Español" to "es", "Français" to "fr", "Italiano" to "it", "Português" to "pt")
        choiceRow(card, str(R.string.settings_language), languages, s.appLanguage) { tag ->
            settings = settings.copy(appLanguage = tag)
            scope.launch { saveLanguageTag(tag, this@SettingsView) }
        }
        val scales = listOf(R.string.settings_text_small to 0, R.string.settings_text_normal to 1, R.string.settings_text_large to 2, R.string.settings_text_largest to 3).map { str(it.first) to it.second }
        choiceRow(card, str(R.string.settings_text_scale), scales, s.textScale) { v ->
            settings = settings.copy(textScale = v)
            scope.launch { applyTextScale(v, this@SettingsView) }
        }
        val pages = listOf(R.string.settings_page_live to 0, R.string.settings_page_movies to 1, R.string.settings_page_series to 2, R.string.settings_page_home to 3).map { str(it.first) to it.second }
        choiceRow(card, str(R.string.settings_start_page), pages, s.startupPage) { v ->
            settings = settings.copy(startupPage = v); scope.launch { store.setStartupPage(v) }
        }
        toggleRow(card, str(R.string.settings_start_on_boot), s.startOnBoot, { store.setStartOnBoot(it) }) { a, v -> a.copy(startOnBoot = v) }
        toggleRow(card, str(R.string.settings_clock_24h), s.clock24h, { store.setClock24h(it) }) { a, v -> a.copy(clock24h = v) }
        toggleRow(card, str(R.string.settings_channel_numbers), s.showChannelNumbers, { store.setChNumbers(it) }) { a, v -> a.copy(showChannelNumbers = v) }
        toggleRow(card, str(R.string.settings_channel_logos), s.showChannelLogos, { store.setChLogos(it) }) { a, v -> a.copy(showChannelLogos = v) }
    }

    private fun buildParental() {
        val card = addCard()
        val s = settings
        val store = AppSettings2.settings()
        toggleRow(card, str(R.string.settings_hide_adult), s.hideAdult, { store.setHideAdult(it) }) { a, v -> a.copy(hideAdult = v) }
        val hasPin = s.getEffectiveParentalPin().isNotBlank()
        actionRow(card, str(if (hasPin) R.string.settings_pin_change else R.string.settings_pin_set)) {
            requirePin(PinAction.SAVE_PIN, {}, { askNewPin() })
        }
        if (hasPin) actionRow(card, str(R.string.settings_pin_remove), action = ActionClickHandler(this, 15))
        // The live categories, each locked or unlocked behind the PIN.
        content.addView(createLabel(str(R.string.settings_category_locks)))
        val categories = addCard()
        panelJob = scope.launch { loadCategoryList(categories, this@SettingsView) }
    }

    /** Asks for a new PIN twice; a match is stored as a salted hash. */
    private fun askNewPin() {
        val field = pinField()
        AlertDialog.Builder(context)
            .setTitle(str(R.string.settings_pin_set))
            .setView(field)
            .setPositiveButton(str(R.string.label_save)) { _, _ ->
                val pin = field.text.filter { it.isDigit() }.toString()
                // 4 to 8 digits, as the set-PIN step of ActionCallback takes them.
                if (pin.length !in 4..8) {
                    showToast(str(R.string.txt_invalid_pin))
                    return@setPositiveButton
                }
                val salt = PinHasher.generateSalt()
                val hash = PinHasher.hashPin(salt, pin)
                val at = System.currentTimeMillis()
                settings = settings.copy(parentalPin = "", pinHash = hash, pinSalt = salt, pinAt = at)
                scope.launch { AppSettings2.settings().setParentalPin(hash, salt, at) }
                showToast(str(R.string.pin_set_toast))
                rebuildPanel()
            }
            .setNegativeButton(str(R.string.label_cancel), null)
            .show()
    }

    private fun pinField(): EditText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        maxLines = 1
    }

    private fun buildRecordings() {
        val card = addCard()
        scope.launch {
            val smb = AppSettings2.smbSettingsStore().loadSettings()
            val fields = listOf(
                R.string.settings_smb_host to smb.host, R.string.settings_smb_share to smb.share,
                R.string.settings_smb_path to smb.path, R.string.settings_smb_user to smb.user,
            ).map { (label, value) ->
                EditText(context).apply { hint = str(label); setText(value); maxLines = 1; setTextColor(-1); setHintTextColor(1728053247) }
            }
            val pass = EditText(context).apply {
                hint = str(R.string.settings_smb_pass); setText(smb.pass); maxLines = 1; setTextColor(-1); setHintTextColor(1728053247)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            card.addView(createLabel(str(R.string.settings_smb_title)))
            (fields + pass).forEach { card.addView(it, LinearLayout.LayoutParams(-1, -2).apply { marginStart = dp(10); marginEnd = dp(10) }) }
            actionRow(card, str(R.string.label_save)) {
                scope.launch {
                    AppSettings2.smbSettingsStore().saveSettings(
                        smb.copy(enabled = fields[0].text.isNotBlank(), host = fields[0].text.toString().trim(), share = fields[1].text.toString().trim(),
                            path = fields[2].text.toString().trim(), user = fields[3].text.toString(), pass = pass.text.toString())
                    )
                    showToast(str(R.string.saved))
                }
            }
        }
    }

    private fun buildPlaylists() {
        val header = createLabel("").apply { visibility = View.GONE }
        content.addView(header)
        val list = addCard()
        val playlists = addCard()
        val detailsHeader = createLabel(str(R.string.settings_sources)).apply { visibility = View.GONE }
        content.addView(detailsHeader)
        val details = addCard().apply { visibility = View.GONE }
        // A source is added to the active playlist on the add-source route.
        val actions = addCard()
        actionRow(actions, str(R.string.settings_add_source), action = ActionClickHandler(this, 7))
        // The active playlist is deleted with its sources after a confirmation (ActionDispatcher 14).
        actionRow(actions, str(R.string.profile_delete)) { scope.launch { AppSettings2.profileRepository().findActiveProfile()?.let { ActionDispatcher(this@SettingsView, 14, it)() } } }
        sectionGroup = playlists
        panelJob = scope.launch { PlaylistListRenderer(playlists, this@SettingsView, header, list, detailsHeader, details).run() }
    }

    private fun buildDevices() {
        val card = addCard()
        refreshDeviceList(card, false)
    }

    /** Fills [container] with the devices of every profile and keeps it polled while it is shown. */
    fun refreshDeviceList(container: LinearLayout, focusFirst: Boolean) {
        panelJob?.cancel()
        panelJob = scope.launch(block = DeviceListRefreshJob(focusFirst, this, container))
    }

    private fun buildSupport() {
        val card = addCard()
        val prefs = context.getSharedPreferences("last_support_id", Context.MODE_PRIVATE)
        val lastId = prefs.getString("last_support_id", null)
        actionRow(card, str(R.string.settings_diagnostics_upload)) { scope.launch { fetchDeviceInfo() } }
        actionRow(card, str(R.string.settings_support_id), lastId ?: "") { scope.launch { submitSupportId(prefs) } }
        actionRow(card, str(R.string.av_codec_diagnostics), action = ActionClickHandler(this, 5))
        actionRow(card, str(R.string.settings_check_update), action = ActionClickHandler(this, 8))
        // Export and import go through the document picker; a host without a result registry has neither.
        val registry = (context as? ActivityResultRegistryOwner)?.activityResultRegistry ?: return
        val export = registry.register("settings-backup-export", ActivityResultContracts.CreateDocument("application/json")) { uri -> UriPickCallback(scope, context, 0).invoke(uri) }
        val import = registry.register("settings-backup-import", ActivityResultContracts.OpenDocument()) { uri -> UriPickCallback(scope, context, 1).invoke(uri) }
        launchers += export
        launchers += import
        actionRow(card, str(R.string.settings_backup_export), action = BackupPickAction(export, 0))
        actionRow(card, str(R.string.settings_backup_import), action = BackupPickAction(import, 1))
    }

    // ---- Actions ----

    /**
     * Runs [onSuccess] once the parental PIN is entered; with no PIN set it runs at once. A wrong PIN
     * shows a toast, and a wrong PIN or a cancelled dialog runs [onCancel].
     */
    fun requirePin(action: PinAction, onCancel: () -> Any?, onSuccess: () -> Any?) {
        val stored = settings.getEffectiveParentalPin()
        if (stored.isBlank()) {
            onSuccess()
            return
        }
        pinRequested = true
        val field = pinField()
        var answered = false
        AlertDialog.Builder(context)
            .setTitle(str(R.string.settings_pin_enter))
            .setView(field)
            .setPositiveButton(str(R.string.label_ok)) { _, _ ->
                answered = true
                val entered = field.text.filter { it.isDigit() }.toString()
                if (PinHasher.verifyPin(stored, entered)) onSuccess()
                else {
                    showToast(context.getString(2131558719))
                    onCancel()
                }
            }
            .setNegativeButton(str(R.string.label_cancel), null)
            .setOnDismissListener { pinRequested = false; if (!answered) onCancel() }
            .show()
    }

    fun copyDiagnostics(report: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(str(R.string.av_codec_diagnostics), report))
        showToast(str(R.string.copied))
    }

    /** Checks the update origin and installs a newer build when there is one. */
    suspend fun checkForUpdate() {
        activateAndToast()
    }

    /** Fills [card] with the account of the active playlist, as the panel's server reports it. */
    fun showPanel(card: LinearLayout) {
        panelJob = scope.launch { AccountInfoBinder(card, this@SettingsView).run() }
    }

    fun showAccountPanel() {
        currentSection = SettingsSection.ACCOUNT
        rebuildPanel()
        refreshSections()
    }

    fun onRefresh() {
        rebuildPanel()
    }

    fun onDismiss() {
        onExit?.invoke()
    }

    /** Shows the options of one source of [playlistName]: the source's name and its id. */
    fun showItemOptions(playlistName: String, sourceId: String, label: String) {
        AlertDialog.Builder(context)
            .setTitle(label)
            .setMessage(playlistName)
            .setPositiveButton(str(R.string.settings_source_remove)) { _, _ ->
                AlertDialog.Builder(context)
                    .setTitle(str(R.string.settings_source_remove))
                    .setMessage(label)
                    .setPositiveButton(str(R.string.settings_source_remove)) { _, _ ->
                        scope.launch {
                            // The profile holding the source, and the source's stored name ([label] shows a blank one as "Playlist").
                            val found = AppSettings2.profileRepository().getProfiles()
                                .firstNotNullOfOrNull { p -> p.sourcesOrEmpty.firstOrNull { it.id == sourceId }?.let { p to it } }
                            if (found != null) AppSettings2.profileRepository().removeChannelFromProfile(found.first.id, found.second.label)
                            // The live group and the catalogue tabs take the playlist without the source.
                            AppSettings2.resetCaches()
                            rebuildPanel()
                        }
                    }
                    .setNegativeButton(str(R.string.label_cancel), null)
                    .show()
            }
            .setNegativeButton(str(R.string.label_cancel), null)
            .show()
    }

    /**
     * Turns a playlist's place in the merged catalogue on or off: a checked playlist is taken out,
     * an unchecked one put in; the list is drawn again either way.
     */
    fun togglePlaylist(profile: Profile, checked: Boolean) {
        scope.launch {
            AppSettings2.profileRepository().setChannelEnabled(profile.id, !checked)
            rebuildPanel()
        }
    }

    companion object {
        /** The focusable rows of [view]'s panel, top to bottom. */
        @JvmStatic
        fun focusableViews(view: SettingsView): List<View> = view.getFocusables()

        /** The section index a fresh settings screen opens at. */
        const val DEFAULT_INDEX: Int = 0

        /** The first focusable view in [root], itself included; null when there is none. */
        @JvmStatic
        fun findFirstFocusable(root: View): View? {
            if (root.visibility != View.VISIBLE) return null
            if (root.isFocusable) return root
            if (root is ViewGroup) for (i in 0 until root.childCount) findFirstFocusable(root.getChildAt(i))?.let { return it }
            return null
        }
    }
}
