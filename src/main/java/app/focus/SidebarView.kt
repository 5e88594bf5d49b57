package app.focus

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixtato.player.R
import app.ui.ActionClickListener
import app.ui.ActionKeyListener
import app.ui.GlobalFocusListener
import com.ixtato.player.data.BrandConfig

/**
 * The navigation rail at the left of every View screen: the app's name, then one row per tab.
 * [screenTitle] is the tab of the screen that shows it (marked as selected). Choosing another tab
 * hands its name to [onSelectTab], the host's switch; choosing the screen's own tab, or RIGHT on a
 * tab, hands focus to the screen's content through [onBack]. The rail is 220 dp wide while it
 * holds focus and narrows to its 64 dp icon column when focus leaves it.
 */
class SidebarView @JvmOverloads constructor(
    context: Context,
    val themeColor: Int,
    val screenTitle: String,
    expanded: Boolean = true,
    val brand: BrandConfig = BrandConfig(),
    val onSelectTab: (String) -> Unit,
    val onBack: () -> Unit,
) : LinearLayout(context) {

    val items: List<NavItem> = listOf(
        NavItem("HOME", R.drawable.ic_nav_tab, context.getString(R.string.nav_home)),
        NavItem("SEARCH", R.drawable.ic_nav_tab, context.getString(R.string.nav_search)),
        NavItem("LIVE", R.drawable.ic_nav_tab, context.getString(R.string.nav_live)),
        NavItem("CATCHUP", R.drawable.ic_nav_tab, context.getString(R.string.nav_catchup)),
        NavItem("VOD", R.drawable.ic_nav_tab, context.getString(R.string.nav_movies)),
        NavItem("SERIES", R.drawable.ic_nav_tab, context.getString(R.string.nav_series)),
        NavItem("SPORTS", R.drawable.ic_nav_tab, context.getString(R.string.nav_sports)),
        NavItem("RECORDINGS", R.drawable.ic_nav_tab, context.getString(R.string.nav_recordings)),
        NavItem("SETTINGS", R.drawable.ic_nav_tab, context.getString(R.string.nav_settings)),
    )

    /** Whether the labels show (the wide rail). */
    var expanded: Boolean = expanded
        private set

    /** The tab drawn as the current one. */
    var selectedTab: String = screenTitle
        private set

    private val rows = LinkedHashMap<String, LinearLayout>()
    private val labels = ArrayList<TextView>()
    private var animator: ValueAnimator? = null

    private val brandLabel = TextView(context).apply {
        text = context.getString(R.string.app_name)
        setTextColor(Color.WHITE)
        textSize = 18f
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(dp(22), dp(24), dp(12), dp(20))
    }

    /** Expands the rail while focus is inside it and narrows it once focus moves elsewhere. */
    private val focusWatcher = GlobalFocusListener(this, 3)

    init {
        orientation = VERTICAL
        setBackgroundColor(0xFF0B1626.toInt())
        clipChildren = false
        addView(brandLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        for (item in items) {
            val row = buildRow(item)
            rows[item.tab] = row
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, dp(48)).apply {
                setMargins(dp(8), dp(2), dp(8), dp(2))
            })
        }
        setExpanded(expanded)
        refreshRows()
    }

    private fun buildRow(item: NavItem): LinearLayout {
        val row = LinearLayout(context)
        row.id = View.generateViewId()
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.isFocusable = true
        row.isFocusableInTouchMode = false
        row.contentDescription = item.label
        row.setPadding(dp(14), 0, dp(8), 0)
        val icon = ImageView(context).apply {
            setImageResource(item.icon)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        row.addView(icon, LayoutParams(dp(20), dp(20)))
        val label = TextView(context).apply {
            text = item.label
            textSize = 15f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setPadding(dp(16), 0, 0, 0)
        }
        labels.add(label)
        row.addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // OK chooses the tab; UP on the first and DOWN on the last tab stay put, RIGHT enters the content (SETTINGS opens).
        row.setOnClickListener(ActionClickListener(this, 8, item))
        row.setOnFocusChangeListener { _, _ -> refreshRows() }
        row.setOnKeyListener(ActionKeyListener(this, 8, item))
        return row
    }

    /** A chosen tab: the screen's own tab hands focus to the content, any other switches screens. */
    fun onItemClick(tab: String) {
        if (tab == screenTitle) {
            onFocusContent()
        } else {
            select(tab)
            onSelectTab(tab)
        }
    }

    /** Leaves the rail for the screen's content. */
    fun onFocusContent() {
        onBack()
        // A host whose step only makes room (the films and series screens fold their categories so that the rail
        // and the grid sit side by side) leaves the focus here: it then moves right, into the content.
        if (hasFocus()) post { if (hasFocus()) findFocus()?.let { focusSearch(it, FOCUS_RIGHT) }?.requestFocus() }
    }

    /** Draws [tab] as the current one. */
    fun select(tab: String) {
        selectedTab = tab
        refreshRows()
    }

    /** Selects [tab] and moves focus onto it. */
    fun selectSection(tab: String) {
        select(tab)
        focusTab(tab)
    }

    /** Moves focus onto [tab]'s row; false when there is no such tab. */
    fun focusTab(tab: String): Boolean = rows[tab]?.requestFocus() ?: false

    /** Focus given to the rail itself (a screen's first focus) goes to the current tab's row. */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean =
        rows[selectedTab]?.requestFocus(direction, previouslyFocusedRect) ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)

    /** The view id of [tab]'s row, for the hosts' nextFocusLeftId; View.NO_ID for an unknown tab. */
    fun getTabId(tab: String): Int = rows[tab]?.id ?: View.NO_ID

    /** Shows or hides the labels at once, leaving the width to the caller. */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        brandLabel.visibility = if (expanded) VISIBLE else INVISIBLE
        for (label in labels) label.visibility = if (expanded) VISIBLE else GONE
    }

    /**
     * Widens the rail to 220 dp or narrows it to 64 dp. Widening shows the labels first;
     * narrowing hides them once the rail is 88 dp or less ([WidthUpdateListener]).
     */
    fun setExpanded(expanded: Boolean, animate: Boolean) {
        val params = layoutParams ?: return setExpanded(expanded)
        val target = dp(if (expanded) 220 else 64)
        if (params.width == target && animator == null) {
            if (this.expanded != expanded) setExpanded(expanded)
            return
        }
        animator?.cancel()
        animator = null
        if (expanded) setExpanded(true)
        if (!animate || params.width <= 0) {
            params.width = target
            layoutParams = params
            if (!expanded) setExpanded(false)
            return
        }
        animator = ValueAnimator.ofInt(params.width, target).apply {
            duration = 180
            addUpdateListener(WidthUpdateListener(this@SidebarView, expanded))
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    if (animator === animation) animator = null
                }
            })
            start()
        }
    }

    private fun refreshRows() {
        for ((tab, row) in rows) {
            val focused = row.hasFocus()
            val selected = tab == selectedTab
            row.background = GradientDrawable().apply {
                cornerRadius = dp(10).toFloat()
                setColor(
                    when {
                        focused -> themeColor
                        selected -> 0x33FFFFFF
                        else -> Color.TRANSPARENT
                    }
                )
            }
            val label = row.getChildAt(1) as TextView
            label.setTextColor(if (focused || selected) Color.WHITE else 0xB3FFFFFF.toInt())
            (row.getChildAt(0) as ImageView).setColorFilter(if (focused || selected) Color.WHITE else 0xB3FFFFFF.toInt())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalFocusChangeListener(focusWatcher)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalFocusChangeListener(focusWatcher)
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
