/*
 * Handles D-pad and confirm keys for the same family of lists, choosing one of ten behaviours by
 * variant and casting primary and secondary to the types that variant expects. ACTION_DOWN (0)
 * drives focus moves inside grids and lists, and LEFT at a list's edge often hands focus to the
 * sidebar or a side list. Confirm keys (DPAD_CENTER 23, ENTER 66, NUMPAD_ENTER 160) select, open
 * or tune. Several cases tell a held press from a short one by setting a flag when a down event
 * repeats, then reading and clearing it on ACTION_UP (1). Returning true consumes the key;
 * returning false leaves it to the framework's default focus handling.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import app.account.SettingsView
import app.epg.EpgView
import app.epg.ProgramRowView
import app.focus.EdgeHintHelper
import app.focus.NavItem
import app.focus.SidebarView
import app.navigation.CallbackHandler
import app.sports.LeagueSection
import app.sports.PanelHolder
import app.sports.SportEventItem
import app.sports.SportsView
import app.player.ui3.CategoryReloadJob
import app.player.ui3.CategorySyncJob
import app.player.ui3.ViewUpdateCallback
import app.player.ui3.GuideView
import app.player.ui3.TextViewHolder
import app.player.ui4.DownloadViewHolder
import app.player.ui4.FilterMode
import app.player.ui4.TextViewHolder as FilterViewHolder
import app.player.ui4.RecordingsView
import app.player.ui4.RunnableAction
import app.ui.BrowseScreen
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.launch
import metrics.Logger

/**
 * A variant paired with the wrong argument types fails only when a key arrives, with a
 * ClassCastException.
 */
