/*
 * Builds a horizontal live TV guide, with a category column on the left and an EpgView grid
 * filling the rest of the width. Construction launches reloadContent on the view's main-thread
 * scope. It reads group preferences, favourites and display settings, merges the playlists'
 * categories behind three fixed entries, may restore the last played channel's category, and then
 * has loadCategoryChannels turn that category's channels into EPG rows. updateCollapseForFocus
 * shrinks the column to zero width whenever focus is outside it. Adapter notifications are posted
 * whenever the RecyclerView is mid-layout, and detaching cancels the scope.
 */
package app.player.ui3

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.ui2.CallbackDispatcher
import app.epg.EpgRow
import app.epg.EpgView
import app.ui.GlobalFocusListener
import app.ui.RangeLoadRunnable
import app.focus.DpadFocusController
import app.navigation.PlayerHolder
import app.account.CategoryTransform
import app.home.ActionWrapper
import app.home.SportsAdapter
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppSettings3
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.GroupOverride
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideView(
    context: Context,
    val playlist: XtreamCatalogRepository,
    textColor: Int,
    nowLineColor: Int,
    val listener: ChannelSelector,
    val host: (MediaRef) -> Unit,
    val callbacks: () -> Unit,
    opacity: Int,
    val closer: ActionWrapper,
) : LinearLayout(context) {

    val dp: Float = context.resources.displayMetrics.density
    @JvmField
    val categoryList: RecyclerView
    var categories: List<Category> = emptyList()
    @JvmField
    val categoryAdapter: SportsAdapter
    @JvmField
    val sectionLayout: DpadFocusController
    @JvmField
    val epgView: EpgView
    val sourceId: String = playlist.profile.id
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others, and
     * Main.immediate runs launched work at once when already on the main thread.
     */
    val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    var playlists: List<XtreamCatalogRepository> = listOf(playlist)
    var pendingJob: Job? = null
    /**
     * Starts on the fixed "__all__" entry that reloadContent always adds, so a selection exists
     * before any category has loaded.
     */
    var selectedCategoryId: String = "__all__"
    var hiddenIds: Set<String> = emptySet()
    var pinnedIds: Set<String> = emptySet()
    var epgPrograms: List<Category> = emptyList()
    val programsByChannel = HashMap<Long, List<Programme>>()
    var channels: List<StreamItem> = emptyList()
    /** The viewer's favourites, the "Favourites" category's channels. */
    var favorites: List<StreamItem> = emptyList()
    var firstLoad = true
    /**
     * Read once at construction and passed to every setRows call, so a later change in the cached
     * settings is not seen by this view.
     */
    val liveSourceKey: String? = PlayerHolder.cachedSettings?.key
    val focusListener: GlobalFocusListener
    val focusBackground: GradientDrawable
    val dimBackground: GradientDrawable

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        orientation = HORIZONTAL
        categoryList = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            setBackgroundColor(-871227597)
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            isFocusable = false
        }
        categoryAdapter = SportsAdapter(this, 2)
        sectionLayout = DpadFocusController(categoryList) { ItemHeightProvider(this, 0)() }
        epgView = EpgView(context)
        // Opacity percent (10..100) becomes the alpha byte of both backgrounds
        val alpha = opacity.coerceIn(10, 100) * 255 / 100 shl 24
        setBackgroundColor(0x0F1B2D or alpha)
        categoryList.setBackgroundColor(alpha or 0x121F33)
        epgView.setBlockOpacity(opacity)
        // Width 0 with MATCH_PARENT height means the column starts collapsed until
        // setCatCollapsed(false) widens it; the EPG view's weight of 1 takes all remaining width.
        addView(categoryList, LayoutParams(0, -1))
        categoryList.adapter = categoryAdapter
        addView(epgView, LayoutParams(0, -1, 1f))
        epgView.textColor = textColor
        epgView.nowLineColor = nowLineColor
        epgView.timeLabel.setTextColor(textColor)
        epgView.nowLine.setBackgroundColor(epgView.nowLineColor)
        epgView.onTune = { ref, _ -> CallbackDispatcher(2, this)(0, ref) }
        epgView.onOpenViewer = ViewUpdateCallback(this, 0)
        epgView.onFocusLeft = { ItemHeightProvider(this, 1)(); true }
        epgView.onNeedEpg = ViewUpdateCallback(this, 1)
        // Runs once per view; the scope is never recreated, so nothing reloads after a detach has
        // cancelled it.
        scope.launch { reloadContent() }
        focusListener = GlobalFocusListener(this, 2)
        focusBackground = GradientDrawable().apply {
            cornerRadius = dp(10).toFloat()
            setColor(textColor)
        }
        dimBackground = GradientDrawable().apply {
            cornerRadius = dp(10).toFloat()
            // Keeps the text colour's RGB and replaces its alpha with 0x33, giving a faint version
            // of the focus colour.
            setColor(textColor and 0xFFFFFF or 0x33000000)
        }
    }

    /**
     * Walks up the parent chain from the focused view; the column stays open only if categoryList
     * is an ancestor, and a null view collapses it.
     */
    fun updateCollapseForFocus(view: View?) {
        var current: View? = view
        var focusInNav = false
        while (current != null) {
            if (current === categoryList) {
                focusInNav = true
                break
            }
            current = current.parent as? View
        }
        setCatCollapsed(!focusInNav)
    }

    fun scrollToSelectedCategory() {
        setCatCollapsed(false)
        // An id missing from the list falls back to index 0, the search entry.
        val index = categories.indexOfFirst { it.id == selectedCategoryId }.let {
            if (it >= 0) it else 0
        }
        if (categories.isNotEmpty()) {
            val snapped = sectionLayout.getNearestPosition(index)
            categoryList.scrollToPosition(snapped)
            categoryList.post(FocusRetryTask(this, snapped, 12, 0))
        }
    }

    fun scrollToSearchIfFirst() {
        if (!isAttachedToWindow) return
        val first = categories.firstOrNull()
        if (first?.id == "__guide_search__") {
            setCatCollapsed(false)
            if (categories.isNotEmpty()) {
                val snapped = sectionLayout.getNearestPosition(0)
                categoryList.scrollToPosition(snapped)
                categoryList.post(FocusRetryTask(this, snapped, 12, 0))
            }
        }
    }

    fun selectCategory(id: String) {
        val prev = selectedCategoryId
        // Selecting the current id again does nothing, which avoids redundant row rebinds.
        if (prev == id) return
        val beforeIndex = categories.indexOfFirst { it.id == prev }
        val afterIndex = categories.indexOfFirst { it.id == id }
        selectedCategoryId = id
        // The focused row's adapter position is captured before any notification and passed as
        // exceptPosition, or -1 when nothing in the column has focus.
        val focusedView = categoryList.focusedChild
        val focusedPosition = focusedView?.let { categoryList.getChildAdapterPosition(it) } ?: -1
        // RecyclerView throws if its adapter is notified during a layout pass, so the two row
        // updates are deferred with post in that case.
        if (categoryList.isComputingLayout) {
            categoryList.post(RangeLoadRunnable(beforeIndex, this, focusedPosition, afterIndex, 2))
        } else {
            if (beforeIndex >= 0) sectionLayout.notifyIndexChanged(categoryAdapter, beforeIndex, exceptPosition = focusedPosition)
            if (afterIndex >= 0) sectionLayout.notifyIndexChanged(categoryAdapter, afterIndex, exceptPosition = focusedPosition)
        }
    }

    private suspend fun reloadContent() {
        // Each store read is wrapped in runCatching, so a failure falls back to empty sets, an
        // empty list or default settings instead of aborting the load.
        val groupPrefs = runCatching {
            AppSettings2.groupRepository().observeGroups(sourceId).first()
        }.getOrNull()
        hiddenIds = groupPrefs?.hiddenChannels ?: emptySet()
        pinnedIds = groupPrefs?.restrictedCats ?: emptySet()
        favorites = runCatching { AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(sourceId)).first() }.getOrDefault(emptyList())
        epgPrograms = runCatching {
            emptyList<Category>()
        }.getOrDefault(emptyList())
        val flags = runCatching { AppSettings2.settings().readSettings() }.getOrDefault(AppSettings3())
        epgView.setDisplayOptions(flags.showChannelNumbers, flags.showChannelLogos, epgView.showProgress)
        playlists = CategoryRepository.loadCategories(playlist)
        val loaded = CategoryRepository.mergeCategories(playlists)
        // Categories for which CategoryTransform(groupPrefs, 1) returns true are dropped, and the
        // rest are mapped through CategoryTransform(groupPrefs, 2); without preferences the merged
        // list is used as is.
        var visible = if (groupPrefs != null) loaded.filterNot { CategoryTransform(groupPrefs, 1)(it) == true }.map { CategoryTransform(groupPrefs, 2)(it) as Category } else loaded
        val allowedIds = CategoryRepository.collectLiveIds(playlists)
        // A null result means no restriction, so every visible category is kept.
        if (allowedIds != null) {
            visible = visible.filter { allowedIds.contains(it.id) }
        }
        val searchTitle = "\u2315  " + context.getString(2131559089)
        // The three fixed entries always occupy indices 0 to 2, so a loaded category's position is
        // its index in visible plus 3.
        categories = listOf(
            Category("__guide_search__", searchTitle),
            Category("__all__", context.getString(2131558710)),
            Category("__fav__", context.getString(2131558711)),
        ) + visible

        // On the first load, open the category of the last played live channel
        if (firstLoad) {
            // A cached key of "live:123" gives 123; a missing key or a non-numeric suffix gives
            // null and skips the restore.
            val streamId = PlayerHolder.cachedSettings?.key?.removePrefix("live:")?.toLongOrNull()
            val restoredId = if (streamId == null) {
                null
            } else {
                runCatching {
                    val channelStore = playlists
                    withContext(Dispatchers.IO) {
                        // Streams are scanned on the IO dispatcher, and the first stream with a
                        // matching id supplies its categoryId.
                        CategoryRepository.collectStreams(null, null, channelStore).firstOrNull { it.second.streamId == streamId }?.second?.categoryId
                    }
                }.getOrNull()
            }
            // The restored id is used only if that category survived filtering; otherwise the
            // selection stays as it was.
            if (restoredId != null && categories.any { it.id == restoredId }) {
                selectedCategoryId = restoredId
            }
        }

        val itemCount = categories.size
        if (categoryList.isComputingLayout) {
            categoryList.post { sectionLayout.setItems(itemCount, categoryAdapter, false) }
        } else {
            sectionLayout.setItems(itemCount, categoryAdapter, false)
        }
        loadCategoryChannels(selectedCategoryId)
        // firstLoad is cleared only after channels load, so the deferred task is posted once,
        // after the first full load.
        if (firstLoad) {
            firstLoad = false
            post(DeferredTask(this, 1))
        }
    }

    private fun setCatCollapsed(collapsed: Boolean) {
        // At a density of 2.0 an open column is 600 px wide.
        val width = if (collapsed) 0 else dp(300)
        val params = categoryList.layoutParams
        // The layout params are reassigned only when the width really changes, so repeated focus
        // events do not trigger extra layout passes.
        if (params.width != width) {
            categoryList.layoutParams = params.apply { this.width = width }
            categoryList.requestLayout()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // KEYCODE_SEARCH
        if (event.keyCode == 84) {
            // ACTION_DOWN with no repeat fires closer once per press, and returning true consumes
            // both the down and up events so the search key reaches no child.
            if (event.action == 0 && event.repeatCount == 0) {
                closer.invoke()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The result is truncated, so dp(10) at a density of 1.5 is 15 px.
     */
    fun dp(value: Int): Int = (value * dp).toInt()

    suspend fun loadCategoryChannels(categoryId: String) {
        // Channel loading runs on the Default dispatcher; the code after withContext resumes on
        // the caller's context, which is the main scope when called from reloadContent.
        val source = withContext(Dispatchers.Default) {
            loadLiveChannels(categoryId, this@GuideView)
        }
        channels = source
        val rows = mutableListOf<EpgRow>()
        for ((index, item) in source.withIndex()) {
            // Rows are numbered from 1 in list order, and a key without a numeric "live:" suffix
            // gets stream id 0 and no programmes.
            val streamId = item.key.removePrefix("live:").toLongOrNull() ?: 0L
            rows += EpgRow(
                item,
                index + 1,
                streamId,
                programsByChannel[streamId].orEmpty()
            )
        }
        // Start at the previous half-hour slot
        val windowStart = (AppSettings2.currentTimeMs() / 1_800_000L * 1_800_000L) - 1_800_000L
        // With the clock at 10:47, the floor gives 10:30 and the subtraction 10:00, so the grid
        // opens half an hour before the current slot.
        epgView.setRows(rows, windowStart, liveSourceKey, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The focus listener is registered only while attached and removed in
        // onDetachedFromWindow, so the view tree holds no reference to it after detach.
        viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
        pendingJob?.cancel()
        // Once cancelled, the scope's job stays cancelled, so coroutines launched in scope after a
        // detach do not run.
        scope.coroutineContext[Job]?.cancel()
        super.onDetachedFromWindow()
    }
}
