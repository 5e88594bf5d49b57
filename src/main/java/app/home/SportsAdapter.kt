/*
 * Builds every row view in code and fills it from the state of the screen view passed in as
 * container. The constructor's viewType stays fixed, and each override casts container to that
 * screen's class on every call. Counts, ids, item types and bound content are therefore read live
 * from the screen each time; the adapter keeps no copy of its own. Listeners are attached when the
 * views are created, except for settings rows, which get new listeners on every bind. Chip and
 * league rows are rebuilt only when their key signature changes, and the category lists refresh
 * their selection styling again when a row is reattached.
 */
package app.home

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.FocusStyleListener
import app.account.ItemHolder
import app.account.ItemKeyListener
import app.account.SettingsSection
import app.account.SettingsView
import app.guide.ClickListener
import app.guide.KeyListener
import app.player.ui2.CategoryHolder
import app.player.ui2.BrowseFragment
import app.player.ui3.GuideView
import app.player.ui3.TextViewHolder
import app.sports.ChipsHolder
import app.sports.FocusChangeHandler
import app.sports.GroupItem
import app.sports.LeagueSection
import app.sports.PanelHolder
import app.sports.PanelKeyListener
import app.sports.PanelSection
import app.sports.SportEventItem
import app.sports.SportsView
import app.sports.TeamBadgeView
import app.sports.TextItem
import app.ui.ActionClickListener
import app.ui.ActionKeyListener
import app.ui.CategoryFocusListener
import app.ui.MultiFocusListener
import app.ui.channels.SimpleHolder
import app.util.formatCountLabel
import app.ui3.ChipButtons.formatDate
import androidx.core.graphics.ColorUtils
import app.home.CardRowAdapter
import app.home.ClickActionListener
import app.home.DpadKeyListener
import app.home.FocusHighlightListener
import app.home.FocusRequestAction
import app.home.HomeClickHandler
import app.home.ItemDiffCallback
import app.home.KeyHandler
import com.ixtato.player.R
import com.ixtato.player.data.HeroTitle
import com.ixtato.player.data.MatchStatus
import com.ixtato.player.data.ScheduleFilter

