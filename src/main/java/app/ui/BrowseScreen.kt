/*
 * Builds a remote-driven browse screen as a horizontal row of a sidebar, a collapsible category
 * list and a column holding a title, search box, sort button and a poster grid. Categories come
 * from loadCategories, and the grid's items come from loadItems or, for queries of two or more
 * characters, from searchItems. Each load runs as a coroutine in the screen's main-dispatcher
 * scope, and a newer category pick or search cancels the older job. The grid exposes only
 * visibleCount items, 60 for a new list, and grows as the user scrolls or focuses further.
 * CacheRegistry carries state across rebuilds: snapshots hold each tab's categories, selection and
 * items, and restorePositions marks a rebuild whose grid position must be focused again after the
 * first load.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.focus.DpadFocusController
import app.focus.SidebarView
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.BrandConfig
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.ui.CacheRegistry
import app.ui.Snap

/**
 * Item clicks, long presses, favourite toggles, menus, removals, tab switches and back are handed
 * to the host through these callbacks. The three suspend loaders supply the categories, one
 * category's items and search results.
 */
class BrowseScreen(
    context: Context,
    val accentColor: Int,
    val tabKey: String,
    title: String,
    val loadCategories: suspend () -> List<Category>,
    val loadItems: suspend (String) -> List<PosterItem>,
    val searchItems: suspend (String) -> List<PosterItem>,
    val onItemClick: (PosterItem) -> Unit,
    val onLongClick: (PosterItem) -> Unit,
    val onFavoriteToggle: (PosterItem) -> Unit,
    val onSelectTab: (String) -> Unit,
    val onBack: () -> Unit,
    val onRemove: (PosterItem) -> Unit,
    val onItemMenu: (PosterItem) -> Unit,
    val unsortedCategories: Set<String>
) : LinearLayout(context) {

    /**
     * Running category load. selectCategory and refreshCategory cancel it before starting another,
     * and search cancels it so that a category result cannot land over search results.
     */
    var categoryJob: Job? = null
    /**
     * Index into sortLabels and the order passed to SortOptions.sort; cycleSort advances it modulo
     * the label count, so with four labels it goes 0, 1, 2, 3, 0.
     */
    var sortIndex = 0
    /**
     * Category whose finished load should move focus to the grid's first card. showCategory clears
     * it once used, and focusCategories clears it so that going back to the list cancels the jump.
     */
    var pendingFocusCategory: String? = null
    var searchJob: Job? = null
    /**
     * Makes the first-attach focus move run once, even if the view is detached and attached again.
     */
    var attached = false
    var itemFocusLocked = false
    var focusedItem: PosterItem? = null
    var itemLongPressed = false
    /**
     * Highlighted category in the list; it can run ahead of loadedCategoryId while a load is in
     * flight.
     */
    var selectedCategoryId: String? = null
    /**
     * Category whose items the grid holds now; search sets it to null because its results belong
     * to no category.
     */
    var loadedCategoryId: String? = null
    /**
     * Number of items the adapter exposes. It is set to min(items.size, 60) for each new list and
     * raised by scrolling, focusItem and revealItem.
     */
    var visibleCount = 0
    /**
     * Read and reset to false by the first loadAllCategories.
     */
    var skipFirstReload = false
    /**
     * True while the category list is given zero width; outside this class it can only be read.
     */
    var categoriesCollapsed = false
        private set

    /**
     * Reserved category ids compared against selectedCategoryId when deciding whether a cached
     * snapshot may skip its reload.
     */
    val favoritesKey = "__fav__"
    val continueKey = "__continue__"
    val density: Float = resources.displayMetrics.density
    /**
     * Main.immediate runs launched code at once when already on the main thread, so loads can
     * touch views directly; SupervisorJob keeps one failed child from cancelling the others.
     */
    val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    // A pending restore position means the screen is being rebuilt from the cache.
    var restoring: Boolean = CacheRegistry.restorePositions.containsKey(tabKey)

    /**
     * The first callback forwards tab picks to onSelectTab, and the second collapses the category
     * list.
     */
    val sidebar = SidebarView(
        context, accentColor, tabKey, !restoring, BrandConfig(),
        { tab: String -> onSelectTab(tab) },
        { setCategoriesCollapsed(true) }
    )

    /**
     * Fixed-size rows with no item animator, so notify calls rebind rows in place without
     * animation.
     */
    val categoryList: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        setBackgroundColor(-15589581)
        descendantFocusability = 262144
        isFocusable = false
        itemAnimator = null
        setHasFixedSize(true)
        setItemViewCacheSize(20)
    }
    val categoryAdapter = CategoryChannelAdapter(this, 0)
    /**
     * The focused row's adapter position goes through toItemIndex and is looked up with getOrNull,
     * so an index outside categories selects nothing.
     */
    val categoryFocus: DpadFocusController = DpadFocusController(categoryList) {
        val position = categoryFocus.toItemIndex(categoryList.focusedChild?.let(categoryList::getChildAdapterPosition) ?: -1)
        categories.getOrNull(position)?.let { selectCategory(it.id) }
    }
    var categories: List<Category> = emptyList()

    /**
     * Typing here drives search through the TextWatcher installed in init.
     */
    val searchBox: EditText = EditText(context).apply {
        hint = context.getString(2131558444, title)
        setHintTextColor(-2130706433)
        setTextColor(-1)
        textSize = 15f
        maxLines = 1
        setSingleLine(true)
        background = GradientDrawable().apply {
            cornerRadius = dp(12).toFloat()
            setColor(-14995639)
            setStroke(dp(1), 872415231)
        }
        setPadding(dp(16), dp(12), dp(16), dp(12))
    }

    /**
     * Loaded on first use; its size bounds sortIndex in cycleSort and updateSortLabel.
     */
    private val sortLabels: List<String> by lazy { SortOptions.labels(context) }

    fun sortLabelsOf(): List<String> = sortLabels

    /**
     * Needs a generated id so that searchBox.nextFocusRightId can point at it; its background is
     * rebuilt on each focus change.
     */
    val sortButton: TextView = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(-1)
        textSize = 15f
        maxLines = 1
        setPadding(dp(16), dp(12), dp(16), dp(12))
        background = createTabBackground(false)
        isFocusable = true
        isFocusableInTouchMode = false
        if (Build.VERSION.SDK_INT >= 26) {
            defaultFocusHighlightEnabled = false
        }
        setOnFocusChangeListener { view, hasFocus -> view.background = createTabBackground(hasFocus) }
    }

    val itemList: RecyclerView = RecyclerView(context).apply {
        setHasFixedSize(true)
        setItemViewCacheSize(16)
        itemAnimator = null
    }
    /**
     * Starts with 5 columns; init replaces the count from the screen width.
     */
    val itemGrid = GridLayoutManager(context, 5)
    val itemAdapter = CategoryChannelAdapter(this, 1)
    /**
     * Full loaded or searched list in display order; the adapter sees only its first visibleCount
     * entries.
     */
    var items: List<PosterItem> = emptyList()
    var favoriteIds: Set<String> = emptySet()
    /**
     * Makes the restore and first-focus steps at the end of loadAllCategories run once.
     */
    var firstLoad = true

    /**
     * Opens the category list when focus lands on one of its rows and closes it when focus lands
     * on a grid card; focus anywhere else leaves the width as it is. Only direct children of the
     * two lists are matched.
     */
    val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        if (newFocus != null && newFocus.parent === categoryList) {
            setCategoriesCollapsed(false)
        } else if (newFocus != null && newFocus.parent === itemList) {
            setCategoriesCollapsed(true)
        }
    }

    /**
     * Shows loading, searching and empty-result text over the grid. updateEmptyMessage makes it
     * focusable only for the empty result, and DPAD left from it returns to the categories.
     */
    val emptyMessage: TextView = TextView(context).apply {
        setTextColor(-570425345)
        textSize = 15f
        visibility = View.GONE
        setPadding(dp(18), dp(12), dp(18), dp(12))
        isFocusable = false
        isFocusableInTouchMode = false
        background = createMessageBackground(false)
        setOnFocusChangeListener { view, hasFocus -> view.background = createMessageBackground(hasFocus) }
        setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                focusCategories()
                true
            } else {
                false
            }
        }
    }

    init {
        // Captured once so that the layout below uses the construction-time value; restoring
        // itself is cleared later by loadAllCategories or focusItem.
        val restoreMode = restoring

        orientation = HORIZONTAL
        setBackgroundColor(-15787219)
        // A restore starts with a narrow sidebar and a zero-width category list, leaving the room
        // to the grid.
        addView(sidebar, LinearLayout.LayoutParams(dp(if (restoreMode) 64 else 220), -1))
        addView(categoryList, LinearLayout.LayoutParams(dp(if (restoreMode) 0 else 280), -1))
        if (restoreMode) {
            // Keeps the flag in line with the zero width given to the list above.
            categoriesCollapsed = true
        }
        categoryList.adapter = categoryAdapter

        val column = LinearLayout(context)
        column.orientation = VERTICAL
        column.setPadding(dp(14), dp(14), dp(14), dp(8))
        addView(column, LinearLayout.LayoutParams(0, -1, 1f))

        val header = LinearLayout(context)
        header.orientation = HORIZONTAL
        header.gravity = 16
        header.addView(
            TextView(context).apply {
                text = title
                setTextColor(-1)
                textSize = 22f
                setTypeface(typeface, 1)
            },
            LinearLayout.LayoutParams(-2, -2).also { params -> params.marginEnd = dp(20) }
        )
        header.addView(searchBox, LinearLayout.LayoutParams(0, -2, 1f))
        header.addView(
            sortButton,
            LinearLayout.LayoutParams(-2, -2).also { params -> params.marginStart = dp(12) }
        )
        column.addView(header, LinearLayout.LayoutParams(-1, -2).also { params -> params.bottomMargin = dp(12) })

        // Sets the button text before the first layout, from sortIndex 0.
        updateSortLabel()
        searchBox.nextFocusRightId = sortButton.id
        sortButton.setOnClickListener { cycleSort() }
        sortButton.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DPAD down from the header jumps to the first card, retrying for up to 30 frames
                // until its view holder exists.
                focusItem(0, 30)
                true
            } else {
                false
            }
        }

        val listHost = FrameLayout(context)
        listHost.addView(itemList, FrameLayout.LayoutParams(-1, -1))
        listHost.addView(emptyMessage, FrameLayout.LayoutParams(-2, -2, 17))
        column.addView(listHost, LinearLayout.LayoutParams(-1, 0, 1f))

        itemList.layoutManager = itemGrid
        itemList.adapter = itemAdapter
        // One column per 125 dp of screen width, kept between 5 and 9: a 1920-pixel screen at
        // density 2 gives 1920 / 250 = 7 columns.
        itemGrid.spanCount = (resources.displayMetrics.widthPixels / dp(125)).coerceIn(5, 9)
        searchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                search(text?.toString().orEmpty().trim())
            }
        })
        searchBox.nextFocusLeftId = sidebar.getTabId(tabKey)
        searchBox.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                setCategoriesCollapsed(true)
            }
        }
        searchBox.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                focusItem(0, 30)
                true
            } else {
                false
            }
        }

        // A cached snapshot is shown at once. skipFirstReload stops the first category load from
        // fetching the same items again; favourites and continue watching, which a detail page
        // changes, are read again.
        val snapshot = CacheRegistry.snapshots[tabKey]
        if (snapshot != null) {
            categories = snapshot.cats
            selectedCategoryId = snapshot.selectedCat
            items = snapshot.items
            loadedCategoryId = selectedCategoryId
            val size = items.size
            visibleCount = if (size > 60) 60 else size
            skipFirstReload = items.isNotEmpty() && selectedCategoryId != favoritesKey && selectedCategoryId != continueKey
            // Rows and cards are bound from the snapshot before any loader runs.
            categoryFocus.setItems(categories.size, categoryAdapter, false)
            itemAdapter.notifyDataSetChanged()
        }
        if (CacheRegistry.restorePositions.containsKey(tabKey)) {
            // While a restore position is pending, the descendant focus mode is switched here and
            // switched back in the post at the end of loadAllCategories.
            descendantFocusability = 393216
        }
        // Grows the rendered part of the grid while scrolling.
        itemList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val shown = visibleCount
                // With 60 shown and 7 columns, reaching position 53 or later adds up to 60 more.
                // The insert is posted because notifying the adapter inside a scroll callback can
                // fall within a layout pass.
                if (shown < items.size && itemGrid.findLastVisibleItemPosition() >= shown - itemGrid.spanCount) {
                    visibleCount = minOf(shown + 60, items.size)
                    recyclerView.post { itemAdapter.notifyItemRangeInserted(shown, visibleCount - shown) }
                }
            }
        })
        scope.launch {
            loadCategoryCount(this@BrowseScreen)
        }
    }

    val selectedBg = GradientDrawable().apply {
        cornerRadius = dp(10).toFloat()
        setColor(accentColor)
    }
    val dimBg = GradientDrawable().apply {
        cornerRadius = dp(10).toFloat()
        // Keeps the accent's RGB and replaces its alpha, so an accent of 0xFF2196F3 gives
        // 0x332196F3 here and 0x442196F3 in favBg.
        setColor((accentColor and 0xFFFFFF) or 0x33000000)
    }
    val favBg = GradientDrawable().apply {
        cornerRadius = dp(10).toFloat()
        setColor((accentColor and 0xFFFFFF) or 0x44000000)
        setStroke(dp(3), accentColor)
    }
    val eyeBg = GradientDrawable().apply {
        cornerRadius = dp(10).toFloat()
        setColor(0)
        setStroke(dp(2), -16121)
    }
    val errorBg = GradientDrawable().apply {
        cornerRadius = dp(10).toFloat()
        setColor(0)
    }

    fun cycleSort() {
        sortIndex = (sortIndex + 1) % sortLabels.size
        updateSortLabel()
        val index = sortIndex
        // Saved through AppSettings2's own scope, so the write does not depend on this screen's
        // scope or jobs.
        AppSettings2.scope.launch {
            AppSettings2.settings().setCatalogSort(index)
        }
        val query = (searchBox.text?.toString() ?: "").trim()
        // A query of two or more characters is run again with the new order; otherwise the
        // category the grid holds is loaded again and sorted by the new index.
        if (query.length >= 2) {
            search(query)
        } else {
            val categoryId = loadedCategoryId
            if (categoryId != null) {
                scope.launch { showCategory(categoryId) }
            }
        }
    }

    fun selectCategory(categoryId: String) {
        // Picking the category already shown with items only moves focus into the grid. Picking
        // the one already loading only marks it for focus. Any other pick cancels the running
        // load, moves the highlight and starts a load that focuses the grid when it finishes.
        if (loadedCategoryId == categoryId && items.isNotEmpty()) {
            pendingFocusCategory = null
            focusItem(0, 30)
        } else {
            val job = categoryJob
            if (selectedCategoryId == categoryId && job != null && job.isActive) {
                pendingFocusCategory = categoryId
            } else {
                categoryJob?.cancel()
                moveCategorySelection(categoryId)
                pendingFocusCategory = categoryId
                categoryJob = scope.launch { showCategory(categoryId) }
            }
        }
    }

    /**
     * Brings index into the rendered range, then focuses its card, scrolling first when no holder
     * is bound. With 60 shown, index 100 raises visibleCount to 101 and inserts positions 60 to
     * 100; out-of-range indices do nothing.
     */
    fun revealItem(index: Int) {
        if (index >= 0 && index < items.size) {
            val shown = visibleCount
            if (index >= shown) {
                val count = minOf(index + 1, items.size)
                visibleCount = count
                if (count > shown) {
                    itemAdapter.notifyItemRangeInserted(shown, count - shown)
                }
            }
            val holder = itemList.findViewHolderForAdapterPosition(index)
            if (holder != null) {
                holder.itemView.requestFocus()
            } else {
                itemList.scrollToPosition(index)
                // Unlike focusItem, this makes only one more attempt after the scroll.
                itemList.post { itemList.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
            }
        }
    }

    suspend fun loadAllCategories() {
        // A failed load gives an empty list, and the first category is selected when none was
        // chosen before.
        categories = runCatching { loadCategories() }.getOrElse { emptyList() }
        if (selectedCategoryId == null) {
            selectedCategoryId = categories.firstOrNull()?.id
        }
        val count = categories.size
        // RecyclerView rejects adapter notifications during a layout pass, so the update is posted
        // then.
        if (categoryList.isComputingLayout) {
            categoryList.post { categoryFocus.setItems(count, categoryAdapter, false) }
        } else {
            categoryFocus.setItems(count, categoryAdapter, false)
        }
        // A snapshot that already filled the grid is kept instead of loading the same category
        // again.
        if (skipFirstReload) {
            skipFirstReload = false
        } else {
            val categoryId = selectedCategoryId
            if (categoryId != null) {
                showCategory(categoryId)
            }
        }
        if (firstLoad) {
            firstLoad = false
            // remove both reads and clears the position, so a later rebuild of this tab restores
            // only if a new position is stored.
            val restorePosition = CacheRegistry.restorePositions.remove(tabKey)
            // Posted so that the focus changes run after the pending layout and binding.
            post {
                descendantFocusability = 262144
                // The restore ends here, so the categories may open again.
                restoring = false
                if (restorePosition != null) {
                    // The rebuilt grid may not be laid out yet: the poster is focused once it is.
                    itemList.doOnLayout { revealItem(restorePosition) }
                } else if (findFocus() == null || sidebar.hasFocus()) {
                    // The first attach's focusCategories came before the categories had loaded.
                    focusCategories()
                }
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The search key moves focus to the search box from anywhere in the screen; all other keys
        // follow normal dispatch.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_SEARCH) {
            searchBox.requestFocus()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Moves the highlight by rebinding only the old and new rows, with the focused row passed as
     * exceptPosition. Both indices are found while selectedCategoryId still holds the old id.
     */
    fun moveCategorySelection(categoryId: String) {
        val previousId = selectedCategoryId
        if (previousId == categoryId) {
            return
        }
        val previousIndex = categories.indexOfFirst { it.id == previousId }
        val newIndex = categories.indexOfFirst { it.id == categoryId }
        selectedCategoryId = categoryId
        val focusedChild = categoryList.focusedChild
        // Captured before any post so that the posted updates use the position focused at call
        // time.
        val focusedIndex = if (focusedChild != null) categoryList.getChildAdapterPosition(focusedChild) else -1
        if (categoryList.isComputingLayout) {
            categoryList.post {
                if (previousIndex >= 0) {
                    categoryFocus.notifyIndexChanged(categoryAdapter, previousIndex, exceptPosition = focusedIndex)
                }
                if (newIndex >= 0) {
                    categoryFocus.notifyIndexChanged(categoryAdapter, newIndex, exceptPosition = focusedIndex)
                }
            }
        } else {
            if (previousIndex >= 0) {
                categoryFocus.notifyIndexChanged(categoryAdapter, previousIndex, exceptPosition = focusedIndex)
            }
            if (newIndex >= 0) {
                categoryFocus.notifyIndexChanged(categoryAdapter, newIndex, exceptPosition = focusedIndex)
            }
        }
    }

    /**
     * Truncates, so at density 1.5 dp(1) is 1 and dp(125) is 187.
     */
    fun dp(value: Int): Int = (value * density).toInt()

    /**
     * Clamps index into the list, adds it to the rendered range, scrolls to it and focuses its
     * card on the next frame. If the holder is still missing, it calls itself again, so attempts
     * of 30 allow at most 31 checks.
     */
    fun focusItem(index: Int, attempts: Int) {
        if (items.isEmpty()) {
            // Clearing restoring lets setCategoriesCollapsed open the list again, since no poster
            // is left to restore.
            restoring = false
            val message = emptyMessage
            if (message.visibility == View.VISIBLE && message.isFocusable) {
                message.requestFocus()
            }
            return
        }
        // For example index 5 on a 3-item list targets 2.
        val target = index.coerceIn(0, items.size - 1)
        val shown = visibleCount
        if (target >= shown) {
            val count = minOf(target + 1, items.size)
            visibleCount = count
            if (count > shown) {
                if (itemList.isComputingLayout) {
                    itemList.post { itemAdapter.notifyItemRangeInserted(shown, visibleCount - shown) }
                } else {
                    itemAdapter.notifyItemRangeInserted(shown, visibleCount - shown)
                }
            }
        }
        itemList.scrollToPosition(target)
        itemList.post {
            val holder = itemList.findViewHolderForAdapterPosition(target)
            if (holder != null) {
                holder.itemView.requestFocus()
            } else if (attempts > 0) {
                focusItem(target, attempts - 1)
            }
        }
    }

    /**
     * Opens the list and focuses the selected category's row, or the first row when none matches.
     * doOnLayout runs at once if the list is already laid out and otherwise after the next layout,
     * so the row view exists when focus is requested.
     */
    fun focusCategories() {
        pendingFocusCategory = null
        setCategoriesCollapsed(false)
        val index = categories.indexOfFirst { it.id == selectedCategoryId }
        val position = categoryFocus.clampPosition(if (index >= 0) index else 0)
        categoryList.scrollToPosition(position)
        categoryList.doOnLayout { categoryList.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus() }
    }

    suspend fun showCategory(categoryId: String) {
        // The loading text appears only when the grid would change; reloading the category on
        // screen keeps its cards visible in the meantime.
        if (items.isEmpty() || loadedCategoryId != categoryId) {
            updateEmptyMessage(context.getString(2131558823), false)
        }
        // Saved before the load so that the removal below matches what the adapter last exposed.
        val previousCount = visibleCount
        val loaded = runCatching { loadItems(categoryId) }.getOrElse { emptyList() }
        // A load that a newer pick cancelled leaves the grid to that pick.
        currentCoroutineContext().ensureActive()
        // Categories in unsortedCategories keep the order loadItems returned; all others pass
        // through SortOptions.sort with the current sortIndex.
        items = if (!unsortedCategories.contains(categoryId)) {
            SortOptions.sort(loaded, sortIndex)
        } else {
            loaded
        }
        loadedCategoryId = categoryId
        val size = items.size
        visibleCount = if (size > 60) 60 else size
        // The old range is removed and the new one inserted: with 60 shown and a new list of 25,
        // positions 0 to 59 go and 0 to 24 arrive.
        if (itemList.isComputingLayout) {
            itemList.post {
                if (previousCount > 0) {
                    itemAdapter.notifyItemRangeRemoved(0, previousCount)
                }
                if (visibleCount > 0) {
                    itemAdapter.notifyItemRangeInserted(0, visibleCount)
                }
            }
        } else {
            if (previousCount > 0) {
                itemAdapter.notifyItemRangeRemoved(0, previousCount)
            }
            if (visibleCount > 0) {
                itemAdapter.notifyItemRangeInserted(0, visibleCount)
            }
        }
        itemList.scrollToPosition(0)
        // Only the empty result makes the message focusable, so DPAD can reach it when the grid
        // has no cards.
        if (items.isEmpty()) {
            updateEmptyMessage(context.getString(2131558443), true)
        } else {
            updateEmptyMessage(null, false)
        }
        // Stores this tab's state so that a rebuilt screen can show these items at once.
        CacheRegistry.snapshots[tabKey] = Snap(categories, selectedCategoryId, items)
        if (pendingFocusCategory == categoryId) {
            pendingFocusCategory = null
            // Focus jumps into the grid only if the category is still selected and focus is still
            // in the category list, so a user who has moved elsewhere is not pulled back.
            if (selectedCategoryId == categoryId && categoryList.findFocus() != null) {
                focusItem(0, 30)
            }
        }
    }

    fun updateSortLabel() {
        sortButton.text = context.getString(2131559232, sortLabels[sortIndex])
    }

    /**
     * All item ids as strings, in grid order, including items not yet rendered.
     */
    fun itemIds(): ArrayList<String> {
        val ids = ArrayList<String>(items.size)
        for (item in items) {
            ids.add(item.id.toString())
        }
        return ids
    }

    /**
     * Reloads the category only when it is selected and the search box is empty, then focuses the
     * card whose id matches focusId; a null or unmatched focusId leaves focus where showCategory
     * put it.
     */
    fun refreshCategory(categoryId: String?, focusId: String?) {
        if (categoryId == null) {
            return
        }
        if (selectedCategoryId == categoryId) {
            val text: CharSequence = searchBox.text
            if (text.length <= 0) {
                categoryJob?.cancel()
                categoryJob = scope.launch {
                    showCategory(categoryId)
                    val index = items.indexOfFirst { it.id.toString() == focusId }
                    if (index >= 0) {
                        revealItem(index)
                    }
                }
            }
        }
    }

    fun search(query: String) {
        searchJob?.cancel()
        // Queries shorter than two characters return the grid to the selected category; that
        // reload is held in searchJob, so the next keystroke cancels it.
        if (query.length < 2) {
            val categoryId = selectedCategoryId
            if (categoryId != null) {
                searchJob = scope.launch { showCategory(categoryId) }
            }
            return
        }
        categoryJob?.cancel()
        // Shown at once, before the debounce, so that the grid is marked as changing while typing
        // continues.
        updateEmptyMessage(context.getString(2131559098), false)
        searchJob = scope.launch {
            // Typing on within 300 ms cancels this search before it starts.
            delay(300)
            val previousCount = visibleCount
            val results = runCatching { searchItems(query) }.getOrElse { emptyList() }
            currentCoroutineContext().ensureActive()
            // Search results are always sorted, unlike categories listed in unsortedCategories.
            items = SortOptions.sort(results, sortIndex)
            // The results are no category's, so a held card skips the favourites and continue-watching holds.
            loadedCategoryId = null
            val size = items.size
            visibleCount = if (size > 60) 60 else size
            if (previousCount > 0) {
                itemAdapter.notifyItemRangeRemoved(0, previousCount)
            }
            if (visibleCount > 0) {
                itemAdapter.notifyItemRangeInserted(0, visibleCount)
            }
            itemList.scrollToPosition(0)
            if (items.isEmpty()) {
                updateEmptyMessage(context.getString(2131558443), true)
            } else {
                updateEmptyMessage(null, false)
            }
        }
    }

    fun setCategoriesCollapsed(collapsed: Boolean) {
        // During a restore, requests to open the list are ignored until restoring is cleared.
        if (restoring && !collapsed) {
            return
        }
        // A repeated call returns early only once the list has a real width, so a request made
        // before the first layout still applies its width.
        if (collapsed == categoriesCollapsed && categoryList.width > 0) {
            return
        }
        categoriesCollapsed = collapsed
        val params = categoryList.layoutParams
        params.width = if (collapsed) 0 else dp(280)
        categoryList.layoutParams = params
        categoryList.requestLayout()
    }

    /**
     * The first attach focuses the categories unless a restore is pending. The focus listener is
     * added on every attach and removed on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attached) {
            attached = true
            if (!CacheRegistry.restorePositions.containsKey(tabKey)) {
                post { focusCategories() }
            }
        }
        viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    override fun onDetachedFromWindow() {
        // Detaching cancels the running load and search, but the scope stays usable, so a later
        // attach can start new jobs.
        categoryJob?.cancel()
        searchJob?.cancel()
        viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
        super.onDetachedFromWindow()
    }

    fun updateEmptyMessage(text: String?, focusable: Boolean) {
        // Set on every call, so the loading and searching texts cannot take focus.
        emptyMessage.isFocusable = focusable
        emptyMessage.isFocusableInTouchMode = false
        if (text == null) {
            emptyMessage.visibility = View.GONE
        } else {
            emptyMessage.text = text
            emptyMessage.visibility = View.VISIBLE
        }
    }

    fun createTabBackground(focused: Boolean): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = dp(12).toFloat()
        drawable.setColor(if (focused) accentColor else -14995639)
        drawable.setStroke(dp(1), if (focused) -1 else 872415231)
        return drawable
    }

    fun createMessageBackground(focused: Boolean): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = dp(12).toFloat()
        // Focused gives the accent RGB at alpha 0x44 with a 2 dp accent stroke; unfocused gives a
        // zero-width stroke.
        drawable.setColor(if (focused) (accentColor and 0xFFFFFF) or 0x44000000 else 857419593)
        drawable.setStroke(if (focused) dp(2) else 0, if (!focused) 0 else accentColor)
        return drawable
    }

    /**
     * Rebinds all rows only when the favourite set actually changes. The cards are rebound in place, so a focused
     * card (the poster a restore focused) keeps the focus.
     */
    fun setFavs(s: Set<String>) {
        // Compared by set equality, so a new but equal set triggers no rebinding.
        if (s != favoriteIds) {
            favoriteIds = s
            if (itemList.isComputingLayout) {
                // Only the rendered range is rebound; cards beyond visibleCount use the new set
                // when they are inserted later.
                itemList.post { itemAdapter.notifyItemRangeChanged(0, visibleCount) }
            } else {
                itemAdapter.notifyItemRangeChanged(0, visibleCount)
            }
        }
    }

    /**
     * The watched fraction (0..1) of the item with this key, drawn as the card's progress bar; the
     * host sets it (none shows a bar until then).
     */
    var onItemSelected: (String) -> Number = { 0f }

    /** Held OK on the favourites category; the host sets what it opens. */
    var onFavoritesHeld: () -> Unit = {}

    /**
     * Focus resting on a category row selects it and loads its items, leaving focus on the row.
     */
    suspend fun fetchItems(categoryId: String) {
        // Unlike selectCategory, this neither cancels categoryJob nor sets pendingFocusCategory,
        // so focus moves only if an earlier pick of the same category left it pending.
        moveCategorySelection(categoryId)
        showCategory(categoryId)
    }
}