class ActionKeyListener(
    val primary: Any,
    val variant: Int,
    val secondary: Any,
) : View.OnKeyListener {

    /**
     * Convenience form for card holders: the arguments are reordered so the holder becomes primary
     * and the panel secondary under variant 1.
     */
    constructor(panel: BrowseScreen, holder: CardViewHolder) : this(holder, 1, panel)

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        when (variant) {
            0 -> { // TextItemViewHolder
                val position = (primary as TextItemViewHolder).bindingAdapterPosition
                if (position >= 0) {
                    val view = secondary as BrowseScreen
                    val selector = view.categoryFocus
                    // An unresolvable category returns false, leaving the key to the framework.
                    val category = view.categories.getOrNull(selector.toItemIndex(position)) ?: return false
                    // Every key except a confirm key on the favourites category takes the normal
                    // path. That one combination takes the held-press branch below.
                    if (category.id != view.favoritesKey ||
                        keyCode != 23 && keyCode != 66 && keyCode != 160) {
                        // Only ACTION_DOWN acts on the normal path; releases are not consumed.
                        if (event.action != 0) return false
                        // ENTER skips the switch and selects the category at once, and DPAD_RIGHT
                        // and DPAD_CENTER reach the same selection through their empty branch.
                        if (keyCode != 66) {
                            when (keyCode) {
                                19 -> {
                                    // UP and DOWN move one row via handleKeyEvent with direction
                                    // -1 or 1, which hands the new position to postFocus.
                                    selector.handleKeyEvent(position, -1, event) { selector.postFocus(it) }
                                    return true
                                }
                                20 -> {
                                    selector.handleKeyEvent(position, 1, event) { selector.postFocus(it) }
                                    return true
                                }
                                21 -> {
                                    // LEFT returns focus to this screen's own tab in the sidebar.
                                    view.sidebar.focusTab(view.tabKey)
                                    return true
                                }
                                22, 23 -> {}
                                else -> return false
                            }
                        }
                    } else {
                        // A held center press runs the toggle, a short one selects the category
                        when (event.action) {
                            0 -> {
                                // The first down event has repeatCount 0, so the flag is only set
                                // once the key auto-repeats, that is, while it is held.
                                view.itemFocusLocked = event.repeatCount > 0
                                return true
                            }
                            // Only ACTION_UP continues; any other action is consumed without
                            // effect.
                            1 -> {}
                            else -> return true
                        }
                        val restore = view.itemFocusLocked
                        // Cleared on every release so the next press starts unlocked.
                        view.itemFocusLocked = false
                        if (restore) {
                            view.onFavoritesHeld()
                            return true
                        }
                    }
                    view.selectCategory(category.id)
                    return true
                }
                return false
            }
            1 -> { // CardViewHolder
                val panel = secondary as BrowseScreen
                val holder = primary as CardViewHolder
                // When focusedItem is set, a confirm-key release runs itemLongPressed for it
                // instead of moving focus.
                val item = panel.focusedItem
                if (event.action == 1 && item != null &&
                    (keyCode == 23 || keyCode == 66 || keyCode == 160)) {
                    // Cleared before the check, so a release over a different item discards it as
                    // well.
                    panel.focusedItem = null
                    val r = panel.itemLongPressed
                    // The action is posted only if this holder still shows an item with the same
                    // key.
                    if (panel.items.getOrNull(holder.bindingAdapterPosition)?.key == item.key) {
                        panel.post(ActionRunnable(r, panel, item))
                    }
                } else if (event.action == 0) {
                    val position = holder.bindingAdapterPosition
                    if (position >= 0) {
                        // Worked example with spanCount 4 and 10 items: from 5, UP goes to 1; from
                        // 1, UP goes to the search box; LEFT from 4 goes to the categories; RIGHT
                        // from 7 or 9 is consumed without moving.
                        val spanCount = panel.itemGrid.spanCount
                        val target = when (keyCode) {
                            19 -> {
                                // UP from the top grid row leaves the grid for the search box.
                                if (position < spanCount) {
                                    panel.searchBox.requestFocus()
                                    return true
                                }
                                position - spanCount
                            }
                            20 -> {
                                val next = position + spanCount
                                // If no item sits directly below, focus jumps to the last item
                                // only when it lies on a lower row. Example with 4 columns and 10
                                // items: from 6, next is 10, and last row 2 is below row 1, so
                                // focus goes to 9. From 8, already on row 2, the result is -1 and
                                // the key is consumed without moving.
                                val i = if (next < panel.items.size) next else {
                                    val lastRow = (panel.items.size - 1) / spanCount
                                    if (lastRow > position / spanCount) panel.items.size - 1 else -1
                                }
                                // DOWN focuses and returns here instead of sharing the focusItem
                                // call below.
                                if (i >= 0) panel.focusItem(i, 30)
                                return true
                            }
                            21 -> {
                                if (position % spanCount == 0) {
                                    panel.focusCategories()
                                    return true
                                }
                                position - 1
                            }
                            22 -> {
                                if (position % spanCount != spanCount - 1 && position < panel.items.size - 1) {
                                    position + 1
                                } else {
                                    return true
                                }
                            }
                            else -> return false
                        }
                        panel.focusItem(target, 30)
                        return true
                    }
                }
                return false
            }
            2 -> { // ProgramRowView
                val row = primary as ProgramRowView
                // Captured before any day shift, then passed to shiftByDays and to the past and
                // future callbacks.
                val og = row.listener
                val view = secondary as EpgView
                when (keyCode) {
                    19, 20 -> {
                        if (event.action == 0) {
                            // Only UP on the first row or DOWN on the last row goes through
                            // rowListNav.handleKeyEvent, whose result is delivered to
                            // CallbackHandler(7, view).
                            val needsLoad = if (keyCode == 20) row.index >= view.rows.size - 1 else row.index <= 0
                            val handled = if (needsLoad) {
                                view.rowListNav.handleKeyEvent(
                                    row.index,
                                    if (keyCode == 20) 1 else -1,
                                    event,
                                ) { CallbackHandler(7, view).invoke(it) }
                            } else {
                                // Inside the list the framework moves focus. Returning false lets
                                // that happen after the pending focus flag and the edge hint are
                                // cleared.
                                view.rowListNav.let {
                                    it.pendingFocus = false
                                    EdgeHintHelper.hideEdgeHint(it.recyclerView)
                                }
                                false
                            }
                            if (handled) return true
                        }
                        return false
                    }
                    // MEDIA_REWIND (89) and CHANNEL_DOWN (167) move the guide one day back.
                    // MEDIA_FAST_FORWARD (90) and CHANNEL_UP (166) below move it one day forward.
                    89, 167 -> {
                        if (event.action != 0) return false
                        // A row with no listener consumes the key without shifting.
                        if (og == null) return true
                        EpgView.shiftByDays(-1, view, og)
                        // row.listener is read again after the shift, so the timeline is rebuilt
                        // from the programmes it now holds.
                        row.listener?.let { vu -> row.bindTimeline(vu.programmes) }
                        return true
                    }
                    // Forward counterpart of the branch above; without a listener the down event
                    // is still consumed.
                    90, 166 -> {
                        if (event.action == 0) {
                            if (og != null) {
                                EpgView.shiftByDays(1, view, og)
                                row.listener?.let { vu -> row.bindTimeline(vu.programmes) }
                            }
                            return true
                        }
                        return false
                    }
                    21 -> {
                        if (event.action != 0) return false
                        view.onFocusLeft()
                        return true
                    }
                    22 -> {
                        if (event.action != 0) return false
                        // RIGHT opens the viewer for the row's item and is consumed even when the
                        // row has no item.
                        row.item?.let { programme ->
                            view.onOpenViewer.invoke(programme)
                        }
                        return true
                    }
                    23, 66, 160 -> {
                        when (event.action) {
                            0 -> {
                                if (event.repeatCount >= 1) {
                                    // Auto-repeat of a held confirm key marks a long press. Every
                                    // down event is consumed, so the release decides the action.
                                    row.longPressed = true
                                }
                                return true
                            }
                            1 -> {
                                val longPressed = row.longPressed
                                // The flag is read and reset together, so one long press triggers
                                // onLong only once.
                                row.longPressed = false
                                val channel = row.item
                                if (channel != null) {
                                    if (longPressed) {
                                        view.onLong.invoke(channel)
                                        return true
                                    }
                                    val owner = row.host
                                    // Programme of this row that covers the focused time
                                    val current = row.listener?.programmes?.firstOrNull {
                                        it.startMs <= owner.nowMillis && owner.nowMillis < it.stopMs
                                    }
                                    // owner.nowMillis picks the programme under the focused time,
                                    // while the real clock decides whether that programme has
                                    // ended or not yet begun.
                                    val now = AppSettings2.currentTimeMs()
                                    if (current != null) {
                                        val start = current.startMs
                                        // Example with now at 1000: a programme from 500 to 900
                                        // has ended and goes to onProgrammePast; one from 1200 to
                                        // 1500 starts later and goes to onProgrammeFuture; one
                                        // from 900 to 1100 is airing and falls through to tune.
                                        // With no captured listener, nothing is called and the key
                                        // is consumed.
                                        if (now >= current.stopMs || start > now) {
                                            (if (current.stopMs <= now) owner.onProgrammePast else owner.onProgrammeFuture)
                                                .invoke(og ?: return true, current)
                                            return true
                                        }
                                    }
                                    // Reached when the programme is airing or when none covers the
                                    // focused time.
                                    owner.onTune.invoke(channel, true)
                                }
                                return true
                            }
                        }
                        return false
                    }
                }
                return false
            }
            3 -> { // TextViewHolder (Guide)
                val position = (primary as TextViewHolder).bindingAdapterPosition
                if (position >= 0) {
                    val view = secondary as GuideView
                    val categoryList = view.sectionLayout
                    val category = view.categories.getOrNull(categoryList.toItemIndex(position)) ?: return false
                    // Only a confirm key on the guide search entry bypasses the normal path. It
                    // consumes the press and closes the view on release.
                    if (keyCode != 23 && keyCode != 66 && keyCode != 160 || category.id != "__guide_search__") {
                        if (event.action != 0) return false
                        val scope = view.scope
                        // ENTER jumps straight to selection with CategoryReloadJob, and
                        // DPAD_CENTER reaches the same code through its empty branch.
                        if (keyCode != 66) {
                            when (keyCode) {
                                19 -> {
                                    // UP and DOWN move one row; the ViewUpdateCallback code
                                    // differs by direction, 3 for UP and 2 for DOWN.
                                    categoryList.handleKeyEvent(position, -1, event, ViewUpdateCallback(view, 3))
                                    return true
                                }
                                20 -> {
                                    categoryList.handleKeyEvent(position, 1, event, ViewUpdateCallback(view, 2))
                                    return true
                                }
                                21 -> {
                                    view.scrollToSelectedCategory()
                                    return true
                                }
                                22 -> {
                                    if (category.id == "__guide_search__") {
                                        view.closer()
                                        return true
                                    }
                                    // RIGHT selects like a confirm key but runs CategorySyncJob
                                    // instead of CategoryReloadJob.
                                    view.selectCategory(category.id)
                                    scope.launch(block = CategorySyncJob(view, category))
                                    return true
                                }
                                23 -> {}
                                else -> return false
                            }
                        }
                        view.selectCategory(category.id)
                        scope.launch(block = CategoryReloadJob(view, category))
                        return true
                    }
                    if (event.action != 1) return true
                    view.closer()
                    return true
                }
                return false
            }
            4 -> { // DownloadViewHolder
                if (event.action == 0) {
                    val view = primary as RecordingsView
                    // UP is consumed only on the first row, and LEFT goes to the filter list.
                    // Every other key, including UP lower in the list, is left to the framework.
                    if (keyCode != 19) {
                        if (keyCode == 21) {
                            view.focusFilters()
                            return true
                        }
                    } else if ((secondary as DownloadViewHolder).bindingAdapterPosition == 0) {
                        // On the downloads tab, UP at the top is swallowed without moving focus.
                        if (view.currentTab != FilterMode.DOWNLOADS) {
                            view.focusActiveList()
                        }
                        return true
                    }
                }
                return false
            }
            5 -> { // FilterViewHolder
                if (event.action == 0) {
                    val view = primary as RecordingsView
                    if (keyCode != 66) {
                        when (keyCode) {
                            // DOWN is consumed only on the last filter row, so focus cannot leave
                            // the bottom of the list; elsewhere the framework moves it.
                            20 -> return (secondary as FilterViewHolder).bindingAdapterPosition >= FilterMode.entries.size - 1
                            21 -> {
                                view.sidebar.focusTab("RECORDINGS")
                                return true
                            }
                            22, 23 -> {}
                            else -> return false
                        }
                    }
                    // RIGHT, DPAD_CENTER and ENTER move into the content. Other tabs use
                    // focusActiveList, while the downloads tab first scrolls to the top when there
                    // is something to show.
                    if (view.currentTab != FilterMode.DOWNLOADS) {
                        view.focusActiveList()
                        return true
                    }
                    if (view.currentDownloads.isNotEmpty()) {
                        val list = view.contentList
                        list.scrollToPosition(0)
                        // Posted to the list so RunnableAction runs on a later turn of the message
                        // loop, after scrollToPosition has been requested.
                        list.post(RunnableAction(view, 1))
                    }
                    // An empty downloads list still consumes the key.
                    return true
                }
                return false
            }
            6 -> { // LinearLayout (Settings)
                // v is the view receiving the key. indexOfChild gives 0 only for the layout's
                // first child, so LEFT returns to the section list from the first row only.
                if (event.action == 0 && keyCode == 21 && (primary as LinearLayout).indexOfChild(v) == 0) {
                    (secondary as SettingsView).focusSectionList()
                    return true
                }
                return false
            }
            7 -> { // EditText (Settings)
                if (event.action == 0) {
                    val view = primary as SettingsView
                    // DOWN leaves the field: the keyboard is hidden before focus moves to the next
                    // item.
                    if (keyCode == 20) {
                        view.hideKeyboard()
                        view.moveFocus(1)
                        return true
                    }
                    // LEFT leaves the field only with the caret at the start, so inside the text
                    // it still moves the caret. The return value of handleDpadKey decides whether
                    // the key is consumed.
                    if (keyCode == 21 && (secondary as EditText).selectionStart <= 0) {
                        view.hideKeyboard()
                        return view.handleDpadKey(keyCode)
                    }
                }
                return false
            }
            8 -> { // NavItem
                if (event.action == 0) {
                    val sidebar = primary as SidebarView
                    val item = secondary as NavItem
                    when (keyCode) {
                        19 -> {
                            // UP on the first rail item is swallowed
                            if (item.tab != sidebar.items.first().tab) return false
                            Logger.log("focus", "rail " + item.tab + " UP consumed(edge)")
                            return true
                        }
                        20 -> {
                            // DOWN on the last rail item is swallowed
                            if (item.tab != sidebar.items.last().tab) return false
                            Logger.log("focus", "rail " + item.tab + " DOWN consumed(edge)")
                            return true
                        }
                        22 -> {
                            // RIGHT moves into the content for every tab except SETTINGS, which is
                            // opened as if clicked.
                            if (item.tab != "SETTINGS") {
                                sidebar.onFocusContent()
                                return true
                            }
                            sidebar.onItemClick(item.tab)
                            return true
                        }
                        23, 66, 160 -> {
                            sidebar.onItemClick(item.tab)
                            return true
                        }
                        else -> return false
                    }
                }
                return false
            }
            else -> { // PanelHolder (Sports)
                val position = (primary as PanelHolder).bindingAdapterPosition
                val view = secondary as SportsView
                val item = view.items.getOrNull(position) as? SportEventItem
                // A confirm-key release while a long press is pending clears the pending id. It
                // opens the menu only if this row's event has that id, and the release is consumed
                // either way.
                if (event.action == 1) {
                    val pendingId = view.pendingLongPressId
                    if (pendingId != null && (keyCode == 23 || keyCode == 66 || keyCode == 160)) {
                        view.pendingLongPressId = null
                        if (item != null && item.event.id == pendingId) {
                            view.post { view.showEventMenu(item.event) }
                        }
                        return true
                    }
                }
                if (event.action == 0 && position >= 0 && item != null) {
                    // MENU (82) opens the event menu directly, without a long press.
                    if (keyCode == 82) {
                        view.showEventMenu(item.event)
                        return true
                    }
                    val current = view.items.getOrNull(position) as? SportEventItem
                    if (current != null) {
                        // Events are laid out four per row inside each section
                        val index = current.indexInSection
                        // index is the item's place within its section, so column runs from 0 to 3
                        // and index / 4 is its row in that section.
                        val column = index % 4
                        val count = current.sectionSize
                        val target = when (keyCode) {
                            19 -> {
                                if (index >= 4) {
                                    position - 4
                                } else {
                                    // UP from the first section's top row goes to the league row
                                    // when item 2 is a LeagueSection, else to the active sport
                                    // chip.
                                    if (current.section == 0) {
                                        if (view.items.getOrNull(2) is LeagueSection) {
                                            // With no league filter, the first listed league is
                                            // focused. The chip tag uses "__all__" for a null
                                            // sport filter, matching the chip whose click sets
                                            // that null.
                                            val league = view.leagueFilter ?: view.leagues.firstOrNull()?.key
                                            view.focusTag("lg:" + league, 2, 12)
                                            return true
                                        }
                                        val sport = view.sportFilter
                                        view.focusTag("chip:" + (sport ?: "__all__"), 1, 12)
                                        return true
                                    }
                                    // position - index is the section's first item. Stepping two
                                    // back from it passes one non-event row and reaches the
                                    // previous section's last item; a non-event there consumes the
                                    // key.
                                    val previousIndex = position - index - 2
                                    val previous = view.items.getOrNull(previousIndex) as? SportEventItem
                                        ?: return true
                                    val lastInPrevious = previous.sectionSize - 1
                                    // Focus lands in the same column on the previous section's
                                    // last row, or on its last item if that row is shorter.
                                    // Example: with previous size 7, column 1 gives min(5, 6) = 5,
                                    // and column 3 gives min(7, 6) = 6.
                                    val landing = Math.min(lastInPrevious / 4 * 4 + column, lastInPrevious)
                                    // Subtracting the distance from the previous item's own index
                                    // converts the landing index back to an adapter position.
                                    view.focusPosition(previousIndex - (previous.indexInSection - landing), 20)
                                    return true
                                }
                            }
                            20 -> {
                                if (index + 4 < count) {
                                    position + 4
                                } else {
                                    val last = count - 1
                                    // Example with count 7: index 3 has no item below it (3 + 4 is
                                    // not below 7), but last row 1 is below row 0, so focus goes
                                    // to the last item at position + 3.
                                    val destination = if (last / 4 > index / 4) {
                                        last - index + position
                                    } else {
                                        // From the last row, position - index + count is one past
                                        // the section, and one more skips the row between sections
                                        // to reach the next section's first item. Example: count 7
                                        // and index 5 give position + 3, and column 1 in a next
                                        // section of size 3 lands on position + 4.
                                        val nextIndex = count - index + position + 1
                                        val next = view.items.getOrNull(nextIndex) as? SportEventItem
                                            ?: return true
                                        Math.min(column, next.sectionSize - 1) + nextIndex
                                    }
                                    view.focusPosition(destination, 20)
                                    return true
                                }
                            }
                            21 -> {
                                if (column == 0) {
                                    // Column 0 of any row hands focus to the sidebar's SPORTS tab.
                                    view.sidebar.focusTab("SPORTS")
                                    return true
                                }
                                position - 1
                            }
                            22 -> {
                                // RIGHT stops at column 3 and at the section's last item,
                                // consuming the key.
                                if (column < 3 && index < count - 1) {
                                    position + 1
                                } else {
                                    return true
                                }
                            }
                            else -> return false
                        }
                        view.focusPosition(target, 20)
                        return true
                    }
                }
                return false
            }
        }
    }
}
