/*
 * Builds a TV home screen: a sidebar on the left and, on the right, a hero backdrop with a
 * vertical list of card rows stacked above it. Rows come from the row cache at construction and
 * then from coroutines launched on the view's main-thread scope, and every update passes through
 * setRows and commitRows, which diff old against new and keep focus in place. The hero titles come
 * from HeroRepository; selectHero stores the choice and binds the backdrop and card, and a posted
 * task rotates them every ten seconds. A saved focus Spot blocks descendant focus until a restore
 * path calls cancelHeroFocus, so rows cannot grab focus first.
 */
package app.home

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import app.core.ProfileHolder
import app.focus.SidebarView
import app.home.FadeOverlayView
import app.home.DelayedScroll
import app.home.HomeCard
import app.home.HomeRowUi
import app.home.HomeRows
import app.home.ItemDiffCallback
import app.home.PrefetchNextCoroutine
import app.home.SourceHolder
import app.home.SportsAdapter
import com.ixtato.player.R
import app.theme.ThemeColors
import app.ui3.ChipButtons
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HeroDetails
import com.ixtato.player.data.HeroRepository
import com.ixtato.player.data.HeroTitle
import com.ixtato.player.data.BrandConfig
import com.ixtato.player.data.HomeRowCache
import com.ixtato.player.data.Spot
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import android.app.AlertDialog

