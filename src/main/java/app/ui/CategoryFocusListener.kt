/*
 * Styles focused rows and tabs on several screens through one View.OnFocusChangeListener,
 * dispatching on an integer kind fixed at construction. Each branch casts target and extra to the
 * types it expects, so a kind paired with the wrong objects throws a ClassCastException on the
 * first focus change. The category branches repaint the row's background and weight. When a row
 * gains focus, they cancel the screen's pending job and launch a new load for that category. The
 * filter, settings and sports branches restyle or update their panels directly.
 */
package app.ui

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.account.ToggleSwitchView
import app.account.CircleIndicatorView
import app.account.SettingsView
import app.navigation.PlayerHolder
import app.player.ui2.CategoryHolder
import app.player.ui2.BrowseFragment
import app.player.ui4.FilterMode
import app.player.ui4.RecordingsView
import app.player.ui4.TextViewHolder
import app.player.ui3.TextViewHolder as GuideCategoryHolder
import app.ui.BrowseScreen
import app.player.ui3.GuideView
import app.playback.Loading
import app.sports.SportsView
import app.ui.channels.ChannelListView
import kotlinx.coroutines.launch

/**
 * The primary constructor is private; the secondary constructors below reorder their arguments
 * into kind, view, target and extra.
 */
internal class CategoryFocusListener private constructor(
    private val kind: Int,
    private val view: View,
    private val target: Any,
    private val extra: Any?,
) : View.OnFocusChangeListener {

    /**
     * Always builds kind 5, where extra is the second tab whose background is recomputed along
     * with view.
     */
    constructor(view: TextView, owner: RecordingsView, other: TextView) : this(5, view, owner, other)

    /**
     * Takes the same fields as the next constructor, but with extra typed as a View; the caller
     * chooses the kind.
     */
    constructor(owner: Any, extra: View, view: View, kind: Int) : this(kind, view, owner, extra)

    constructor(owner: Any, view: TextView, extra: Any?, kind: Int) : this(kind, view, owner, extra)

    /**
     * Only kinds 7, 8 and the default branch read v, and they require it to be non-null; the other
     * kinds style the view captured at construction.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val holder = target as TextItemViewHolder
                val idx = holder.bindingAdapterPosition
                // A holder that is not bound to the adapter reports a negative position, so
                // nothing is styled.
                if (idx >= 0) {
                    val panel = extra as BrowseScreen
                    // The adapter position passes through categoryFocus.toItemIndex before
                    // indexing categories; getOrNull leaves an out-of-range result unstyled.
                    val cat = panel.categories.getOrNull(panel.categoryFocus.toItemIndex(idx))
                    if (cat != null) {
                        // Focus wins: a focused row gets selectedBg, an unfocused selected row
                        // gets dimBg, and any other row loses its background. Bold marks the
                        // selected category whether or not it is focused.
                        val bg = when {
                            hasFocus -> panel.selectedBg
                            cat.id == panel.selectedCategoryId -> panel.dimBg
                            else -> null
                        }
                        val tv = view as TextView
                        tv.background = bg
                        tv.setTypeface(null, if (cat.id == panel.selectedCategoryId) Typeface.BOLD else Typeface.NORMAL)
                        if (hasFocus) {
                            // A pending focus request for some other category is dropped once a
                            // different row takes focus; a request naming this row is kept.
                            panel.pendingFocusCategory?.let { if (it != cat.id) panel.pendingFocusCategory = null }
                            // Focusing the category that is already selected, or focusing while
                            // the search box holds text, never triggers a fetch.
                            if (cat.id != panel.selectedCategoryId && panel.searchBox.length() <= 0) {
                                // The previous job is cancelled and the new one suspends 1 ms
                                // before fetchItems. A job superseded by a quick focus move is
                                // therefore cancelled at its delay and never fetches, so only the
                                // last focused row loads.
                                panel.searchJob?.cancel()
                                panel.searchJob = panel.scope.launch {
                                    kotlinx.coroutines.delay(1L)
                                    panel.fetchItems(cat.id)
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val holder = target as CardViewHolder
                val idx = holder.bindingAdapterPosition
                val panel = extra as BrowseScreen
                // There is no negative-position check here; getOrNull returns null for such a
                // position, so the card is treated as not a favourite.
                val poster = panel.items.getOrNull(idx)
                val favorite = poster != null && panel.favoriteIds.contains(poster.key)
                // Unlike the category branches, every card always gets a background: favBg when
                // focused, eyeBg for a favourite, errorBg otherwise.
                val bg = when {
                    hasFocus -> panel.favBg
                    favorite -> panel.eyeBg
                    else -> panel.errorBg
                }
                (view as LinearLayout).background = bg
            }
            2 -> {
                val holder = target as CategoryHolder
                val idx = holder.bindingAdapterPosition
                if (idx >= 0) {
                    val panel = extra as BrowseFragment
                    // Uses the same styling rule as kind 0, with the BrowseFragment fields and
                    // focusListener.toItemIndex.
                    val cat = panel.categories.getOrNull(panel.focusListener.toItemIndex(idx))
                    if (cat != null) {
                        val bg = when {
                            hasFocus -> panel.selectedBackground
                            cat.id == panel.selectedCategory -> panel.selectedBackgroundDim
                            else -> null
                        }
                        val tv = view as TextView
                        tv.background = bg
                        tv.setTypeface(null, if (cat.id == panel.selectedCategory) Typeface.BOLD else Typeface.NORMAL)
                        if (hasFocus) {
                            val catId = cat.id
                            // The two special ids, a visible overlay and the already selected
                            // category are all kept from loading.
                            if (catId != panel.selectedCategory && catId != "__guide_search__"
                                && catId != "__playlists__" && panel.overlayLayout.visibility != View.VISIBLE
                            ) {
                                // With no player, pe is null and loading goes ahead; loading is
                                // held back only while the player's current event is Loading.
                                val ps = PlayerHolder.player
                                val pe = ps?.eventFlowReadOnly?.value
                                if (pe !is Loading) {
                                    // Uses the same cancel-then-delay pattern as kind 0, through
                                    // attachJob.
                                    panel.attachJob?.cancel()
                                    panel.attachJob = panel.scope.launch {
                                        kotlinx.coroutines.delay(1L)
                                        panel.attachProvider(catId)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                val tv = view as TextView
                // Styling is handed entirely to ChannelListView's companion, with target as the
                // tab frame and extra as the owning list.
                ChannelListView.Companion.applyFilterTabFocus(target as FrameLayout, extra as ChannelListView, tv, hasFocus)
            }
            4 -> {
                val holder = target as GuideCategoryHolder
                val idx = holder.bindingAdapterPosition
                val panel = extra as GuideView
                // There is no position check; the index from sectionLayout.toItemIndex goes to
                // getOrNull, and a null category leaves the row untouched.
                val cat = panel.categories.getOrNull(panel.sectionLayout.toItemIndex(idx))
                if (cat != null) {
                    val bg = when {
                        hasFocus -> panel.focusBackground
                        cat.id == panel.selectedCategoryId -> panel.dimBackground
                        else -> null
                    }
                    val tv = view as TextView
                    tv.background = bg
                    tv.setTypeface(null, if (cat.id == panel.selectedCategoryId) Typeface.BOLD else Typeface.NORMAL)
                    // The search entry is only restyled; any other unselected category loads its
                    // channels through pendingJob, using the same 1 ms cancel pattern.
                    if (hasFocus && cat.id != panel.selectedCategoryId && cat.id != "__guide_search__") {
                        panel.pendingJob?.cancel()
                        panel.pendingJob = panel.scope.launch {
                            kotlinx.coroutines.delay(1L)
                            panel.loadCategoryChannels(cat.id)
                        }
                    }
                }
            }
            5 -> {
                val tv = view as TextView
                val other = extra as TextView
                val panel = target as RecordingsView
                // Both tabs read their own isFocused rather than hasFocus. Whichever tab of the
                // pair holds focus shows tabSelectedBackground and the other shows
                // buttonBackground, regardless of which one fired.
                tv.background = if (tv.isFocused) panel.tabSelectedBackground else panel.buttonBackground
                other.background = if (other.isFocused) panel.tabSelectedBackground else panel.buttonBackground
            }
            6 -> {
                val holder = target as TextViewHolder
                val pos = holder.bindingAdapterPosition
                // A negative adapter position matches no FilterMode entry.
                val idx = pos
                val filter = FilterMode.entries.getOrNull(idx)
                if (filter != null) {
                    val panel = extra as RecordingsView
                    // The focused entry gets cardBackground, the current tab gets scrimBackground,
                    // and all others get none.
                    val bg = when {
                        hasFocus -> panel.cardBackground
                        filter == panel.currentTab -> panel.scrimBackground
                        else -> null
                    }
                    (view as TextView).background = bg
                    // Focusing a filter switches currentTab at once and refreshes the content;
                    // refocusing the current tab changes nothing.
                    if (hasFocus && filter != panel.currentTab) {
                        panel.currentTab = filter
                        panel.updateContent()
                    }
                }
            }
            7 -> {
                val panel = target as SettingsView
                // Row state, the switch's pressed flag and the label colour all follow hasFocus;
                // invalidate redraws the switch with its new flag.
                panel.updateRowState(v!!, hasFocus)
                val sw = extra as ToggleSwitchView
                sw.pressed = hasFocus
                sw.invalidate()
                (view as TextView).setTextColor(if (hasFocus) 0xFFFFFFFF.toInt() else 0xEEFFFFFF.toInt())
            }
            8 -> {
                val panel = target as SettingsView
                panel.updateRowState(v!!, hasFocus)
                val indicator = extra as CircleIndicatorView
                // Works like kind 7, but with a circle indicator whose selected flag follows
                // focus.
                indicator.selected = hasFocus
                indicator.invalidate()
                (view as TextView).setTextColor(if (hasFocus) 0xFFFFFFFF.toInt() else 0xEEFFFFFF.toInt())
            }
            else -> {
                // Every kind outside 0 to 8 lands here: extra must be a String handed to styleTab,
                // and the focused view is then animated.
                val panel = target as SportsView
                panel.styleTab(view as TextView, extra as String)
                panel.animateFocus(v!!, hasFocus)
            }
        }
    }
}