// One adapter shared by several screens; viewType selects which screen's rows it builds:
// 0 home rows, 1 live categories, 2 guide categories, 3 settings sections, otherwise sports panel.
class SportsAdapter(
    val container: LinearLayout,
    val viewType: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row count comes straight from the screen's current state, so the screen must call a
     * notify method after changing that state, or RecyclerView will hold a stale count.
     */
    override fun getItemCount(): Int =
        when (viewType) {
            // Position 0 is the hero card and each item follows one position later. For example,
            // three items give a count of 4.
            0 -> (container as HomeHeroView).items.size + 1
            1 -> (container as BrowseFragment).focusListener.count
            2 -> (container as GuideView).sectionLayout.count
            3 -> (container as SettingsView).visibleSections.size
            else -> (container as SportsView).items.size
        }

    /**
     * Only viewType 4 returns ids taken from the sports items. Every other viewType falls back to
     * the default id.
     */
    override fun getItemId(position: Int): Long =
        when (viewType) {
            4 -> (container as SportsView).items[position].id
            else -> super.getItemId(position)
        }
    override fun getItemViewType(position: Int): Int = when (viewType) {
        // On the home screen, type 1 marks the hero card at position 0 and type 2 marks every
        // content row. onCreateViewHolder tests for exactly these values.
        0 -> if (position == 0) 1 else 2
        // Each kind of sports item maps to its own holder type, from 0 to 5. The sports branch of
        // onCreateViewHolder switches on the same numbers, so both places must change together.
        4 -> when ((container as SportsView).items[position]) {
            PanelSection.Tabs -> 0
            PanelSection.Chips -> 1
            LeagueSection.Leagues -> 2
            is GroupItem -> 3
            is SportEventItem -> 4
            is TextItem -> 5
        }
        else -> super.getItemViewType(position)
    }

    /**
     * The outer when picks the screen from viewType. For the home and sports screens, the inner
     * branch then uses the type returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> {
            val view = container as HomeHeroView
            // The hero card is a FrameLayout. It holds a title pinned to the top start, a meta
            // column pinned to the bottom start, and a navigation button pinned to the top end.
            if (type == 1) {
                val heroTitle = TextView(view.context).apply {
                    text = context.getString(R.string.home_hero)
                    setTextColor(Color.WHITE)
                    textSize = 24f
                    setTypeface(typeface, Typeface.BOLD)
                }
                val heroAttrs = TextView(view.context).apply {
                    setTextColor(-1644049)
                    textSize = 14f
                    setTypeface(typeface, Typeface.BOLD)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }
                // With adjustViewBounds on, the image keeps its aspect ratio while staying within
                // 330 by 78 dp.
                val videoLayer = ImageView(view.context).apply {
                    adjustViewBounds = true
                    maxWidth = view.dp(330)
                    maxHeight = view.dp(78)
                }
                val heroDesc = TextView(view.context).apply {
                    setTextColor(-725022)
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
                    isAllCaps = true
                    letterSpacing = 0.04f
                    includeFontPadding = false
                    gravity = Gravity.START or Gravity.BOTTOM
                    // The shadow radius and offset are multiplied by density, so the shadow looks
                    // the same size on any screen density.
                    setShadowLayer(10f * view.density, 0f, view.density * 1f, 1929379840)
                }
                // Both children use bottom-start gravity, so they are drawn over the same corner
                // of this frame. In the layout params, -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
                val infoPanel = FrameLayout(view.context).apply {
                    addView(videoLayer, FrameLayout.LayoutParams(-2, -2, Gravity.START or Gravity.BOTTOM))
                    addView(heroDesc, FrameLayout.LayoutParams(-1, -2, Gravity.START or Gravity.BOTTOM))
                }
                val teamsLabel = TextView(view.context).apply {
                    setTextColor(-3945770)
                    textSize = 13.5f
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                    setLineSpacing(0f, 1.18f)
                }
                // createTabButton casts container to HomeHeroView, so it can only be used from the
                // home branch.
                val primaryButton = createTabButton(view.context.getString(R.string.watch_channel), true)
                val secondaryButton = createTabButton(view.context.getString(R.string.settings), false)
                // With clipChildren off, the buttons can draw outside this row's bounds.
                val actionPanel = LinearLayout(view.context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    clipChildren = false
                    addView(primaryButton, LinearLayout.LayoutParams(-2, view.dp(38)))
                    addView(secondaryButton, LinearLayout.LayoutParams(-2, view.dp(38)).apply {
                        marginStart = view.dp(12)
                    })
                }
                val metaPanel = LinearLayout(view.context).apply {
                    orientation = LinearLayout.VERTICAL
                    clipChildren = false
                    addView(heroAttrs, LinearLayout.LayoutParams(-1, -2))
                    addView(infoPanel, LinearLayout.LayoutParams(-1, -2).apply {
                        topMargin = view.dp(6)
                    })
                    addView(teamsLabel, LinearLayout.LayoutParams(-1, -2).apply {
                        topMargin = view.dp(8)
                    })
                    addView(actionPanel, LinearLayout.LayoutParams(-2, -2).apply {
                        topMargin = view.dp(14)
                    })
                }
                val navButton = TextView(view.context).apply {
                    text = context.getString(R.string.guide_toggle)
                    setTextColor(Color.WHITE)
                    textSize = 13f
                    maxLines = 1
                    setPadding(view.dp(14), view.dp(7), view.dp(14), view.dp(7))
                    isFocusable = true
                    isFocusableInTouchMode = false
                    background = view.focusedBackground
                }
                // The focus and click listeners get index 0 for the navigation button. The primary
                // and secondary buttons below get 1 and 2, and each button uses the same index for
                // both listeners.
                navButton.onFocusChangeListener = FocusHighlightListener(navButton, view, 0)
                navButton.setOnClickListener(ClickActionListener(view, 0))
                // When heroOn is set, the card gets the fixed heroMinimalHeight. Otherwise it
                // wraps its content.
                val card = FrameLayout(view.context).apply {
                    clipChildren = false
                    layoutParams = RecyclerView.LayoutParams(
                        -1,
                        if (view.heroOn) view.heroMinimalHeight else ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    addView(heroTitle, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START).apply {
                        val horizontal = view.dp(28)
                        val vertical = view.dp(18)
                        val bottom = view.dp(12)
                        setMargins(horizontal, vertical, 0, bottom)
                    })
                    // The meta column is 520 dp wide and anchored to the bottom start, 28 dp in
                    // from the edge and 18 dp up from the bottom.
                    addView(metaPanel, FrameLayout.LayoutParams(view.dp(520), -2, Gravity.BOTTOM or Gravity.START).apply {
                        val horizontal = view.dp(28)
                        val bottom = view.dp(18)
                        setMargins(horizontal, 0, 0, bottom)
                    })
                    addView(navButton, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END).apply {
                        val top = view.dp(18)
                        val right = view.dp(24)
                        setMargins(0, top, right, 0)
                    })
                }
                // The holder keeps references to every child so that bindHeroCard can fill them
                // later without looking views up again.
                val overlay = DetailViewHolder(
                    card,
                    metaPanel,
                    heroTitle,
                    heroAttrs,
                    videoLayer,
                    heroDesc,
                    teamsLabel,
                    primaryButton,
                    secondaryButton,
                    navButton,
                )
                // Click, focus and key listeners are attached only after all three buttons exist,
                // because each key listener takes the sibling buttons as its targets.
                primaryButton.setOnClickListener(ClickActionListener(view, 1))
                secondaryButton.setOnClickListener(ClickActionListener(view, 2))
                primaryButton.onFocusChangeListener = FocusHighlightListener(primaryButton, view, 1)
                secondaryButton.onFocusChangeListener = FocusHighlightListener(secondaryButton, view, 2)
                // The primary button's key listener gets a click handler, a focus request to the
                // secondary button, and the navigation button.
                primaryButton.setOnKeyListener(
                    DpadKeyListener(
                        HomeClickHandler(view, 2),
                        FocusRequestAction(secondaryButton, 1),
                        navButton,
                        view,
                    ),
                )
                secondaryButton.setOnKeyListener(
                    DpadKeyListener(
                        FocusRequestAction(primaryButton, 2),
                        FocusRequestAction(navButton, 0),
                        navButton,
                        view,
                    ),
                )
                // The navigation button's key handler gets both action buttons, so key presses
                // there can move focus back down into the card.
                navButton.setOnKeyListener(
                    KeyHandler(
                        view,
                        secondaryButton,
                        primaryButton,
                        1,
                    ),
                )
                overlay
            } else {
                // A content row is a header with a title and subtitle, placed above a horizontal
                // RecyclerView of cards that CardRowAdapter fills at bind time.
                val title = TextView(view.context).apply {
                    setTextColor(-854792)
                    textSize = 18f
                    setTypeface(typeface, Typeface.BOLD)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }
                val subtitle = TextView(view.context).apply {
                    setTextColor(-7432281)
                    textSize = 12f
                    maxLines = 1
                }
                val header = LinearLayout(view.context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.BOTTOM
                    setPadding(view.dp(28), view.dp(4), view.dp(28), view.dp(4))
                    addView(title, LinearLayout.LayoutParams(-2, -2))
                    addView(subtitle, LinearLayout.LayoutParams(-2, -2).apply {
                        marginStart = view.dp(10)
                        bottomMargin = view.dp(2)
                    })
                }
                // The nested list never takes focus itself. FOCUS_AFTER_DESCENDANTS sends focus to
                // its cards first.
                val recycler = androidx.recyclerview.widget.RecyclerView(view.context).apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    isFocusable = false
                    descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    // Removing the item animator means diff updates show at once, with no
                    // animations.
                    itemAnimator = null
                    // Up to 12 off-screen cards are kept without rebinding.
                    setItemViewCacheSize(12)
                    // Turning off clipToPadding and clipChildren lets the first and last cards
                    // draw into the side padding.
                    clipToPadding = false
                    clipChildren = false
                    setPadding(view.dp(23), 0, view.dp(22), 0)
                }
                ContentRowHolder(
                    LinearLayout(view.context).apply {
                        orientation = LinearLayout.VERTICAL
                        clipChildren = false
                        clipToPadding = false
                        setPadding(0, view.dp(6), 0, view.dp(6))
                        layoutParams = RecyclerView.LayoutParams(-1, -2)
                        addView(header, LinearLayout.LayoutParams(-1, -2))
                        addView(recycler, LinearLayout.LayoutParams(-1, -2))
                    },
                    title,
                    subtitle,
                    recycler,
                )
            }
        }
        // A live category row is a single focusable TextView holder. The text and selection
        // styling are applied in onBindViewHolder.
        1 -> {
            val view = container as BrowseFragment
            val holder = CategoryHolder(
                TextView(view.context).apply {
                    textSize = 16f
                    setTextColor(-570425345)
                    maxLines = 1
                    setPadding(view.dp(14), view.dp(13), view.dp(14), view.dp(13))
                    isFocusable = true
                    isFocusableInTouchMode = false
                    layoutParams = RecyclerView.LayoutParams(-1, -2)
                    // Pressing left on a category moves focus to the sidebar tab for the screen's
                    // current mode.
                    nextFocusLeftId = view.sidebar.getTabId(view.mode)
                },
            )
            holder.textView.onFocusChangeListener = CategoryFocusListener(holder, view, holder.textView, 2)
            holder.textView.setOnClickListener(ActionClickListener(holder, 2, view))
            // Each holder gets its own mutable boolean, shared only with that holder's key
            // handler.
            val keyState = kotlin.jvm.internal.Ref.BooleanRef()
            holder.textView.setOnKeyListener(KeyHandler(holder, view, keyState, 2))
            holder
        }
        // The guide category rows are built the same way as the live ones, but use guide listeners
        // and slightly wider padding.
        2 -> {
            val view = container as GuideView
            val textView = TextView(view.context).apply {
                textSize = 16f
                setTextColor(-570425345)
                maxLines = 1
                setPadding(view.dp(16), view.dp(13), view.dp(16), view.dp(13))
                isFocusable = true
                isFocusableInTouchMode = false
                layoutParams = RecyclerView.LayoutParams(-1, -2)
            }
            val holder = TextViewHolder(textView)
            textView.onFocusChangeListener = CategoryFocusListener(holder, view, textView, 4)
            textView.setOnClickListener(ActionClickListener(view, 4, holder))
            textView.setOnKeyListener(ActionKeyListener(holder, 3, view))
            holder
        }
        // A settings row holds an icon in a 28 dp frame, a title that takes the remaining width,
        // and a chevron.
        3 -> {
            val view = container as SettingsView
            val icon = ImageView(view.context)
            val iconFrame = FrameLayout(view.context).apply {
                addView(icon, FrameLayout.LayoutParams(view.dp(17), view.dp(17), Gravity.CENTER))
            }
            val title = TextView(view.context).apply {
                textSize = 15f
                setTextColor(-285212673)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            val chevron = view.createChevron()
            val row = LinearLayout(view.context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = view.dp(46)
                setPadding(view.dp(10), view.dp(8), view.dp(12), view.dp(8))
                isFocusable = true
                isFocusableInTouchMode = false
                // defaultFocusHighlightEnabled only exists from API 26 (O). Turning it off leaves
                // focus feedback entirely to applyItemStyle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    defaultFocusHighlightEnabled = false
                }
                layoutParams = RecyclerView.LayoutParams(-1, -2).apply {
                    topMargin = view.dp(2)
                }
                addView(iconFrame, LinearLayout.LayoutParams(view.dp(28), view.dp(28)).apply {
                    marginEnd = view.dp(12)
                })
                addView(title, LinearLayout.LayoutParams(0, -2, 1f))
                addView(chevron)
            }
            // The listeners for this row are attached in onBindViewHolder, because they depend on
            // the bound section and position.
            ItemHolder(row, iconFrame, icon, title, chevron)
        }
        else -> {
            val view = container as SportsView
            // The type numbers here match getItemViewType for sports items: 0 is the tabs header,
            // 1 and 2 are chip rows, 3 is a group header, 4 is an event and any other value is
            // plain text.
            when (type) {
                0 -> {
                    val header = LinearLayout(view.context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.BOTTOM
                        layoutParams = RecyclerView.LayoutParams(-1, -2).apply {
                            bottomMargin = view.dp(12)
                        }
                    }
                    val title = TextView(view.context).apply {
                        text = context.getString(R.string.sports_title)
                        setTextColor(Color.WHITE)
                        textSize = 26f
                        setTypeface(typeface, Typeface.BOLD)
                    }
                    header.addView(title, LinearLayout.LayoutParams(-2, -2).apply {
                        marginEnd = view.dp(18)
                    })
                    // Each schedule filter gets a column with a tab label and an indicator bar
                    // underneath. The loop index is passed to KeyListener.
                    ScheduleFilter.entries.forEachIndexed { index, filter ->
                        val column = LinearLayout(view.context).apply {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                        val tab = TextView(view.context)
                        val labelRes = when (filter) {
                            ScheduleFilter.LIVE -> R.string.live_now
                            ScheduleFilter.TODAY -> R.string.today
                            ScheduleFilter.TOMORROW -> R.string.tomorrow
                            ScheduleFilter.MY_TEAMS -> R.string.my_teams
                        }
                        tab.text = tab.context.getString(labelRes)
                        tab.textSize = 16f
                        tab.maxLines = 1
                        tab.setPadding(view.dp(8), view.dp(4), view.dp(8), view.dp(4))
                        // The tag marks the tab by its filter name, so code elsewhere can find it
                        // with findViewWithTag.
                        tab.tag = "tab:" + filter.name
                        tab.isFocusable = true
                        tab.isFocusableInTouchMode = false
                        tab.onFocusChangeListener = MultiFocusListener(view, filter, 6)
                        tab.setOnClickListener(ActionClickListener(view, 12, filter))
                        tab.setOnKeyListener(KeyListener(index, view, 2))
                        val indicator = View(view.context)
                        // Both maps are keyed by filter. Creating this header again replaces the
                        // stored views with the new ones.
                        view.tabLabels[filter] = tab
                        view.tabIndicators[filter] = indicator
                        column.addView(tab, LinearLayout.LayoutParams(-2, -2))
                        column.addView(indicator, LinearLayout.LayoutParams(view.dp(28), view.dp(3)).apply {
                            topMargin = view.dp(3)
                        })
                        header.addView(column, LinearLayout.LayoutParams(-2, -2).apply {
                            marginEnd = view.dp(10)
                        })
                    }
                    // refreshTabs runs only after every filter's label and indicator are in the
                    // maps, so it can style all of them.
                    view.refreshTabs()
                    SimpleHolder(header)
                }
                // The sports chips and the leagues both use a row from createTabsRow, with
                // different arguments. Both are bound as ChipsHolder.
                1 -> view.createTabsRow(10)
                2 -> view.createTabsRow(6)
                // The group header's children must stay in this order: the dot at index 0, the
                // title at 1 and the subtitle at 2. The GroupItem bind reads them by these
                // indices.
                3 -> SimpleHolder(LinearLayout(view.context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(view.dp(6), view.dp(12), view.dp(6), view.dp(4))
                    layoutParams = RecyclerView.LayoutParams(-1, -2)
                    addView(View(context).apply {
                        background = view.makeBorderDrawable(-1750963, 0, 0)
                    }, LinearLayout.LayoutParams(view.dp(9), view.dp(9)).apply {
                        marginEnd = view.dp(8)
                    })
                    val titleView = TextView(context).apply {
                        setTextColor(-854792)
                        textSize = 18f
                        setTypeface(typeface, Typeface.BOLD)
                    }
                    addView(titleView)
                    val subtitleView = TextView(context).apply {
                        setTextColor(-7432281)
                        textSize = 12f
                    }
                    addView(subtitleView, LinearLayout.LayoutParams(-2, -2).apply {
                        marginStart = view.dp(10)
                    })
                })
                // SportsView builds event rows, and they are bound through SportsView.bindEvent.
                4 -> view.createEventHandler()
                else -> SimpleHolder(TextView(view.context).apply {
                    setTextColor(-855638017)
                    textSize = 16f
                    setPadding(view.dp(6), view.dp(28), view.dp(6), view.dp(28))
                    layoutParams = RecyclerView.LayoutParams(-1, -2)
                })
            }
        }
    }

    /**
     * Binding reads the item for this position from the screen's current state and writes it into
     * the views the matching create branch built.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val view = container as HomeHeroView
                if (holder is DetailViewHolder) {
                    // getOrNull returns null when heroIndex is outside heroItems, and the else
                    // branch below handles that case.
                    val hero = view.heroItems.getOrNull(view.heroIndex)
                    if (hero != null) {
                        view.bindHeroCard(holder, hero, view.heroPick, false)
                    } else {
                        // When there is no hero item, the card is bound with an empty placeholder
                        // title and no pick, so its views do not keep old content.
                        view.bindHeroCard(holder, HeroTitle(0L, false, "", null, ""), null, false)
                    }
                } else {
                    holder as ContentRowHolder
                    // Position 0 is the hero card, so each content row reads the item one before
                    // its position. Position 1 reads items[0].
                    val row = view.items[position - 1] as HomeRowUi
                    holder.title.text = row.title
                    val subtitle = row.countLabel
                    holder.subtitle.text = subtitle ?: ""
                    // A null or blank count label hides the subtitle. A null label is also written
                    // as an empty string first.
                    holder.subtitle.visibility = if (subtitle == null || subtitle.isBlank()) View.GONE else View.VISIBLE
                    val rv = holder.recyclerView
                    val adapter = rv.adapter as? CardRowAdapter
                    // The nested adapter is kept and diffed only when both the row id and the
                    // poster flag match. A change in either one installs a fresh CardRowAdapter
                    // and rebinds the whole row.
                    if (adapter != null && adapter.row.id == row.id && adapter.row.hasPoster == row.hasPoster) {
                        // The diff compares the adapter's current row with the new one, so it must
                        // be calculated before adapter.row is replaced.
                        val diff = DiffUtil.calculateDiff(ItemDiffCallback(adapter.row, row, adapter.host, 0))
                        // The new row is stored before the updates are sent, so the notify calls
                        // that follow already see the new data.
                        adapter.row = row
                        diff.dispatchUpdatesTo(adapter)
                    } else {
                        // A new CardRowAdapter replaces the old one, so the whole card list is
                        // bound from scratch.
                        rv.adapter = CardRowAdapter(view, row, holder)
                    }
                }
            }
            1 -> {
                val view = container as BrowseFragment
                val holder = holder as CategoryHolder
                // The adapter position is translated through the view's focusListener before
                // categories is indexed. If the resulting index is outside categories, the row is
                // left as it was instead of throwing.
                val category = view.categories.getOrNull(view.focusListener.toItemIndex(position))
                if (category != null) {
                    val text = category.name
                    holder.textView.text = text
                    // The selected category is shown in bold on a dim background. Every other row
                    // is reset to normal weight with no background, which clears leftover styling
                    // on reused holders.
                    val selected = category.id == view.selectedCategory
                    holder.textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                    holder.textView.background = if (selected) view.selectedBackgroundDim else null
                }
            }
            2 -> {
                val view = container as GuideView
                val holder = holder as TextViewHolder
                // Guide rows translate the position through sectionLayout in the same way. If the
                // index is out of range, the row is left unchanged.
                val category = view.categories.getOrNull(view.sectionLayout.toItemIndex(position))
                if (category != null) {
                    val text = category.name
                    holder.textView.text = text
                    val selected = category.id == view.selectedCategoryId
                    holder.textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                    holder.textView.background = if (selected) view.dimBackground else null
                }
            }
            3 -> {
                val view = container as SettingsView
                val holder = holder as ItemHolder
                // Settings rows index visibleSections directly, with no translation, so position 0
                // is the first visible section.
                val section = view.visibleSections[position]
                val title = view.context.getString(section.labelRes)
                holder.title.text = title
                holder.icon.setImageResource(section.iconRes)
                applyItemStyle(view, section, holder, false)
                // Without a sidebar, the id becomes -1 (View.NO_ID), which leaves left-key focus
                // to the default search.
                val sideId = view.sidebar?.getTabId("SETTINGS") ?: -1
                holder.row.nextFocusLeftId = sideId
                // New listener objects are attached on every bind, so they always refer to the
                // section and position this holder currently shows.
                holder.row.onFocusChangeListener = FocusStyleListener(view, section, this, holder, 2)
                holder.row.setOnClickListener(ClickListener(view, section, this, 3))
                holder.row.setOnKeyListener(ItemKeyListener(view, section, position, holder))
            }
            else -> {
                val view = container as SportsView
                val item = view.items[position]
                when (item) {
                    // The tabs header was built and registered in onCreateViewHolder, so binding
                    // it only restyles the tabs.
                    PanelSection.Tabs -> view.refreshTabs()
                    PanelSection.Chips -> {
                        val host = holder as ChipsHolder
                        // The leading "__all__" chip selects every sport.
                        val allKeys = listOf("__all__") + view.sports.map { it.key }
                        // Chips are rebuilt only when the key list changes. For example, sports
                        // keys a and b give the signature __all__|a|b.
                        val signature = allKeys.joinToString("|")
                        if (host.chipKey == signature) {
                            // When the signature is the same, each existing chip is restyled in
                            // place. Child i corresponds to allKeys[i], because the chips were
                            // added in that order.
                            for (i in 0 until host.container.childCount) {
                                val child = host.container.getChildAt(i)
                                if (child is TextView) view.styleTab(child, allKeys[i])
                            }
                        } else {
                            // The tag of the focused chip is saved before removeAllViews, because
                            // removing the views clears focus.
                            val focused = host.container.findFocus()
                            val focusedTag = focused?.tag as? String
                            host.chipKey = signature
                            host.container.removeAllViews()
                            allKeys.forEachIndexed { index, key ->
                                val text = if (key == "__all__") {
                                    view.context.getString(R.string.all_sports)
                                } else {
                                    // Each key comes from view.sports, so first always finds a
                                    // match. The label must not be null, or !! throws.
                                    view.sports.first { it.key == key }.label!!
                                }
                                val chip = TextView(view.context).apply {
                                    this.text = text
                                    textSize = 13f
                                    maxLines = 1
                                    gravity = Gravity.CENTER
                                    setPadding(view.dp(16), 0, view.dp(16), 0)
                                    tag = "chip:$key"
                                    isFocusable = true
                                    isFocusableInTouchMode = false
                                    onFocusChangeListener = CategoryFocusListener(view, this, key, 9)
                                    setOnClickListener(ActionClickListener(key, 9, view))
                                    // The key listener gets the chip's index and the holder, and
                                    // the chip is styled as soon as it is created.
                                    setOnKeyListener(PanelKeyListener(index, view, host, 0))
                                    view.styleTab(this, key)
                                }
                                host.container.addView(chip, LinearLayout.LayoutParams(-2, view.dp(32)).apply {
                                    marginEnd = view.dp(10)
                                })
                            }
                            // Focus moves back to the chip with the same tag, but only if that key
                            // still exists after the rebuild.
                            if (focusedTag != null) {
                                host.container.findViewWithTag<View>(focusedTag)?.requestFocus()
                            }
                        }
                    }
                    LeagueSection.Leagues -> {
                        val host = holder as ChipsHolder
                        // League rows use the same signature check and rebuild as the chips, with
                        // the signature made from the league keys alone.
                        val keys = view.leagues.joinToString("|") { it.key }
                        if (host.chipKey == keys) {
                            for (i in 0 until host.container.childCount) {
                                view.styleLeague(host.container.getChildAt(i))
                            }
                        } else {
                            val focused = host.container.findFocus()
                            val focusedTag = focused?.tag as? String
                            host.chipKey = keys
                            host.container.removeAllViews()
                            view.leagues.forEachIndexed { index, league ->
                                val emblem = FrameLayout(view.context).apply {
                                    setPadding(view.dp(4), view.dp(4), view.dp(4), view.dp(4))
                                }
                                // The badge is 50 dp and sits in a frame with 4 dp padding on each
                                // side, so the frame is 4 + 50 + 4 = 58 dp, the size set on the
                                // emblem below.
                                val badge = TeamBadgeView(view.context, view.dp(50)).apply {
                                    bindTeam(league.logo, league.label)
                                }
                                emblem.addView(
                                    badge,
                                    FrameLayout.LayoutParams(view.dp(50), view.dp(50)),
                                )
                                val title = TextView(view.context).apply {
                                    text = league.label
                                    textSize = 11f
                                    maxLines = 1
                                    ellipsize = TextUtils.TruncateAt.END
                                    gravity = Gravity.CENTER
                                }
                                val chip = LinearLayout(view.context).apply {
                                    orientation = LinearLayout.VERTICAL
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    // The "lg:" tag lets the focus restore below find the same
                                    // league again after a rebuild.
                                    tag = "lg:${league.key}"
                                    isFocusable = true
                                    isFocusableInTouchMode = false
                                    addView(emblem, LinearLayout.LayoutParams(view.dp(58), view.dp(58)))
                                    addView(title, LinearLayout.LayoutParams(view.dp(78), -2).apply {
                                        topMargin = view.dp(4)
                                    })
                                    onFocusChangeListener = FocusChangeHandler(view, 1)
                                    setOnClickListener(ActionClickListener(view, 11, league))
                                    setOnKeyListener(PanelKeyListener(index, view, host, 1))
                                    view.styleLeague(this)
                                }
                                host.container.addView(chip, LinearLayout.LayoutParams(-2, -2).apply {
                                    marginEnd = view.dp(8)
                                })
                            }
                            if (focusedTag != null) {
                                host.container.findViewWithTag<View>(focusedTag)?.requestFocus()
                            }
                        }
                    }
                    is SportEventItem -> SportsView.bindEvent(view, holder as PanelHolder, item)
                    is GroupItem -> {
                        // This cast depends on the group header built in onCreateViewHolder type 3
                        // being a LinearLayout.
                        val layout = holder.itemView as LinearLayout
                        val context = view.context
                        // The title comes from the section. LATER and DAY groups show their date
                        // as the subtitle when they have one and fall back to the event count. The
                        // other sections always show the count.
                        val (titleText, subtitleText) = when (item.group.section) {
                            MatchStatus.LIVE -> context.getString(R.string.live_now) to formatCountLabel(context, item.group.events.size)
                            MatchStatus.LATER -> context.getString(R.string.up_next) to (item.group.day?.let { formatDate(it) } ?: formatCountLabel(context, item.group.events.size))
                            MatchStatus.ENDED -> context.getString(R.string.ended_section) to formatCountLabel(context, item.group.events.size)
                            MatchStatus.DAY -> context.getString(R.string.tomorrow) to (item.group.day?.let { formatDate(it) } ?: formatCountLabel(context, item.group.events.size))
                            MatchStatus.COMING -> context.getString(R.string.coming_section) to formatCountLabel(context, item.group.events.size)
                        }
                        // The colored dot is shown only on live groups.
                        layout.getChildAt(0).visibility = if (item.group.section == MatchStatus.LIVE) View.VISIBLE else View.GONE
                        layout.getChildAt(1).run { this as TextView }.text = titleText
                        layout.getChildAt(2).run { this as TextView }.text = subtitleText
                    }
                    is TextItem -> (holder.itemView as TextView).text = item.text
                }
            }
        }
    }

    /**
     * A holder reattached from RecyclerView's view cache is not bound again, so the category lists
     * refresh their selection styling here. The other viewTypes do nothing.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (viewType) {
            1 -> {
                val view = container as BrowseFragment
                val holder = holder as CategoryHolder
                // A focused row is skipped, so its focus styling is not replaced by the selection
                // styling.
                if (!holder.textView.isFocused) {
                    val category = view.categories.getOrNull(view.focusListener.toItemIndex(holder.bindingAdapterPosition))
                    if (category != null) {
                        val selected = category.id == view.selectedCategory
                        holder.textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                        holder.textView.background = if (selected) view.selectedBackgroundDim else null
                    }
                }
            }
            2 -> {
                val view = container as GuideView
                val holder = holder as TextViewHolder
                if (!holder.textView.isFocused) {
                    val category = view.categories.getOrNull(view.sectionLayout.toItemIndex(holder.bindingAdapterPosition))
                    if (category != null) {
                        val selected = category.id == view.selectedCategoryId
                        holder.textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                        holder.textView.background = if (selected) view.dimBackground else null
                    }
                }
            }
        }
    }

    /**
     * Builds a hero action button. The primary button gets a play icon and chipBackground, and the
     * secondary one gets chipFocusBackground and white text.
     */
    fun createTabButton(label: String, isPrimary: Boolean): TextView {
        val view = container as HomeHeroView
        return TextView(view.context).apply {
            text = label
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
            maxLines = 1
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(if (isPrimary) -15787219 else Color.WHITE)
            setPadding(view.dp(18), 0, view.dp(20), 0)
            isFocusable = true
            isFocusableInTouchMode = false
            background = if (isPrimary) view.chipBackground else view.chipFocusBackground
            if (isPrimary) {
                // setCompoundDrawables uses the drawable's own bounds, so the icon is given a 12
                // by 14 dp size before it is set.
                setCompoundDrawables(PlayIconDrawable().apply { setBounds(0, 0, view.dp(12), view.dp(14)) }, null, null, null)
                compoundDrawablePadding = view.dp(9)
            }
        }
    }

    companion object {
        // Styles a settings row; the selected section keeps a dim highlight while unfocused.
        @JvmStatic
        fun applyItemStyle(view: SettingsView, section: SettingsSection, holder: ItemHolder, focused: Boolean) {
            // A row is highlighted only when the list does not have focus, the section is the same
            // object as currentSection, and no detail is showing. For example, if focus is in the
            // detail pane, this is false.
            val highlighted = !view.sectionList.hasFocus() && section === view.currentSection && !view.showingDetail
            val accent = view.accentColor
            // A focused row is filled with the accent color. A highlighted row uses the accent at
            // alpha 51 of 255, and any other row has no background.
            holder.row.background = if (focused) {
                view.roundedDrawable(10, accent)
            } else if (highlighted) {
                view.roundedDrawable(10, ColorUtils.setAlphaComponent(accent, 51))
            } else {
                null
            }
            // The icon frame always gets a rounded background. Focused rows use a fixed color, and
            // unfocused rows use the accent at alpha 56.
            holder.iconFrame.background = view.roundedDrawable(8, if (focused) 956301311 else ColorUtils.setAlphaComponent(accent, 56))
            holder.icon.setColorFilter(if (focused) -1 else view.iconTint)
            holder.title.setTextColor(if (focused) -1 else -285212673)
            // The title is bold when the row is highlighted or focused.
            holder.title.setTypeface(null, if (highlighted || focused) Typeface.BOLD else Typeface.NORMAL)
            // The value text is full white when focused and takes a different color otherwise.
            holder.value.setTextColor(if (!focused) 1728053247 else -1)
        }
    }
}
