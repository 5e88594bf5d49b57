/*
 * Builds the live or catch-up browse screen as one horizontal layout: a sidebar, a category list
 * that can collapse to zero width, and a detail column with a hero (mini-player frame plus
 * programme text) above an EPG grid. Construction may restore the last state from BrowseStateCache
 * for the same account, mode and profile generation, and then always launches loadAll. loadAll
 * reads overrides and settings, builds the categories and hands the selected category to
 * loadChannels, which fills the grid and writes the cache back. Focus moving through the
 * categories selects one and reloads channels, and grid callbacks end in playChannel, which tunes
 * the shared PlayerHolder player and places MiniPlayerOverlay over the hero frame through
 * updatePlayerBounds. Attaching starts flow collectors kept in Job fields, and detaching cancels
 * them.
 */
package app.player.ui2

import adapters.CategoryAdapter
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixtato.player.R
import com.ixtato.player.core.net.Category
import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppSettings3
import app.account.CategoryTransform
import com.ixtato.player.data.BrandConfig
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.GroupOverride
import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.XtreamCatalogRepository
import app.epg.EpgRow
import app.epg.EpgView
import com.ixtato.player.data.Programme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.MiniPlayerOverlay
import app.navigation.PlayerHolder
import playback.PlayerMode
import app.navigation.PendingItems
import app.focus.DpadFocusController
import app.focus.SidebarView
import app.ui.GlobalFocusListener
import app.ui.RangeLoadRunnable
import startup.StartupFlags
import app.ui3.QualityParser

/**
 * Live / catch-up browse screen: a sidebar rail, the category list, a hero with the
 * mini-player and the playing channel's info, and the EPG grid below it.
 */