class HomeHeroView(
    context: Context,
    val accentColor: Int,
    @JvmField
    val channelSource: HomeRows,
    @JvmField
    val searchCallback: (String) -> Unit,
    @JvmField
    val homeCallback: () -> Unit,
    @JvmField
    val sourceHolder: ProfileHolder?
) : LinearLayout(context) {

    /**
     * Scale factor used by dp() and the corner radii to turn dp values into pixels.
     */
    val density = resources.displayMetrics.density
    @JvmField
    val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Each setting is read once, and the default after it is used whenever the read throws.
     */
    val reduceMotion = runCatching { AppSettings2.reduceMotion() }.getOrDefault(false)
    val useWideImage = runCatching { AppSettings2.useWideImage() }.getOrDefault(false)
    val imageMaxWidth = runCatching { AppSettings2.imageMaxWidth() }.getOrDefault(1280)
    val backgroundColor = ThemeColors.Background.toArgb()
    val highlightColor = ChipButtons.ensureContrast(accentColor)

    /**
     * A focus position saved for this account, if there is one; it is restored once rows or the
     * hero exist and is then set back to null.
     */
    var pendingFocus: Spot? = HomeRowCache.takePending(HomeRowCache.buildCacheKey(channelSource.accountKey))
    /**
     * Fixed at construction: when true, the sidebar starts 64dp wide instead of 220dp and
     * descendant focus is blocked until a restore finishes.
     */
    val hasSavedFocus = pendingFocus != null

    @JvmField
    val sideMenu = SidebarView(
        context,
        accentColor,
        "HOME",
        !hasSavedFocus,
        BrandConfig(),
        { tab: String -> searchCallback(tab) },
        { focusContent() }
    )

    @JvmField
    var items = emptyList<HomeRowUi>()
    /**
     * Conflated, so several refresh requests sent before one is received merge into a single
     * pending value.
     */
    val refreshRequests = Channel<Unit>(Channel.CONFLATED)
    val focusTask = FocusTask(this, 2)
    val hideHeroTask = FocusTask(this, 3)
    @JvmField
    var heroItems = emptyList<HeroTitle>()
    val autoRotateTask = HeroRotateTask(this)
    val heroImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    val heroContainer = FrameLayout(context).apply {
        visibility = GONE
        addView(heroImage, FrameLayout.LayoutParams(-1, -1))
        addView(FadeOverlayView(context, backgroundColor), FrameLayout.LayoutParams(-1, -1))
    }
    @JvmField
    val rowList = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        isFocusable = false
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // With no item animator, diff updates apply at once without animation.
        itemAnimator = null
        setItemViewCacheSize(6)
        clipToPadding = false
        // Turning off child clipping lets cards scaled by focusScale draw past their parents'
        // bounds.
        clipChildren = false
        // Keeps at most one recycled holder of view type 1 in the pool.
        recycledViewPool.setMaxRecycledViews(1, 1)
        setPadding(0, 0, 0, dp(24))
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Keeps the hero backdrop aligned with the first list item as it scrolls.
                updateHeroOffset()
            }
        })
    }
    val angularListAdapter = SportsAdapter(this, 0)
    val emptyText = TextView(context).apply {
        setTextColor(0xDDFFFFFF.toInt())
        textSize = 16f
        visibility = GONE
        setPadding(dp(28), dp(20), dp(28), dp(20))
    }

    /**
     * Becomes true once loading has finished; until then updateEmptyText keeps the empty message
     * hidden.
     */
    var loaded = false
    /**
     * Uptime of the last key-down, which setRows uses to hold back row changes while the user is
     * navigating.
     */
    var lastTouchTime = 0L
    @JvmField
    var pendingList: List<HomeRowUi>? = null
    @JvmField
    var heroIndex = 0
    @JvmField
    var heroPick: HeroDetails? = null
    var heroJob: Job? = null
    var lastHeroImageUrl: String? = null
    var focusedCard: HomeCard? = null
    /** A card whose hold actions a long press armed; the OK release opens them (KeyHandler kind 0). */
    @JvmField
    var selectedItem: HomeCard? = null
    /**
     * Set on the first attach only, so the initial focus handling in onAttachedToWindow runs once.
     */
    var attached = false
    /**
     * True while a saved focus is being restored; commitRows then skips its own re-focus and
     * cancelHeroFocus clears the flag.
     */
    var hasResume: Boolean = false
    var loadJob: Job? = null

    init {
        orientation = HORIZONTAL
        setBackgroundColor(backgroundColor)
        // The sidebar takes a fixed width and the content host takes all remaining width through
        // its weight of 1.
        addView(
            sideMenu,
            LinearLayout.LayoutParams(dp(if (hasSavedFocus) 64 else 220), -1)
        )
        val contentHost = FrameLayout(context).apply {
            clipChildren = false
        }
        addView(contentHost, LinearLayout.LayoutParams(0, -1, 1f))
        contentHost.addView(heroContainer, FrameLayout.LayoutParams(-1, -1))
        rowList.setAdapter(angularListAdapter)
        contentHost.addView(rowList, FrameLayout.LayoutParams(-1, -1))
        contentHost.addView(
            emptyText,
            FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_VERTICAL)
        )
        // Keep the hero area at 62% of the content height, but never shorter than the hero card.
        contentHost.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                // Example at density 2: content 1000px tall gives 620px, but 900px tall gives
                // 558px, below the minimum of dp(262) + dp(40) = 604px, so 604 is used.
                val layoutParams = heroContainer.layoutParams
                val heroHeight = maxOf(((bottom - top) * 0.62f).toInt(), heroMinimalHeight + dp(40))
                if (layoutParams.height != heroHeight) {
                    layoutParams.height = heroHeight
                    heroContainer.layoutParams = layoutParams
                }
            }
            // Runs on every layout pass, not only on size changes, because the first row's top can
            // move without the host resizing.
            updateHeroOffset()
        }

        // Cached rows are shown at once so the screen is filled before the load coroutine returns
        // fresh rows.
        val scopeKey = HomeRowCache.buildCacheKey(channelSource.accountKey)
        val cached = HomeRowCache.cachedRows(scopeKey)
        val prebuiltItems = cached?.let { channelSource.buildRows(it) }
        if (prebuiltItems != null) {
            items = prebuiltItems
            angularListAdapter.notifyDataSetChanged()
        }
        if (hasSavedFocus) {
            hasResume = true
            // Blocks focus inside this view so nothing in the list takes focus before the saved
            // spot is restored.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        loadJob?.cancel()
        loadJob = scope.launch(block = LoadHomeCoroutine(this))

        // Without a profile holder there are no hero picks and no channel refresh.
        sourceHolder?.let { holder ->
            val profileName = holder.client.profile.id
            val picks = HeroRepository.getPicks(profileName)
            if (picks.isNotEmpty()) {
                // Stored picks and the last selection are applied synchronously, before the
                // refresh coroutine runs.
                setHeroItems(picks, HeroRepository.restoreSelection(profileName, picks))
            }
            scope.launch(block = RefreshChannelsCoroutine(this, holder))
        }
    }

    val listUpdateCallback = RowsUpdateCallback(this)
    @JvmField
    val heroCardBorder = GradientDrawable().apply {
        cornerRadius = 12f * density
        setColor(Color.TRANSPARENT)
        setStroke(dp(3), Color.WHITE)
    }
    val surfaceColor = ThemeColors.Surface.toArgb()
    @JvmField
    val focusScale = 1.06f
    @JvmField
    val focusedBackground = roundedDrawable(density * 18f, 0x24FFFFFF)
    @JvmField
    val ringBorder = roundedDrawable(18f * density, accentColor)
    @JvmField
    val chipBackground = roundedDrawable(density * 9f, Color.WHITE)
    @JvmField
    val cardBorder = GradientDrawable().apply {
        cornerRadius = density * 9f
        setColor(Color.WHITE)
        setStroke(dp(3), accentColor)
    }
    @JvmField
    val chipFocusBackground = roundedDrawable(density * 9f, 0x24FFFFFF)
    @JvmField
    val pillBorder = GradientDrawable().apply {
        cornerRadius = 9f * density
        setColor(Color.WHITE)
        setStroke(dp(3), accentColor)
    }

    /**
     * With a hero the list scrolls to the top; with rows only, it focuses the first card of the
     * first row; with neither, it scrolls to the top.
     */
    fun focusContent() {
        if (heroOn) {
            rowList.scrollToPosition(0)
            rowList.post(DelayedScroll(this, 20, 1))
            return
        }
        if (items.isNotEmpty()) {
            scrollToRow(0, 0, 20)
            return
        }
        rowList.scrollToPosition(0)
        rowList.post(DelayedScroll(this, 20, 1))
    }

    /**
     * Retries every 40ms while the hero holder is not bound yet; on the hero card the play button
     * takes focus, on the header the headerFocus view does.
     */
    fun focusHero(tries: Int) {
        val heroHolder = findHeroHolder()
        if (heroHolder == null) {
            if (tries > 0) {
                rowList.postDelayed(DelayedScroll(this, tries, 0), 40L)
            }
        } else {
            (if (heroOn) heroHolder.playButton else heroHolder.headerFocus).requestFocus()
        }
    }

    /**
     * Animates to the target scale over 120ms when animations are on, and otherwise sets it at
     * once.
     */
    fun applyFocusScale(view: View, focused: Boolean, scale: Float) {
        val target = if (focused) scale else 1f
        if (animate) {
            view.animate().scaleX(target).scaleY(target).setDuration(120L).start()
        } else {
            view.scaleX = target
            view.scaleY = target
        }
    }

    /** Next hero index after [from] whose details are not cached yet or come with a backdrop. */
    fun nextHeroIndex(from: Int): Int {
        // With no profile holder, or with an empty hero list (the loop does not run), from is
        // returned unchanged.
        val holder = sourceHolder ?: return from
        val size = heroItems.size
        // Example with 4 titles and from = 3: candidates 0, 1, 2 and then 3 are tried, so from
        // itself is checked last and is returned again if none of them qualify.
        for (step in 1..size) {
            val candidate = (from + step) % heroItems.size
            val item = heroItems[candidate]
            val profileName = holder.client.profile.id
            val details = HeroRepository.getCachedHero(profileName, item)
            if (details == null || !details.complete) {
                return candidate
            }
            val backdrop = details.backdrop
            if (backdrop != null && !backdrop.isBlank()) {
                return candidate
            }
        }
        return from
    }

    fun commitRows(rows: List<HomeRowUi>) {
        // Focus is read before items is replaced, so the Spot describes positions in the old rows.
        val oldRows = items
        val focus = currentFocus()
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(oldRows, rows, this, 1))
        // The new rows are set before dispatching, so the adapter already reads them when the
        // update callbacks fire.
        items = rows
        diff.dispatchUpdatesTo(listUpdateCallback)
        updateEmptyText()
        val target = pendingFocus
        // A pending focus is used only when attached and rows exist; otherwise it stays for
        // onAttachedToWindow or a later commit.
        if (target != null && items.isNotEmpty() && isAttachedToWindow) {
            pendingFocus = null
            rowList.post(ScrollToItemRunnable(this, target, 1))
        }
        // Puts focus back where it was, unless a saved-focus restore is still running.
        if (focus != null && !hasResume) {
            rowList.post(ScrollToItemRunnable(this, focus, 2))
        }
    }

    fun roundedDrawable(radius: Float, color: Int): GradientDrawable {
        return GradientDrawable().apply {
            cornerRadius = radius
            setColor(color)
        }
    }

    /**
     * True only when key, title, subtitle, progress and image all match; differences in any other
     * field are ignored.
     */
    fun sameItem(first: HomeCard, second: HomeCard): Boolean {
        return first.key == second.key && first.title == second.title &&
            first.subtitle == second.subtitle && first.progress == second.progress &&
            first.image == second.image
    }

    fun updateEmptyText() {
        emptyText.text = context.getString(R.string.home_empty)
        // The message appears only after loading finished with no rows, so it does not flash
        // before the first result.
        emptyText.visibility = if (loaded && items.isEmpty()) VISIBLE else GONE
    }

    fun setHeroItems(heroTitles: List<HeroTitle>, selectedIndex: Int) {
        val previousEnabled = heroOn
        heroItems = heroTitles
        // Clamped to a valid index; with an empty list the range becomes 0..0, so the index is 0.
        heroIndex = selectedIndex.coerceIn(0, (heroTitles.size - 1).coerceAtLeast(0))
        heroPick = null
        heroContainer.visibility = if (heroOn) VISIBLE else GONE
        // Position 0 switches between the hero card and the fallback header, so it is rebound only
        // when the hero turns on or off.
        if (previousEnabled != heroOn) {
            angularListAdapter.notifyItemChanged(0)
        }
        if (heroOn) {
            selectHero(heroIndex)
        }
        // The rotation timer is reset on every call and is armed only when there are at least two
        // titles to rotate through.
        removeCallbacks(autoRotateTask)
        if (heroItems.size > 1) {
            postDelayed(autoRotateTask, 10000L)
        }
    }

    fun setRows(rows: List<HomeRowUi>) {
        val elapsed = SystemClock.uptimeMillis() - lastTouchTime
        // Example: a key pressed 300ms ago delays these rows, and focusTask is posted 400ms later;
        // removing it first keeps only one pending.
        if (items.isNotEmpty() && elapsed < 700L) {
            pendingList = rows
            removeCallbacks(focusTask)
            postDelayed(focusTask, 700L - elapsed)
            return
        }
        pendingList = null
        // RecyclerView throws when it is told about adapter changes while it computes a layout, so
        // the commit is posted until after that pass.
        if (rowList.isComputingLayout) {
            rowList.post { commitRows(rows) }
        } else {
            commitRows(rows)
        }
    }

    fun selectHero(index: Int) {
        val holder = sourceHolder ?: return
        val item = heroItems.getOrNull(index) ?: return
        heroIndex = index
        val source = holder.client
        HeroRepository.putSelection(index, source.profile.id, heroItems)
        // The details may be null if not cached yet; the card and image are bound right away with
        // whatever is cached.
        heroPick = HeroRepository.getCachedHero(source.profile.id, item)
        bindHeroImage(animated = true)
        // Cancels the previous prefetch so only the job for the newest selection keeps running.
        heroJob?.cancel()
        heroJob = scope.launch(block = PrefetchNextCoroutine(holder, item, this, index))
    }

    fun bindHeroImage(animated: Boolean) {
        val item = heroItems.getOrNull(heroIndex) ?: return
        val details = heroPick
        val holder = sourceHolder ?: return
        val imageUrl = details?.backdrop?.let { holder.client.profile.sizedImageUrl(imageMaxWidth, it) }
        // Comparing with the last URL keeps a rebind from reloading the same backdrop; a null URL
        // clears the image.
        if (imageUrl != lastHeroImageUrl) {
            lastHeroImageUrl = imageUrl
            if (imageUrl == null) {
                heroImage.setImageDrawable(null)
            } else {
                val loader = heroImage.context.imageLoader
                val request = ImageRequest.Builder(heroImage.context)
                    .data(imageUrl)
                    .target(heroImage)
                    .crossfade(if (animate) 450 else 0)
                if (useWideImage) {
                    // Decode the backdrop at a reduced size to save memory.
                    val displayMetrics: DisplayMetrics = resources.displayMetrics
                    // On a 1920x1080 screen this asks for 960x334: half the width and 31% of the
                    // height.
                    request.size(displayMetrics.widthPixels / 2, displayMetrics.heightPixels * 62 / 200)
                    request.allowRgb565(true)
                }
                loader.enqueue(request.build())
            }
        }
        // When the hero holder is not on screen, only the backdrop is updated here.
        val holderCard = findHeroHolder() ?: return
        bindHeroCard(holderCard, item, details, animated)
    }

    fun bindHeroCard(holder: DetailViewHolder, item: HeroTitle, details: HeroDetails?, animated: Boolean) {
        // With the hero off, the fallback view shows, the root wraps its content and no hero
        // content is bound.
        holder.fallbackView.visibility = if (heroOn) GONE else VISIBLE
        holder.container.visibility = if (heroOn) VISIBLE else GONE
        val rootParams = holder.root.layoutParams
        rootParams.height = if (heroOn) heroMinimalHeight else LinearLayout.LayoutParams.WRAP_CONTENT
        holder.root.layoutParams = rootParams
        if (!heroOn) {
            return
        }
        holder.subtitle.apply {
            val line = SpannableStringBuilder()
            // Pieces are separated by three spaces: a rating in the highlight color, then the
            // year, then the genre in gray.
            details?.rating?.let { line.append("★ $it", ForegroundColorSpan(highlightColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append("   ") }
            details?.year?.let { line.append(it).append("   ") }
            val genre = details?.genreSummary()
            if (genre != null) {
                line.append(genre, ForegroundColorSpan(0xFFAAB3C2.toInt()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            text = line
            // INVISIBLE rather than GONE keeps the line's space, so the card layout does not shift
            // between titles.
            visibility = if (line.isEmpty()) INVISIBLE else VISIBLE
        }
        val portraitUrl = details?.logo?.let { logo ->
            sourceHolder?.let { it.client.profile.sizedImageUrl(500, logo) }
        }
        holder.title.apply {
            text = item.name
            // Shorter names get larger text: 10 characters give 46sp, 20 give 36sp and 30 give
            // 28sp.
            textSize = when {
                item.name.length <= 12 -> 46f
                item.name.length <= 22 -> 36f
                else -> 28f
            }
        }
        holder.poster.apply {
            if (portraitUrl != null) {
                // A logo is requested only when its URL changes; clearing the image first keeps
                // the previous title's logo from showing during the load.
                if (holder.posterUrl != portraitUrl) {
                    holder.posterUrl = portraitUrl
                    setImageDrawable(null)
                    val loader = context.imageLoader
                    val request = ImageRequest.Builder(context)
                        .data(portraitUrl)
                        .target(this)
                        .crossfade(0)
                        .size(dp(330), dp(78))
                        .listener(LogoLoadListener(holder, portraitUrl))
                        .build()
                    loader.enqueue(request)
                }
                visibility = VISIBLE
                // The logo image stands in for the title text, so only one of them is visible.
                holder.title.visibility = GONE
            } else {
                holder.posterUrl = null
                setImageDrawable(null)
                visibility = GONE
                holder.title.visibility = VISIBLE
            }
        }
        holder.description.apply {
            val plot = details?.plot
            text = plot.orEmpty()
            // Like the subtitle, an empty plot keeps its space instead of collapsing.
            visibility = if (plot == null || plot.isBlank()) INVISIBLE else VISIBLE
        }
        // The fade only runs when the caller asks for it and animations are allowed; otherwise
        // full opacity is restored at once.
        if (animated && animate) {
            holder.container.alpha = 0f
            holder.container.animate().alpha(1f).setDuration(260L).start()
        } else {
            holder.container.alpha = 1f
        }
    }

    /**
     * Truncates toward zero: at density 1.5, dp(24) is 36 and dp(3) is 4.
     */
    fun dp(value: Int): Int = (value * density).toInt()

    fun updateHeroOffset() {
        if (!heroOn) return
        val layoutManager = rowList.getLayoutManager()
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        val view = linearLayoutManager?.findViewByPosition(0)
        // The backdrop follows the top of the first list item; once that item is scrolled out of
        // view, -height moves the backdrop fully above the content.
        heroContainer.translationY = (view?.top ?: -heroContainer.height).toFloat()
    }

    fun scrollToRow(row: Int, cardElement: Int, tries: Int) {
        if (items.isEmpty()) {
            return
        }
        // Out-of-range rows are clamped, and the +1 skips the hero or header item at position 0.
        val targetRow = row.coerceIn(0, items.size - 1)
        val adapterPos = targetRow + 1
        rowList.scrollToPosition(adapterPos)
        rowList.post(SourceHolder(this, adapterPos, tries, targetRow, cardElement, 0))
    }

    fun focusItem(rowPosition: Int, cardPosition: Int, offset: Int, tries: Int) {
        val adapterPos = rowPosition + 1
        val holderRow = rowList.findViewHolderForAdapterPosition(adapterPos)
        val rowHolder = holderRow as? ContentRowHolder
        // The row's holder may not be laid out yet, so the list scrolls to it and tries again
        // after 40ms; with no tries left, focus goes to the sidebar's HOME tab.
        if (rowHolder == null) {
            if (tries > 0) {
                rowList.scrollToPosition(adapterPos)
                rowList.postDelayed(SourceHolder(this, rowPosition, cardPosition, offset, tries, 1), 40L)
            } else {
                cancelHeroFocus()
                sideMenu.focusTab("HOME")
            }
            return
        }
        val recycler = rowHolder.recyclerView
        val holderCard = recycler.findViewHolderForAdapterPosition(cardPosition)
        if (holderCard == null) {
            // Scrolls the inner row so the card sits at the given offset before trying again.
            if (tries > 0) {
                (recycler.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(cardPosition, offset)
                recycler.postDelayed(SourceHolder(this, rowPosition, cardPosition, offset, tries, 2), 40L)
            } else {
                cancelHeroFocus()
                sideMenu.focusTab("HOME")
            }
            return
        }
        // Descendant focus must be unblocked first, because a blocked view would refuse
        // requestFocus.
        cancelHeroFocus()
        holderCard.itemView.requestFocus()
    }

    fun focusHero(tries: Int, focusVisible: Boolean) {
        rowList.scrollToPosition(0)
        val heroHolder = findHeroHolder()
        // Focus goes to the info button when focusVisible is set and to the play button otherwise.
        if (heroHolder != null && heroOn) {
            cancelHeroFocus()
            val target = if (focusVisible) heroHolder.infoButton else heroHolder.playButton
            target.requestFocus()
            return
        }
        if (tries > 0) {
            rowList.postDelayed(FocusRunnable(this, focusVisible, tries), 40L)
        } else {
            cancelHeroFocus()
            sideMenu.focusTab("HOME")
        }
    }

    fun cancelHeroFocus() {
        // The pending hide timer is always removed, but the focus block is cleared only during a
        // restore.
        removeCallbacks(hideHeroTask)
        if (!hasResume) {
            return
        }
        hasResume = false
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    fun restoreFocus(selection: Spot) {
        // A hero spot has no row, and the card key "info" selects the info button over the play
        // button.
        if (selection.rowId == "#hero") {
            focusHero(25, selection.cardKey == "info")
            return
        }
        if (items.isEmpty()) {
            cancelHeroFocus()
            sideMenu.focusTab("HOME")
            return
        }
        // The row is matched by id first; if it is gone, the saved index is clamped, so a saved
        // row 7 with only 5 rows becomes row 4.
        val targetRow = items.indexOfFirst { it.id == selection.rowId }.takeIf { it >= 0 }
            ?: selection.row.coerceIn(0, items.size - 1)
        val cards = items[targetRow].cards
        // The card is matched by key, then by saved index, and clamped; a row with no cards gives
        // 0.
        val targetCard = (cards.indexOfFirst { it.key == selection.cardKey }.takeIf { it >= 0 }
            ?: selection.card).coerceIn(0, (cards.size - 1).coerceAtLeast(0))
        (rowList.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(targetRow + 1, selection.rowTop)
        rowList.post(RestoreRunnable(this, targetRow, targetCard, selection))
    }

    fun currentFocus(): Spot? {
        // Returns null when nothing in the list has focus.
        var view: View = rowList.findFocus() ?: return null
        var rowAdapterPos: Int
        var cardAdapterPos: Int
        while (true) {
            val parent = view.parent as? View ?: return null
            // Walks up from the focused view until it reaches a nested row list; a focused hero
            // never meets one and ends with null once the parent is no longer a View.
            if (parent is RecyclerView && parent !== rowList) {
                cardAdapterPos = parent.getChildAdapterPosition(view)
                val rowView = parent.parent as? View ?: return null
                // The nested list's parent is taken to be the row's item view, and -1 turns its
                // adapter position into a row index.
                rowAdapterPos = rowList.getChildAdapterPosition(rowView) - 1
                if (cardAdapterPos < 0 || rowAdapterPos < 0) {
                    return null
                }
                break
            }
            view = parent
        }
        val section = items.getOrNull(rowAdapterPos) ?: return null
        val item = section.cards.getOrNull(cardAdapterPos) ?: return null
        val sRow = rowList.findViewHolderForAdapterPosition(rowAdapterPos + 1) as? ContentRowHolder
        val sCard = sRow?.recyclerView?.findViewHolderForAdapterPosition(cardAdapterPos)?.itemView
        return Spot(
            section.id,
            item.key,
            rowAdapterPos,
            cardAdapterPos,
            sRow?.itemView?.top ?: 0,
            sCard?.left ?: 0
        )
    }

    /** The home screen goes away (the HOME tab is left): its loads, fetches and timers stop. */
    fun release() {
        removeCallbacks(autoRotateTask)
        removeCallbacks(focusTask)
        removeCallbacks(hideHeroTask)
        // After the scope is cancelled, its loads, prefetches and actions stop.
        scope.cancel()
    }

    /** Back: from the rows or the hero to the sidebar's HOME tab, from the sidebar on to live TV. */
    fun handleBack() {
        HomeClickHandler(this, 0).invoke()
    }

    /** The hold actions of [card] (a long press armed it, OK's release asks): the chosen one runs, then the rows refresh. */
    fun showHoldActions(card: HomeCard) {
        // No dialog is shown for a card with no hold actions.
        if (card.hold.isEmpty()) return
        AlertDialog.Builder(context)
            .setTitle(card.title)
            .setItems(card.hold.map { it.label }.toTypedArray()) { _, which ->
                card.hold.getOrNull(which)?.let { scope.launch(block = RunActionCoroutine(this, it)) }
            }
            .show()
    }

    /** Scrolls the rows back to the top, where the hero or the header stands. */
    fun scrollToTop() {
        rowList.scrollToPosition(0)
    }

    fun findHeroHolder(): DetailViewHolder? {
        // Null when position 0 is not bound or holds a different holder type.
        return rowList.findViewHolderForAdapterPosition(0) as? DetailViewHolder
    }

    val heroOn: Boolean
        get() = heroItems.isNotEmpty()

    val heroMinimalHeight: Int
        get() = dp(262)

    private val animate: Boolean
        get() = AppSettings2.isAnimationEnabled() && !reduceMotion

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Every key-down updates the time that setRows checks before applying rows.
            lastTouchTime = SystemClock.uptimeMillis()
        }
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key is consumed here and opens search through the callback.
            searchCallback("SEARCH")
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Initial focus is handled on the first attach only, and a saved spot is used only once
        // rows or a hero target exist.
        if (!attached) {
            attached = true
            val target = pendingFocus
            if (target == null) {
                post(FocusTask(this, 0))
            } else if (items.isNotEmpty() || target.rowId == "#hero") {
                pendingFocus = null
                post(ScrollToItemRunnable(this, target, 0))
            }
            if (hasResume) {
                // While a restore still blocks focus, hideHeroTask is posted 2.5s later.
                postDelayed(hideHeroTask, 2500L)
            }
        }
        // Starts a new load when none is running, for example after onDetachedFromWindow cancelled
        // one.
        if (loadJob?.isActive != true) {
            loadJob?.cancel()
            loadJob = scope.launch(block = LoadHomeCoroutine(this))
        }
        removeCallbacks(autoRotateTask)
        if (heroItems.size > 1) {
            postDelayed(autoRotateTask, 10000L)
        }
    }

    override fun onDetachedFromWindow() {
        // The load is cancelled here and restarted on the next attach, while the scope itself
        // stays alive.
        loadJob?.cancel()
        removeCallbacks(autoRotateTask)
        removeCallbacks(focusTask)
        super.onDetachedFromWindow()
    }
}