class BrowseFragment(
    context: Context,
    val client: XtreamCatalogRepository,
    accent: Int,
    nowAccent: Int,
    private val isCatchup: Boolean,
    private val onFullscreen: (StreamItem) -> Unit,
    val onTune: (StreamItem) -> Unit,
    val onLongPress: (StreamItem) -> Unit,
    private val onLocked: (StreamItem) -> Unit,
    private val onPlayback: (StreamItem, Long, Long) -> Unit,
    private val onBack: () -> Unit,
    val onSearch: () -> Unit,
    private val onSelectTab: (String) -> Unit,
) : LinearLayout(context) {

    /**
     * Screen density, used by h to turn dp into pixels.
     */
    private val density = resources.displayMetrics.density
    val accountId: String = client.profile.id
    /**
     * Main.immediate runs a launched block at once when already on the main thread, up to its
     * first suspension. SupervisorJob keeps one failed child from cancelling its siblings.
     */
    val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Truncates rather than rounds: at density 1.5, h(280) is 420 and h(3) is 4, not 4.5.
     */
    private fun h(v: Int) = (v * density).toInt()

    /**
     * Starts with the main client only; buildCategories replaces it with the group that
     * CategoryRepository.loadCategories returns.
     */
    var sources: List<XtreamCatalogRepository> = listOf(client)
    /** stream id → source id of the last loaded list. */
    var sourceByStreamId: Map<Any?, String?> = emptyMap()

    /**
     * Passed to the sidebar and also part of cacheKey.
     */
    val mode = if (isCatchup) "CATCHUP" else "LIVE"
    /**
     * Keeps the live and the catch-up state of one account apart: an account id "a1" gives
     * "a1|LIVE" or "a1|CATCHUP".
     */
    private val cacheKey: String = "$accountId|$mode"
    // A fresh launch consumes the one-shot flag and ignores the cached screen state.
    private val freshLaunch: Boolean = if (!isCatchup) {
        // Read and then cleared, so only the first live screen after startup sees true; a catch-up
        // screen never reads the flag and leaves it set.
        val flag = StartupFlags.freshLaunch
        StartupFlags.freshLaunch = false
        flag
    } else {
        false
    }
    /** Something is already playing: start with the category list collapsed. */
    private val startNarrow = !freshLaunch && PlayerHolder.cachedSettings != null

    /**
     * The fourth argument is true when the screen starts expanded. The last lambda lets the
     * sidebar send focus into the category list.
     */
    val sidebar = SidebarView(context, accent, mode, !startNarrow, BrandConfig(),
        { tab: String -> onSelectTab(tab) }, { focusCategories() })
    /**
     * With FOCUS_AFTER_DESCENDANTS and the list itself not focusable, focus lands on the rows.
     * With no item animator, rows rebound by notifyIndexChanged change without an animation.
     */
    val categoryList = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        setBackgroundColor(0xFF121F33.toInt())
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        isFocusable = false
        itemAnimator = null
        setHasFixedSize(true)
        setItemViewCacheSize(20)
    }
    /**
     * Receives this screen so it can read its categories and selection.
     */
    val categoryAdapter = CategoryAdapter(this, 1)
    /**
     * Runs when the controller reports a focus change in the list. Cancelling the previous
     * attachJob stops an earlier category's load at its next suspension, so moving quickly through
     * the list leaves only the last category's load running.
     */
    val focusListener = DpadFocusController(categoryList) {
        val id = focusedCategoryId()
        if (id != null) {
            attachJob?.cancel()
            attachJob = scope.launch {
                selectCategory(id)
                loadChannels(id)
            }
        }
    }
    /**
     * Includes the synthetic entries that buildCategories puts before the provider categories.
     */
    var categories: List<Category> = emptyList()
    /**
     * Default and fallback selection; loadAll switches back to it when the selected id is no
     * longer in the list.
     */
    var selectedCategory = "__all__"
    /**
     * Channel keys such as "live:42" that isVisible drops.
     */
    private var hiddenIds: Set<String> = emptySet()
    /**
     * Compared against the category key that toItem records, which is source-qualified when the
     * stream has a source id.
     */
    private var hiddenCategoryIds: Set<String> = emptySet()
    var favoriteChannels: List<StreamItem> = emptyList()
    /**
     * Channel keys and category keys that isLocked treats as locked, refreshed by loadAll and by
     * the overrides collector.
     */
    private var lockedIds: Set<String> = emptySet()
    private var lockedCategoryIds: Set<String> = emptySet()
    /** key → category id, so a channel can be category-locked. */
    private var channelCategoryMap: Map<String, String?> = emptyMap()
    /** category id → key of the channel last focused in it. */
    private val lastFocusedByCategory = HashMap<String, String>()
    /**
     * A blank PIN turns off the lock checks in playChannel and in the resume on first load.
     */
    private var pin = ""
    /**
     * From settings.channelSort; progressive loading in loadChannels happens only while it is 0.
     */
    private var listMode = 0
    /**
     * Filled with the favourite keys only when channelSort is 2, otherwise empty.
     */
    private var pinnedKeys: List<String> = emptyList()
    /**
     * While false and a PIN is set, locked channels go to onLocked instead of playing.
     */
    private var pinUnlocked = false
    // Reused window-coordinate buffer for updatePlayerBounds().
    private val location = IntArray(2)

    private val logoView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val nameView = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt()); textSize = 16f
        setTypeface(typeface, Typeface.BOLD); maxLines = 1; gravity = Gravity.CENTER_HORIZONTAL
    }
    private val subtitleView = TextView(context).apply {
        setTextColor(0xBBFFFFFF.toInt()); textSize = 13f; maxLines = 1; gravity = Gravity.CENTER_HORIZONTAL
    }
    /**
     * Indeterminate spinner under the channel name in the hero overlay.
     */
    private val loadingBar = ProgressBar(context).apply { isIndeterminate = true }
    /**
     * Hidden at first; the D-pad LEFT key on it sends focus back to the category list.
     */
    val retryButton = TextView(context).apply {
        text = context.getString(2131558429); setTextColor(0xFFFFFFFF.toInt())
        textSize = 14f; setTypeface(typeface, Typeface.BOLD); gravity = Gravity.CENTER
        setPadding(h(20), h(8), h(20), h(8))
        isFocusable = true; isFocusableInTouchMode = false; visibility = GONE
        background = GradientDrawable().apply { cornerRadius = h(10).toFloat(); setColor(accent) }
    }
    /**
     * Starts gone and fully transparent; it dims the player frame and holds the centred logo,
     * name, spinner and retry button.
     */
    val overlayLayout = FrameLayout(context).apply {
        setBackgroundColor(0xCC000000.toInt()); visibility = GONE; alpha = 0f
    }
    /**
     * Shown only while the player controller reports a reconnect state. The text comes from the
     * live_reconnecting string with the attempt and maximum counts.
     */
    private val statusBadge = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt()); textSize = 12f; maxLines = 1
        setPadding(h(8), h(3), h(8), h(3))
        background = GradientDrawable().apply {
            cornerRadius = h(6).toFloat(); setColor(0x99000000.toInt())
        }
        visibility = GONE
    }

    // Right of the hero: the playing channel and its current programme.
    private val titleView = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt()); textSize = 18f
        setTypeface(typeface, Typeface.BOLD); maxLines = 1
    }
    /**
     * Holds the description of the programme running now, set by showProgrammeTitle from the
     * cached EPG only.
     */
    private val descriptionView = TextView(context).apply {
        setTextColor(0xCC4FC3F7.toInt()); textSize = 14f; maxLines = 2
    }
    /**
     * Cleared and hidden for catch-up items; nothing shown here sets it for live ones.
     */
    private val timeView = TextView(context).apply {
        setTextColor(0x99FFFFFF.toInt()); textSize = 12f; maxLines = 1
        visibility = GONE
        setPadding(0, h(4), 0, 0)
    }
    val epgView = EpgView(context)
    /** Cover over the EPG grid while starting collapsed. */
    val leftShade = View(context).apply {
        setBackgroundColor(0xFF0F1B2D.toInt()); isFocusable = false; isClickable = false
        visibility = if (startNarrow) VISIBLE else GONE
    }
    /** Cover over the mini-player while starting collapsed. */
    val rightShade = View(context).apply {
        setBackgroundColor(0xFF0F1B2D.toInt()); isFocusable = false; isClickable = false
        visibility = if (startNarrow) VISIBLE else GONE
    }
    // Top-right overlay for the typed channel number.
    private var numberInput = ""
    /**
     * Shows the digits typed so far, at most five, above the EPG grid in its top-right corner.
     */
    private val numberOverlay = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt()); textSize = 30f
        setTypeface(typeface, Typeface.BOLD); maxLines = 1
        setPadding(h(24), h(10), h(24), h(10))
        background = GradientDrawable().apply {
            cornerRadius = h(14).toFloat(); setColor(0xCC0F1B2D.toInt())
        }
        isFocusable = false; isClickable = false; visibility = GONE
    }
    // Collapses the category list while the EPG grid holds focus.
    private val focusListenerGlobal = GlobalFocusListener(this, 1)
    /**
     * The list the grid shows. During a progressive load it first holds the first 1500 channels
     * and then the full list; PendingItems gets it when a channel plays.
     */
    var allChannels: List<StreamItem> = emptyList()
    /**
     * One row per entry of allChannels, in the same order.
     */
    var displayRows: List<EpgRow> = emptyList()
    /** Key of the channel playing in the mini-player. */
    var playingKey: String? =
        if (!freshLaunch) PlayerHolder.cachedSettings?.key else null

    /** channel id → programmes, so a row's EPG can be rebuilt without refetching. */
    var programmesByChannel = HashMap<Long, List<Programme>>()
    /**
     * Lets only the first loadAll of this instance resume the cached channel and place the first
     * focus.
     */
    private var firstRun = true
    /** Set when the screen took its last state from [BrowseStateCache]. */
    var restored = false
    /**
     * Makes the focus placement in onAttachedToWindow happen on the first attach only.
     */
    private var attachedOnce = false
    /**
     * The pending channel-number lookup; each digit replaces it, which restarts the 900 ms wait.
     */
    private var searchJob: Job? = null
    /**
     * Runs RefreshTimer while attached.
     */
    private var cacheJob: Job? = null
    /**
     * Only one startEpgRefresh load runs at a time; a new refresh cancels the old one.
     */
    private var epgJob: Job? = null
    /**
     * Replaced on each showProgrammeTitle, so an older channel's description cannot overwrite a
     * newer one.
     */
    private var titleJob: Job? = null
    /**
     * Collects group overrides while attached.
     */
    private var overridesJob: Job? = null
    /** The pending provider switch of a focused category (`CategoryFocusListener` kind 2). */
    var attachJob: Job? = null
    /**
     * Collects the player's reconnect status for the badge.
     */
    private var playbackJob: Job? = null
    /**
     * Collects the favourite list while attached.
     */
    private var sessionJob: Job? = null
    /** Current state of the category list: collapsed to zero width or not. */
    private var narrow = false
    /**
     * Its size and window position are the mini-player's bounds.
     */
    private val playerFrame = FrameLayout(context)
    /**
     * Accent fill with 10 dp corners; assigned at the end of init, after the restore and the
     * launch of loadAll.
     */
    val selectedBackground: GradientDrawable
    /**
     * Keeps the accent's RGB and sets the alpha to 0x33: an accent of 0xFF2196F3 gives 0x332196F3.
     */
    val selectedBackgroundDim: GradientDrawable

    init {
        orientation = HORIZONTAL
        // Colour 0 is fully transparent, so whatever is drawn behind the screen shows through.
        setBackgroundColor(0)

        // The sidebar is 64 dp wide when starting collapsed and 220 dp otherwise.
        addView(sidebar, LayoutParams(h(if (startNarrow) 64 else 220), LayoutParams.MATCH_PARENT))
        addView(categoryList, LayoutParams(
            if (startNarrow) 0 else h(280), LayoutParams.MATCH_PARENT))
        if (startNarrow) narrow = true
        categoryList.adapter = categoryAdapter

        // Width 0 with weight 1 gives the detail column all the width left after the sidebar and
        // the list.
        val detail = LinearLayout(context).apply { orientation = VERTICAL }
        addView(detail, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        val hero = LinearLayout(context).apply { orientation = HORIZONTAL }
        // The hero takes 42% of the column's height; the guide box added below takes the other
        // 58%.
        detail.addView(hero, LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.42f).apply { setMargins(h(8), h(8), h(8), h(8)) })
        // The hero frame's rect is the mini-player's bounds.
        playerFrame.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updatePlayerBounds() }
        val logoBox = LinearLayout(context).apply {
            orientation = VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
        }
        logoBox.addView(logoView, LayoutParams(h(96), h(60)))
        logoBox.addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply { topMargin = h(12) })
        logoBox.addView(subtitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply { topMargin = h(4) })
        logoBox.addView(loadingBar, LayoutParams(h(32), h(32)).apply { topMargin = h(12) })
        logoBox.addView(retryButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply { topMargin = h(12) })
        // The overlay fills the player frame, with the logo box centred on it.
        overlayLayout.addView(logoBox, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        playerFrame.addView(overlayLayout, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        playerFrame.addView(statusBadge, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.BOTTOM).apply {
                leftMargin = h(8); bottomMargin = h(8)
            })
        // Added last, so it is drawn above the overlay and the status badge.
        playerFrame.addView(rightShade, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The player frame takes 62% of the hero's width and the info column 38%.
        hero.addView(playerFrame, LayoutParams(0, LayoutParams.MATCH_PARENT, 0.62f))
        retryButton.setOnClickListener { }
        // Only the DOWN event of LEFT is handled; its UP and all other keys go on to the default
        // handling.
        retryButton.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                focusCategories()
                true
            } else {
                false
            }
        }
        val info = LinearLayout(context).apply {
            orientation = VERTICAL; setPadding(h(12), h(8), h(8), h(8)); setBackgroundColor(0xFF0F1B2D.toInt())
        }
        info.addView(titleView); info.addView(descriptionView); info.addView(timeView)
        hero.addView(info, LayoutParams(0, LayoutParams.MATCH_PARENT, 0.38f))

        val rightBox = FrameLayout(context).apply { setBackgroundColor(0xFF0F1B2D.toInt()) }
        rightBox.addView(epgView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The shade sits above the grid, and the number overlay is added after it so it is drawn
        // above both.
        rightBox.addView(leftShade, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rightBox.addView(numberOverlay, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
                topMargin = h(12); rightMargin = h(16)
            })
        detail.addView(rightBox, LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.58f))

        epgView.accentColor = accent
        epgView.nowLineColor = nowAccent
        epgView.timeLabel.setTextColor(accent)
        epgView.nowLine.setBackgroundColor(epgView.nowLineColor)
        // fromFocus is passed on, so OK on the row that is already playing opens fullscreen.
        epgView.onTune = { item, fromFocus -> playChannel(item, fromFocus) }
        epgView.onLong = { item -> onLongPress(item) }
        epgView.onOpenViewer = { item -> onTune(item) }
        epgView.onFocusLeft = { focusCategories(); true }
        // Remembers the focused row per selected category; loadChannels uses it to put focus back
        // on that channel.
        epgView.onRowFocused = { key -> if (key != null) lastFocusedByCategory[selectedCategory] = key }
        // A focused row that lacks the visible window refreshes alone; rows bound without a current programme load theirs.
        epgView.onNeedEpgAll = { id -> allChannels.firstOrNull { it.key == "live:$id" }?.let { startEpgRefresh(it) } }
        // Unlike startEpgRefresh, this starts a new coroutine without cancelling anything. It
        // loads each channel with that key in turn, so a key listed by several sources is loaded
        // once per listing.
        epgView.onNeedEpg = { id ->
            val items = allChannels.filter { it.key == "live:$id" }
            scope.launch {
                for (item in items) {
                    // Takes the id again from the key and skips items whose key has no numeric id.
                    val id = item.key.removePrefix("live:").toLongOrNull() ?: continue
                    loadProgrammes(id)
                }
            }
        }
        // A past programme is handed over with its start and stop times; a future one just tunes
        // the channel live, and fromFocus false means it never opens fullscreen.
        epgView.onProgrammePast = { row, programme -> onPlayback(row.ref, programme.startMs, programme.stopMs) }
        epgView.onProgrammeFuture = { row, _ -> playChannel(row.ref, false) }

        // A fresh launch forgets the cached playing item, so the later checks for something
        // playing all see nothing.
        if (freshLaunch) PlayerHolder.cachedSettings = null
        // Reuse the last rendered state of this screen while the profile hasn't changed.
        if (!freshLaunch) {
            // A restore needs a valid cache, the same account and mode key, and an unchanged
            // profile generation. It fills the categories and the grid at once, so the screen
            // shows content before loadAll finishes.
            if (BrowseStateCache.valid && BrowseStateCache.key == cacheKey) {
                if (BrowseStateCache.generation == AppSettings2.profileGeneration()) {
                    restored = true
                    categories = BrowseStateCache.groups
                    selectedCategory = BrowseStateCache.selected
                    // A copy, so changes made while restored leave the cached map alone until
                    // loadChannels stores its own map again.
                    programmesByChannel = HashMap(BrowseStateCache.epg)
                    allChannels = BrowseStateCache.channels
                    displayRows = buildRows(allChannels)
                    focusListener.setItems(categories.size, categoryAdapter, false)
                    epgView.setRows(displayRows, epgWindowStart(), playingKey, false)
                }
            }
        }
        // Launched whether or not the state was restored, so restored lists are still read again
        // from the repositories.
        scope.launch { loadAll() }

        selectedBackground = GradientDrawable().apply {
            cornerRadius = h(10).toFloat(); setColor(accent)
        }
        selectedBackgroundDim = GradientDrawable().apply {
            cornerRadius = h(10).toFloat(); setColor((accent and 0x00FFFFFF) or 0x33000000)
        }
    }

    /**
     * Switching to the same id returns at once. Otherwise it updates the selection and rebinds
     * only the old and the new rows, or posts that work when the list is in the middle of a layout
     * pass.
     */
    fun selectCategory(categoryId: String) {
        val oldId = selectedCategory
        if (oldId == categoryId) return

        // Either position is -1 when its id is missing from categories, for example after the old
        // category was removed, and that row is then not rebound.
        val oldPos = categories.indexOfFirst { it.id == oldId }
        val newPos = categories.indexOfFirst { it.id == categoryId }
        selectedCategory = categoryId

        val rv = categoryList
        val focusedView = rv.focusedChild
        // NO_POSITION (-1) when no row of the list has focus; it is passed as exceptPosition.
        val currentPos = focusedView?.let { rv.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION

        // RecyclerView rejects adapter change notifications while it computes a layout, so
        // RangeLoadRunnable does this later with the same positions.
        if (rv.isComputingLayout) {
            rv.post(RangeLoadRunnable(oldPos, this, currentPos, newPos, 1))
            return
        }

        if (oldPos >= 0) focusListener.notifyIndexChanged(categoryAdapter, oldPos, exceptPosition = currentPos)
        if (newPos >= 0) focusListener.notifyIndexChanged(categoryAdapter, newPos, exceptPosition = currentPos)
    }

    /**
     * Walks up from the focused view to its row, then maps the row's adapter position through
     * toItemIndex. getOrNull returns null when the mapped index is out of range, and so does a
     * missing focus or row.
     */
    private fun focusedCategoryId(): String? {
        val focus = categoryList.findFocus() ?: return null
        val itemView = categoryList.findContainingItemView(focus)
        val holder = itemView?.let { categoryList.getChildViewHolder(it) } ?: return null
        return categories.getOrNull(focusListener.toItemIndex(holder.bindingAdapterPosition))?.id
    }

    /** Loads overrides, settings and categories, then the selected category's channels. */
    suspend fun loadAll() {
        // Only the first emission of the group flow is used. A failure gives null, which empties
        // all four hide and lock sets.
        val overrides = runCatching { AppSettings2.groupRepository().observeGroups(accountId).first() }.getOrNull()
        hiddenIds = overrides?.hiddenChannels ?: emptySet()
        hiddenCategoryIds = overrides?.hidden ?: emptySet()
        lockedIds = overrides?.restrictedChannels ?: emptySet()
        lockedCategoryIds = overrides?.restrictedCats ?: emptySet()

        // A failed read falls back to a default AppSettings3, so the PIN and the sort come from
        // its defaults.
        val settings = runCatching { AppSettings2.settings().readSettings() }.getOrDefault(AppSettings3())
        pin = settings.getEffectiveParentalPin()
        listMode = settings.channelSort
        // The current progress option of the grid is kept; only numbers and logos follow the
        // settings.
        epgView.setDisplayOptions(settings.showChannelNumbers, settings.showChannelLogos, epgView.showProgress)
        // With channelSort 2 the favourites flow is read for pinnedKeys, and the favourites are
        // then read a second time below.
        pinnedKeys = if (settings.channelSort != 2) {
            emptyList()
        } else {
            runCatching {
                AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(accountId)).first().map { it.key }
            }.getOrDefault(emptyList())
        }
        favoriteChannels = runCatching {
            AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(accountId)).first()
        }.getOrDefault(emptyList())

        // buildCategories also replaces sources, which the loadChannels call below then uses.
        categories = buildCategories(overrides)
        // A selection that was hidden or removed falls back to "All".
        if (categories.none { it.id == selectedCategory }) selectedCategory = "__all__"
        val size = categories.size
        // setItems is posted when the list is in a layout pass, for the same reason as in
        // selectCategory; size is taken before posting.
        if (categoryList.isComputingLayout) {
            categoryList.post { focusListener.setItems(size, categoryAdapter, false) }
        } else {
            focusListener.setItems(size, categoryAdapter, false)
        }
        // Suspends until the channels are in the grid and the cache has been written.
        loadChannels(selectedCategory)

        if (firstRun) {
            firstRun = false
            val current = PlayerHolder.cachedSettings
            // The cached item resumes only if it is live, no tune is pending, and it is not
            // locked, the PIN is blank or the lock has been unlocked.
            if (current != null && current.type == "live" && PlayerHolder.pendingUrl == null &&
                (pinUnlocked || pin.isBlank() || !isLocked(current))
            ) {
                val controller = PlayerHolder.getOrCreatePlayer(context)
                val player = controller.player
                // Tunes only when the player holds no media items. Recording pendingUrl keeps a
                // later playChannel of the same URL from tuning it again.
                if (player.mediaItemCount <= 0) {
                    controller.tune(current.url, current.title, current.icon, true)
                    PlayerHolder.pendingUrl = current.url
                    updatePlayerBounds()
                    startEpgRefresh(current)
                }
            }
            val key = PlayerHolder.cachedSettings?.key
            // Posted so the grid has laid out its rows before it looks for the key; a null key is
            // passed too.
            post { epgView.focusKey(key) }
            // With nothing playing, the focus that the first attach gave the categories found none yet: it goes there now.
            if (key == null) post { focusCategories() }
            // The cover over the player fades 1.5 s after the first load.
            postDelayed({ hidePlayerShade() }, 1500)
        }
    }

    /**
     * A channel is visible unless its key is hidden, its category key is hidden, it lacks catch-up
     * on the catch-up screen, or it is adult while hideAdult is on. categoryOf must already hold
     * the item's entry.
     */
    private fun isVisible(categoryOf: HashMap<String, String?>, item: StreamItem): Boolean {
        if (!hiddenIds.contains(item.key)) {
            val categoryId = categoryOf[item.key]
            if ((categoryId == null || !hiddenCategoryIds.contains(categoryId)) && (!isCatchup || item.catchup)) {
                if (!AppSettings2.hideAdult || !item.isAdult) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds the item and, as a side effect, records its category key and source id. Stream 42
     * gets key "live:42"; with a source id its category key is built from both ids, otherwise the
     * plain category id is kept.
     */
    private fun toItem(
        categoryOf: HashMap<String, String?>,
        sourceOf: HashMap<Any?, String?>,
        source: XtreamCatalogRepository,
        stream: LiveStream,
    ): StreamItem {
        val key = "live:${stream.streamId}"
        val sourceId = CategoryRepository.groupKeyFor(sources, source)
        val categoryId = stream.categoryId
        categoryOf[key] = if (sourceId != null) CategoryRepository.buildKey(sourceId, categoryId) else categoryId
        sourceOf[stream.streamId] = sourceId
        val quality = stream.quality
        // fps is truncated to an Int, so 0.5 becomes 0 and is stored as null, while 25.0 is stored
        // as 25; a blank quality is stored as null as well.
        val fps = stream.fps.toInt()
        return StreamItem(
            key,
            stream.name,
            source.profile.sizedImageUrl(160, stream.icon),
            source.getLiveUrl(stream.streamId),
            "live",
            quality = if (quality.isBlank()) null else quality,
            fps = if (fps >= 1) fps else null,
            catchup = stream.tvArchive == 1,
            catchupDays = stream.tvArchiveDuration,
            isAdult = stream.isAdult == 1,
            src = sourceId,
            num = stream.num,
            audioChannels = stream.audioChannels,
        )
    }

    /**
     * Maps first and filters second, so hidden channels still leave their entries in categoryOf
     * and sourceOf.
     */
    private fun toItems(
        streams: List<Pair<XtreamCatalogRepository, LiveStream>>,
        categoryOf: HashMap<String, String?>,
        sourceOf: HashMap<Any?, String?>,
    ): List<StreamItem> =
        streams.map { (source, stream) -> toItem(categoryOf, sourceOf, source, stream) }
            .filter { isVisible(categoryOf, it) }

    /** Drops the cached EPG of channels whose title or logo changed since the last list. */
    private fun invalidateChanged(previous: Map<String, StreamItem>, changed: HashSet<String>, list: List<StreamItem>) {
        for (item in list) {
            val old = previous[item.key]
            // Skips new channels, channels whose title and icon match the old ones, and keys
            // already handled. The changed set is shared by both passes of one load, so each key
            // is cleared only once.
            if (old == null || (old.title == item.title && old.icon == item.icon) || !changed.add(item.key)) {
                continue
            }
            // Removing the id from the grid's visible and requested sets lets the grid ask for
            // that channel's programmes again.
            val id = item.key.removePrefix("live:").toLongOrNull()
            if (id != null) {
                programmesByChannel.remove(id)
                epgView.visibleIds.remove(id)
                epgView.requestedIds.remove(id)
            }
        }
    }

    // ── Channel-number input (digit keys, anywhere on the screen) ─────────────
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Digit keys are read here, before any child gets them, so typing a number works wherever
        // focus is.
        val code = event.keyCode
        if (code in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                // The digits are appended and only the first five are kept: typing 1, 2, 3, 4, 5,
                // 6 shows "12345".
                numberInput = (numberInput + (code - KeyEvent.KEYCODE_0)).take(5)
                numberOverlay.text = numberInput
                numberOverlay.visibility = VISIBLE
                searchJob?.cancel()
                // Each digit restarts a 900 ms wait. After a pause, "007" parses to 7, and focus
                // goes to the first channel with num 7; with no match the input is just cleared.
                searchJob = scope.launch {
                    delay(900)
                    val number = numberInput.toIntOrNull()
                    clearNumberInput()
                    allChannels.firstOrNull { it.num == number }?.let { epgView.focusKey(it.key) }
                }
            }
            // Swallow the whole digit (DOWN+UP) so the focused child doesn't handle it too.
            return true
        }
        // While digits are shown, BACK is consumed on DOWN and UP and clears the input on UP, so
        // it does not leave the screen.
        if (code == KeyEvent.KEYCODE_BACK && numberInput.isNotEmpty()) {
            if (event.action == KeyEvent.ACTION_UP) clearNumberInput()
            return true
        }
        // Search opens only on the live screen, on the first DOWN; its repeats and the UP are
        // consumed.
        if (code == KeyEvent.KEYCODE_SEARCH && !isCatchup) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) onSearch()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /** Search / playlist entries, "All", "Favourites", then the visible IPTV categories. */
    suspend fun buildCategories(overrides: GroupOverride?): List<Category> {
        // Replaces sources as a side effect; the later channel loads read from this group.
        sources = CategoryRepository.loadCategories(client)
        val declared = CategoryRepository.mergeCategories(sources)
        // With overrides, this drops what transform 1 marks, maps the rest with transform 2 and
        // sorts by overrides.order, putting ids missing from the order last. sortedBy is stable:
        // an order of [b, a] turns a, b, c into b, a, c.
        var visible: List<Category> = if (overrides != null) declared.filterNot { CategoryTransform(overrides, 1)(it) == true }.map { CategoryTransform(overrides, 2)(it) as Category }.sortedBy { overrides.order.indexOf(it.id).let { i -> if (i < 0) Int.MAX_VALUE else i } } else declared
        val allowedIds = CategoryRepository.collectLiveIds(sources)
        if (allowedIds != null) {
            // A null set means no filtering. The selected id is always kept, so the current
            // selection does not drop out of the list.
            visible = visible.filter { allowedIds.contains(it.id) || it.id == selectedCategory }
        }
        if (isCatchup) {
            val archiveIds = CategoryRepository.collectArchivedIds(sources)
            // On catch-up, only archive categories are shown. If there are none, the full list is
            // kept.
            visible = if (archiveIds.isNotEmpty()) {
                visible.filter { archiveIds.contains(it.id) }
            } else {
                visible
            }
        }
        val head = if (isCatchup) {
            emptyList()
        } else {
            // The guide search entry heads the list only on the live screen.
            listOf(Category("__guide_search__", "\u2315  " + context.getString(2131559089)))
        }
        var playlistEntry: List<Category> = emptyList()
        // The playlist entry appears only when the profile flattens to two or more profiles. Its
        // label names the first source and counts the others: three sources give the first label
        // and 2.
        val playlistCount = client.profile.flattenedProfiles().size
        if (playlistCount >= 2) {
            val selected = sources.map { it.profile }
            val label = if (selected.size > 1) {
                context.getString(2131558729, selected.first().label, selected.size - 1)
            } else {
                context.getString(2131558728, selected.firstOrNull()?.label ?: "")
            }
            playlistEntry = listOf(Category("__playlists__", "\u2630  $label"))
        }
        val all = Category("__all__", context.getString(2131558710))
        val favourites = Category("__fav__", context.getString(2131558711))
        // The final order is search, playlists, All, Favourites, then the provider categories.
        return head + playlistEntry + listOf(all, favourites) + visible
    }

    /**
     * searchJob calls this itself. Cancelling the running job there only marks it cancelled, and
     * the lookup after the call has no suspension point, so it still runs.
     */
    fun clearNumberInput() {
        searchJob?.cancel(); searchJob = null
        numberInput = ""
        numberOverlay.visibility = GONE
    }

    /** Expands the category list and moves focus onto the selected category. */
    fun focusCategories() {
        // Expands the list first; that requests a layout, so the row at the position may not exist
        // yet.
        r(false)
        val index = categories.indexOfFirst { it.id == selectedCategory }
        // A missing selection falls back to the first row; clampPosition keeps the position in the
        // controller's range.
        val position = focusListener.clampPosition(if (index >= 0) index else 0)
        categoryList.scrollToPosition(position)
        // The view holder may not exist until the scroll has been laid out, hence the wait for the layout.
        categoryList.doOnLayout {
            categoryList.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
        }
    }

    /**
     * Does nothing unless the shade is visible. It fades over 120 ms and is then set to GONE so it
     * no longer draws.
     */
    fun hideLeftShade() {
        if (leftShade.visibility != VISIBLE) return
        leftShade.animate().alpha(0f).setDuration(120)
            .withEndAction { leftShade.visibility = GONE }.start()
    }

    /**
     * Same as hideLeftShade for the player cover, over 150 ms.
     */
    fun hidePlayerShade() {
        if (rightShade.visibility != VISIBLE) return
        rightShade.animate().alpha(0f).setDuration(150)
            .withEndAction { rightShade.visibility = GONE }.start()
    }

    /** Adult, locked channel or locked category. */
    fun isLocked(item: StreamItem): Boolean {
        // The category comes from channelCategoryMap of the last load, so a channel outside that
        // list is checked only by its adult flag and its own key.
        if (!item.isAdult && !lockedIds.contains(item.key)) {
            val categoryId = channelCategoryMap[item.key]
            if (categoryId == null || !lockedCategoryIds.contains(categoryId)) {
                return false
            }
        }
        return true
    }

    /**
     * Loads a category's channels into the EPG grid. Large lists with no focus in the
     * grid are shown in two passes: the first part right away, then the full list.
     */
    suspend fun loadChannels(categoryId: String) {
        // New maps for each load; they reach the fields only when a pass is applied, so a
        // cancelled load leaves the old maps in place.
        val categoryOf = HashMap<String, String?>()
        val sourceOf = HashMap<Any?, String?>()
        val previous = allChannels.associateBy { it.key }
        val changed = HashSet<String>()
        // Favourites skip stream collection; "__all__" is passed as a null category, meaning every
        // category.
        val streams: List<Pair<XtreamCatalogRepository, LiveStream>> = if (categoryId == "__fav__") {
            emptyList()
        } else {
            withContext(Dispatchers.Default) { CategoryRepository.collectStreams(categoryId.takeUnless { it == "__all__" }, null, sources) }
        }
        // Progressive only when not Favourites, listMode is 0, there are more than 1500 streams
        // and the grid has no focus. With 4000 streams, 1500 rows show first and then all 4000.
        val progressive = categoryId != "__fav__" && listMode == 0 && streams.size > 1500 &&
            epgView.findFocus() == null
        if (progressive) {
            val firstPart = withContext(Dispatchers.Default) { toItems(streams.take(1500), categoryOf, sourceOf) }
            invalidateChanged(previous, changed, firstPart)
            channelCategoryMap = categoryOf
            sourceByStreamId = sourceOf
            allChannels = firstPart
            displayRows = buildRows(firstPart)
            // The partial pass calls setRows with true, the full pass with false.
            epgView.setRows(displayRows, epgWindowStart(), playingKey, true)
            epgView.focusKey(lastFocusedByCategory[categoryId])
        }
        val channels = withContext(Dispatchers.Default) {
            if (categoryId == "__fav__") {
                favoriteChannels.filter { isVisible(categoryOf, it) }
            } else {
                toItems(streams, categoryOf, sourceOf)
            }
        }
        // Uses the same changed set, so channels cleared in the first pass are not cleared again.
        invalidateChanged(previous, changed, channels)
        channelCategoryMap = categoryOf
        sourceByStreamId = sourceOf
        allChannels = channels
        displayRows = buildRows(channels)
        epgView.setRows(displayRows, epgWindowStart(), playingKey, false)
        val remembered = lastFocusedByCategory[categoryId]
        // The remembered channel is resumed only if it is still in the new list.
        val resumeKey = if (remembered != null && channels.any { it.key == remembered }) remembered else null
        epgView.resumeKey = resumeKey
        // After a progressive first pass with nothing to resume, focus is not moved a second time.
        if (!progressive || resumeKey != null) epgView.focusKey(resumeKey)

        // Written after each full load. The EPG map is stored by reference, so programmes loaded
        // later also reach the cache.
        BrowseStateCache.key = cacheKey
        BrowseStateCache.groups = categories
        BrowseStateCache.selected = selectedCategory
        BrowseStateCache.channels = allChannels
        BrowseStateCache.epg = programmesByChannel
        BrowseStateCache.generation = AppSettings2.profileGeneration()
        BrowseStateCache.valid = true
    }

    /**
     * The previous refresh is cancelled before the key is checked, so even an item without a
     * numeric id stops it.
     */
    fun startEpgRefresh(item: StreamItem) {
        epgJob?.cancel()
        val id = item.key.removePrefix("live:").toLongOrNull() ?: return
        epgJob = scope.launch { loadProgrammes(id) }
    }

    /**
     * EpgLoader gets this screen together with the channel id.
     */
    private suspend fun loadProgrammes(channelId: Long) {
        EpgLoader(this, channelId).run()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val controller = PlayerHolder.getOrCreatePlayer(context)
        // The overlay is installed into the root view, above this screen.
        MiniPlayerOverlay.install(rootView as ViewGroup)
        // When something is cached, playback resumes and the overlay is placed over the hero with
        // that item's programme text.
        if (PlayerHolder.cachedSettings != null) {
            val player = controller.player
            player.playWhenReady = true
            MiniPlayerOverlay.attach(player)
            updatePlayerBounds()
            showProgrammeTitle(PlayerHolder.cachedSettings)
        }
        // The grid's cover fades 350 ms after attach when starting narrow.
        if (startNarrow) postDelayed({ hideLeftShade() }, 350)
        overridesJob?.cancel()
        // Keeps the hide and lock sets current while attached. The lists are not reloaded here;
        // the new sets apply on the next loadChannels and isLocked.
        overridesJob = scope.launch {
            AppSettings2.groupRepository().observeGroups(accountId).collect { overrides ->
                hiddenIds = overrides.hiddenChannels
                hiddenCategoryIds = overrides.hidden
                lockedIds = overrides.restrictedChannels
                lockedCategoryIds = overrides.restrictedCats
            }
        }
        if (!attachedOnce) {
            attachedOnce = true
            // Focus goes to the categories only on the first attach and only when nothing is
            // playing.
            if (PlayerHolder.cachedSettings == null) post { focusCategories() }
        }
        playbackJob?.cancel()
        playbackJob = scope.launch {
            controller.statusState.collect { state ->
                val text = state?.let { context.getString(R.string.live_reconnecting, it.attempt, it.maxAttempts) }
                statusBadge.text = text
                statusBadge.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
            }
        }
        // The hero's programme text follows the schedule while the screen shows.
        cacheJob?.cancel()
        cacheJob = scope.launch { RefreshTimer(this@BrowseFragment).run() }
        sessionJob?.cancel()
        sessionJob = scope.launch {
            // A changed list is read again, and shown when Favourites is the selected category.
            AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(accountId)).collect { if (it != favoriteChannels) loadFavorites() }
        }
        viewTreeObserver.addOnGlobalFocusChangeListener(focusListenerGlobal)
    }

    /**
     * Stops the collectors started in onAttachedToWindow, so a later attach starts each of them
     * once again.
     */
    override fun onDetachedFromWindow() {
        cacheJob?.cancel()
        playbackJob?.cancel()
        sessionJob?.cancel()
        titleJob?.cancel()
        overridesJob?.cancel()
        clearNumberInput()
        viewTreeObserver.removeOnGlobalFocusChangeListener(focusListenerGlobal)
        // No mini-player may outlive this screen's hero frame.
        if (MiniPlayerOverlay.mode() == PlayerMode.MINI) MiniPlayerOverlay.setMode(PlayerMode.HIDDEN)
        super.onDetachedFromWindow()
    }

    /**
     * Returns whether the delayed focus request was queued.
     */
    fun focusEpgSoon(): Boolean = postDelayed({ epgView.requestFocus() }, 180)

    /**
     * A catch-up item shows its raw title and clears the programme lines. Types other than
     * catch-up and live change nothing.
     */
    fun showProgrammeTitle(item: StreamItem?) {
        if (item == null) return
        if (item.type == "catchup") {
            titleView.text = item.title
            titleJob?.cancel()
            descriptionView.text = ""
            timeView.text = ""
            timeView.visibility = GONE
            return
        }
        if (item.type != "live") return
        // The live title is shown after QualityParser cleans it.
        titleView.text = QualityParser.parseQuality(item.title).clean
        titleJob?.cancel()
        titleJob = scope.launch {
            val id = item.key.removePrefix("live:").toLongOrNull() ?: return@launch
            val now = System.currentTimeMillis()
            // Only cached programmes are used, with no fetch. A programme from 10:00 to 11:00
            // counts at 10:59 but not at 11:00; with none, the description becomes empty.
            val current = programmesByChannel[id]?.firstOrNull { it.startMs <= now && now < it.stopMs }
            descriptionView.text = current?.description ?: ""
        }
    }

    /** Collapses the category list to zero width, or expands it again. */
    fun r(narrowNow: Boolean) {
        // Returns only when the state is unchanged and the list already has width, so a list still
        // at zero width is always laid out again.
        if (narrowNow == narrow && categoryList.width > 0) return
        narrow = narrowNow
        val params = categoryList.layoutParams
        params.width = if (narrowNow) 0 else h(280)
        categoryList.layoutParams = params
        categoryList.requestLayout()
    }

    /**
     * Row numbers follow the list position from 1, not the stream's num. A key without a numeric
     * id gets channel id 0; a channel without cached programmes gets an empty list.
     */
    fun buildRows(list: List<StreamItem>): List<EpgRow> =
        list.mapIndexed { index, item ->
            val channelId = item.key.removePrefix("live:").toLongOrNull() ?: 0L
            EpgRow(item, index + 1, channelId, programmesByChannel[channelId] ?: emptyList())
        }

    /**
     * OK on the playing channel goes fullscreen; otherwise the channel plays in
     * the mini-player, unless it is locked behind the PIN.
     */
    fun playChannel(item: StreamItem, fromFocus: Boolean) {
        // The fullscreen check comes before the lock check, so OK on the channel already playing
        // never asks for the PIN.
        if (fromFocus && playingKey == item.key) {
            onFullscreen(item)
            return
        }
        if (!pinUnlocked && !pin.isBlank() && isLocked(item)) {
            onLocked(item)
            return
        }
        playingKey = item.key
        PlayerHolder.cachedSettings = item
        val controller = PlayerHolder.getOrCreatePlayer(context)
        // The player is not tuned again when this URL is already the pending one.
        if (PlayerHolder.pendingUrl != item.url) {
            controller.tune(item.url, item.title, item.icon, true)
            PlayerHolder.pendingUrl = item.url
        }
        updatePlayerBounds()
        // Channel up/down in the player zaps through this list.
        PendingItems.items = allChannels
        val index = allChannels.indexOfFirst { it.key == item.key }
        // A channel missing from the list starts the zap position at 0.
        PendingItems.count = if (index >= 0) index else 0
        epgView.setPlayingKey(playingKey)
        showProgrammeTitle(item)
        startEpgRefresh(item)
        // Each play is saved to the recent list of this profile.
        scope.launch { AppSettings2.userLists().saveRecentItem(AppSettings2.profileKey(accountId), item) }
        // The panel's other sources of the channel become the session's backups.
        item.key.removePrefix("live:").toLongOrNull()?.let { id -> scope.launch { StreamLoadJob(this@BrowseFragment, item, id).run() } }
    }

    /** Places the mini-player over the hero frame, in window coordinates. */
    fun updatePlayerBounds() {
        // Returns when nothing is cached, or when the frame has not been measured yet; its layout
        // listener calls this again once it has a size.
        if (PlayerHolder.cachedSettings == null) return
        val width = playerFrame.width
        val height = playerFrame.height
        if (width == 0 || height == 0) return
        // Window coordinates, because the overlay lives in the root view, not in this layout.
        playerFrame.getLocationInWindow(location)
        val wasHidden = MiniPlayerOverlay.mode() == PlayerMode.HIDDEN
        MiniPlayerOverlay.attach(PlayerHolder.getOrCreatePlayer(context).player)
        MiniPlayerOverlay.playerView?.setResizeMode(0)
        MiniPlayerOverlay.left.update(location[0])
        MiniPlayerOverlay.top.update(location[1])
        MiniPlayerOverlay.width.update(width)
        MiniPlayerOverlay.height.update(height)
        MiniPlayerOverlay.setMode(PlayerMode.MINI)
        // Only when coming out of HIDDEN: playback starts and the bounds are measured once more
        // 120 ms later. By then the mode is MINI, so that second call schedules nothing further.
        if (wasHidden) {
            val controller = PlayerHolder.getOrCreatePlayer(context)
            controller.player.playWhenReady = true
            postDelayed({ updatePlayerBounds() }, 120)
        }
    }

    // ── The names the ui2 helpers and the merged listeners use for this screen's state ──────
    /** The category list and its D-pad controller. */
    val channelList: RecyclerView get() = categoryList
    /**
     * Another name for focusListener.
     */
    val channelFocus: DpadFocusController get() = focusListener
    /**
     * Another name for categoryAdapter.
     */
    val channelAdapter: CategoryAdapter get() = categoryAdapter
    /** The sidebar rail; the helpers focus this screen's tab on it. */
    val categoryPanel: SidebarView get() = sidebar
    /** The playlist group the categories and channels come from. */
    var allCategories: List<XtreamCatalogRepository>
        get() = sources
        set(value) { sources = value }
    /**
     * Another name for sources, like allCategories; setting either one replaces the same group.
     */
    var orderedCategories: List<XtreamCatalogRepository>
        get() = sources
        set(value) { sources = value }
    /** category id → key of the channel last focused in it. */
    val resumeKeys: HashMap<String, String> get() = lastFocusedByCategory
    /** stream id → source (account) id of the last loaded list. */
    val epgMap: Map<Any?, String?> get() = sourceByStreamId

    /** Expands the category list and focuses the selected category. */
    fun scrollToSelected() = focusCategories()
    /**
     * Same as focusCategories.
     */
    fun scrollToSelectedCategory() = focusCategories()
    /**
     * Same as hidePlayerShade.
     */
    fun hideRightShade() = hidePlayerShade()
    /**
     * Same as r.
     */
    fun setNarrow(narrowNow: Boolean) = r(narrowNow)
    /** Collapses the category list, leaving the hero and the guide. */
    fun hidePanels() = r(true)
    /**
     * Passes the tab to the screen's onSelectTab callback.
     */
    fun onTabSelected(tab: String) = onSelectTab(tab)
    /** Redraws the category rows (labels and the selection). */
    fun updateCategoryHeader() = categoryAdapter.notifyDataSetChanged()
    /**
     * Same as buildCategories, including its replacement of sources.
     */
    suspend fun loadCategories(overrides: GroupOverride?): List<Category> = buildCategories(overrides)
    /**
     * Same as loadChannels for the given category.
     */
    suspend fun loadChannelsFor(categoryId: String) = loadChannels(categoryId)
    /**
     * Reloads the selected category without reading the overrides or categories again.
     */
    suspend fun reloadChannels() = loadChannels(selectedCategory)
    /** Reloads the overrides, the playlist group, the categories and the selected category's channels. */
    suspend fun refreshCategoriesAndChannels() = loadAll()
    /**
     * Same conversion as h.
     */
    fun dp(value: Int): Int = h(value)
    /** The category list, the panel left of the guide. */
    val channelPanel: View get() = categoryList
    /** Focus in the guide collapses the category list; focus back in the list expands it. */
    fun setEpgFocused(focused: Boolean) = r(focused)
    /** A focused category becomes the selected one and its channels load. */
    suspend fun attachProvider(categoryId: String) {
        // The same work as the focus controller's callback, but it does not cancel or replace
        // attachJob.
        selectCategory(categoryId)
        loadChannels(categoryId)
    }
    /** Set before a guide search hit tunes its channel: the channel plays live. */
    var preferLive = false
    /** Moves focus into the guide after a channel was hidden; false if nothing was queued. */
    fun scheduleFocusCheck(): Any? = focusEpgSoon()
    /** A long press of OK on a category: the rename dialog ([RenameDialogTask] mode 0). */
    val onCategoryMenu: (String, String) -> Unit = { id, name ->
        RenameDialogTask(context, scope, accountId, id, name, mutableStateOf(null), this).invoke()
    }
    /** A long press of OK on the favourites category; the favourites have no menu of their own here. */
    val onFavorites: () -> Unit = { }

    /**
     * epgWindowStart rounds the server time down to a half-hour boundary and then steps back one
     * more half hour. A time of 4,000,000 ms gives 3,600,000 and then 1,800,000.
     */
    companion object {
        /** Start of the EPG window: the previous half-hour boundary, by the server's clock. */
        fun epgWindowStart(): Long =
            AppSettings2.currentTimeMs().let { it / 1800_000L * 1800_000L - 1800_000L }
    }
}
