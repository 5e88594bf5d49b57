/*
 * Handles D-pad and OK keys for several TV screens, casting owner, host and extra to the types the
 * chosen branch needs. Kind 0 moves focus among home card rails and kind 1 handles the
 * HomeHeroView's header. Kind 2 drives the BrowseFragment category list and tells short from long
 * OK presses through a shared BooleanRef. Kind 3 serves a channel list, kind 4 a recordings list
 * and kind 5 search result rails; any other kind jumps by typed letter among settings labels.
 * Returning true consumes the key and false passes it on; focus moves are posted so they run after
 * scrolling.
 */
package app.home

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.LanguageCatalog
import app.account.SettingsView
import kotlinx.coroutines.launch
import app.player.ui2.CategoryHolder
import app.player.ui2.ChannelListCallbacks
import app.player.ui2.ChannelPickerJob
import app.player.ui2.BrowseFragment
import app.player.ui2.RefreshCategoryAltSuspend
import app.player.ui4.DownloadViewHolder
import app.player.ui4.RecordingsView
import app.player.ui4.FilterMode
import app.guide.CardViewHolder
import app.guide.RailAdapter
import app.guide.RowFocusTask
import app.guide.SearchPanel
import app.home.CardRowAdapter
import app.home.PosterViewHolder
import app.ui.channels.ChannelListView
import kotlin.jvm.internal.Ref

/** Key handling for several screens; [kind] selects which one this instance serves. */
class KeyHandler(
    val owner: Any,
    val host: Any,
    val extra: Any,
    val kind: Int
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        when (kind) {
            0 -> {
                val action = event.action
                val homeHeroView = owner as HomeHeroView
                val sectionHolder = host as CardRowAdapter
                val channelHolder = extra as PosterViewHolder
                if (action == KeyEvent.ACTION_UP) {
                    val pendingCard = homeHeroView.selectedItem
                    // On an OK release with a pending selectedItem, the pending card is cleared
                    // first, so a later release cannot act on it again.
                    if (pendingCard != null &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                keyCode == KeyEvent.KEYCODE_ENTER ||
                                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                    ) {
                        homeHeroView.selectedItem = null
                        // getOrNull gives null for position -1 or a stale position, so the key
                        // check fails and no hold actions appear.
                        val currentCard = sectionHolder.row.cards.getOrNull(channelHolder.bindingAdapterPosition) as HomeCard?
                        if (currentCard?.key == pendingCard.key) {
                            // Posting runs showHoldActions after this key event has finished
                            // dispatching.
                            homeHeroView.post { homeHeroView.showHoldActions(pendingCard) }
                        }
                        // The OK release returns false even when it was acted on, so it is not
                        // consumed.
                        return false
                    }
                }
                // Past this point only key-down events are handled; any other action passes
                // through.
                if (event.action != KeyEvent.ACTION_DOWN) return false
                val adapterPosition = channelHolder.bindingAdapterPosition
                // A holder with no adapter position (-1) ignores the key.
                if (adapterPosition < 0) return false

                val recyclerView = homeHeroView.rowList
                val rowPosition = sectionHolder.rail.bindingAdapterPosition
                // rowIndex is the rail's adapter position minus one and is checked against items;
                // e.g. a rail at position 3 gives rowIndex 2, so Up calls scrollToRow(1, ...) and
                // Down calls scrollToRow(3, ...) only when items has more than 3 entries.
                val rowIndex = rowPosition - 1
                val rail = sectionHolder.rail

                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // On the first rail, Up scrolls rowList back to position 0; which task is
                        // posted afterwards depends on heroOn.
                        if (rowIndex <= 0) {
                            if (homeHeroView.heroOn) {
                                recyclerView.scrollToPosition(0)
                                recyclerView.post(DelayedScroll(homeHeroView, 20, 1))
                            } else {
                                recyclerView.scrollToPosition(0)
                                recyclerView.post(FocusTask(homeHeroView, 1))
                            }
                        } else {
                            homeHeroView.scrollToRow(rowPosition - 2, 0, 20)
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (rowIndex >= 0 && rowIndex < homeHeroView.items.size - 1) {
                            homeHeroView.scrollToRow(rowPosition, 0, 20)
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Left from the first card leaves the rail for the side menu's HOME tab.
                        if (adapterPosition == 0) {
                            homeHeroView.sideMenu.focusTab("HOME")
                        } else {
                            val newPos = adapterPosition - 1
                            // The rail scrolls first so the neighbour's holder can exist, then
                            // focus is requested in a posted task; if
                            // findViewHolderForAdapterPosition still returns null, focus does not
                            // move.
                            rail.recyclerView.scrollToPosition(newPos)
                            rail.recyclerView.post { rail.recyclerView.findViewHolderForAdapterPosition(newPos)?.itemView?.requestFocus() }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Right on the last card does nothing but still returns true, so focus
                        // stays on the rail.
                        if (adapterPosition < sectionHolder.row.cards.size - 1) {
                            val newPos = adapterPosition + 1
                            rail.recyclerView.scrollToPosition(newPos)
                            rail.recyclerView.post { rail.recyclerView.findViewHolderForAdapterPosition(newPos)?.itemView?.requestFocus() }
                        }
                    }
                    else -> return false
                }
                // All handled arrow keys are consumed.
                return true
            }
            1 -> {
                // The header branch acts only on key-down; OK calls homeCallback.
                if (event.action != KeyEvent.ACTION_DOWN) return false
                val homeHeroView = owner as HomeHeroView
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_DPAD_CENTER -> homeHeroView.homeCallback()
                    // Up and Right are consumed with no action, so focus cannot leave in those
                    // directions.
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // With heroOn, Left and Down go to the host and extra TextViews; without
                        // it they go to the side menu and the first row.
                        if (homeHeroView.heroOn) {
                            (host as TextView).requestFocus()
                        } else {
                            homeHeroView.sideMenu.focusTab("HOME")
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (homeHeroView.heroOn) {
                            (extra as TextView).requestFocus()
                        } else if (homeHeroView.items.isNotEmpty()) {
                            homeHeroView.scrollToRow(0, 0, 20)
                        }
                    }
                    else -> return false
                }
                return true
            }
            2 -> {
                // A position of -1, or an index from toItemIndex outside categories, lets the key
                // through.
                val adapterPosition = (owner as CategoryHolder).bindingAdapterPosition
                if (adapterPosition < 0) return false
                val liveChannelView = host as BrowseFragment
                val categories = liveChannelView.categories
                val adapter = liveChannelView.focusListener
                val category = categories.getOrNull(adapter.toItemIndex(adapterPosition)) as Category?
                    ?: return false

                // Arrow keys act only on key-down. OK keys are handled on both down and up, so a
                // long press can be told from a short one.
                if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER &&
                    keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER
                ) {
                    if (event.action != KeyEvent.ACTION_DOWN) return false
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up and Down pass a step of -1 or +1 to the adapter, with a
                            // ChannelListCallbacks built with 9 or 8 as the callback.
                            adapter.handleKeyEvent(adapterPosition, -1, event, { ChannelListCallbacks(liveChannelView, 9)(it) })
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            adapter.handleKeyEvent(adapterPosition, 1, event, { ChannelListCallbacks(liveChannelView, 8)(it) })
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            liveChannelView.sidebar.focusTab(liveChannelView.mode)
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // The __guide_search__ and __playlists__ entries are never passed to
                            // selectCategory, but every Right press scrolls epgView to a null
                            // anchor.
                            if (category.id != "__guide_search__" &&
                                category.id != "__playlists__"
                            ) {
                                liveChannelView.selectCategory(category.id)
                            }
                            liveChannelView.epgView.scrollToAnchor(null)
                        }
                        else -> return false
                    }
                } else {
                    val action = event.action
                    // Set while the OK key repeats, so the release counts as a long press
                    val longPress = extra as Ref.BooleanRef
                    if (action != KeyEvent.ACTION_DOWN) {
                        if (action != KeyEvent.ACTION_UP) return false
                        // The flag is read and then cleared on release, so the next press starts
                        // as a short press.
                        val isLongPress = longPress.element
                        longPress.element = false
                        // The search and playlists entries ignore the long-press flag: search
                        // opens onSearch and playlists launches ChannelPickerJob.
                        if (category.id == "__guide_search__") {
                            liveChannelView.onSearch()
                        } else {
                            val isPlaylists = category.id == "__playlists__"
                            val scope = liveChannelView.scope
                            if (isPlaylists) {
                                scope.launch { ChannelPickerJob(liveChannelView).run() }
                            } else if (!isLongPress) {
                                liveChannelView.selectCategory(category.id)
                                scope.launch {
                                    // the category's channels load after its row is selected
                                    liveChannelView.RefreshCategoryAltSuspend(category)
                                }
                            } else if (category.id != "__fav__") {
                                if (category.id != "__all__") {
                                    liveChannelView.onCategoryMenu.invoke(category.id, category.name)
                                }
                            } else {
                                liveChannelView.onFavorites()
                            }
                        }
                    } else if (event.repeatCount >= 1) {
                        // Any key-down with repeatCount of 1 or more marks a long press; the first
                        // down (repeatCount 0) leaves the flag as it is.
                        longPress.element = true
                    }
                }
                // OK downs are consumed as well as releases and handled arrows.
                return true
            }
            3 -> {
                val isOk = keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        keyCode == KeyEvent.KEYCODE_ENTER ||
                        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                val channelListView = owner as ChannelListView
                // host is called to get the currently focused item and extra handles the other
                // key-downs, so both must be functions of these shapes.
                val currentItem = host as () -> Any?
                val pendingItem = channelListView.pendingItem
                // An OK release with a pending item clears it and opens it only if its key matches
                // the current item's key, which fails when currentItem() returns null; the release
                // is consumed either way.
                if (event.action == KeyEvent.ACTION_UP && isOk && pendingItem != null) {
                    channelListView.pendingItem = null
                    val pendingId = pendingItem.key
                    if (pendingId == (currentItem() as StreamItem?)?.key) {
                        channelListView.post { channelListView.openPendingItem(pendingItem) }
                    }
                    return true
                }
                // Other non-down events, including an OK release with no pending item, pass
                // through.
                if (event.action != KeyEvent.ACTION_DOWN) return false
                if (keyCode != KeyEvent.KEYCODE_MENU) {
                    // Every key-down except MENU goes to extra, whose result must be a Boolean or
                    // the cast throws.
                    return (extra as (Any?) -> Any?).invoke(keyCode) as Boolean
                }
                // MENU opens the menu for the current item and is consumed even when there is
                // none.
                val item = currentItem() as StreamItem?
                if (item != null) {
                    channelListView.openItemMenu(item)
                }
                return true
            }
            4 -> {
                val recordingsView = host as RecordingsView
                // Up on the first download row is always consumed. Focus moves to the schedule
                // only off the DOWNLOADS tab, so on that tab Up is swallowed.
                if (event.action == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_DPAD_UP &&
                    (owner as DownloadViewHolder).bindingAdapterPosition == 0
                ) {
                    if (recordingsView.currentTab != FilterMode.DOWNLOADS) {
                        recordingsView.requestScheduleFocus()
                    }
                    return true
                }
                // Left is handled only while the extra TextView is not VISIBLE; then
                // updateTabSelection runs and the key is consumed.
                if (event.action != KeyEvent.ACTION_DOWN ||
                    keyCode != KeyEvent.KEYCODE_DPAD_LEFT ||
                    (extra as TextView).visibility == View.VISIBLE
                ) {
                    return false
                }
                recordingsView.updateTabSelection()
                return true
            }
            5 -> {
                if (event.action != KeyEvent.ACTION_DOWN) return false
                val adapterPosition = (owner as CardViewHolder).bindingAdapterPosition
                // A holder with position -1 lets the key through.
                if (adapterPosition < 0) return false
                val searchPanel = host as SearchPanel
                val railAdapter = extra as RailAdapter

                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        val currentRow = railAdapter.rail.rowIndex
                        // From row 0, Up goes straight to the search field.
                        if (currentRow == 0) {
                            searchPanel.searchField.requestFocus()
                            return true
                        }
                        // Move to the nearest non-empty row above
                        for (index in currentRow - 1 downTo 0) {
                            val rows = searchPanel.categories
                            if (rows[index].items.isNotEmpty()) {
                                val row = rows[index]
                                if (row.items.isEmpty()) {
                                    return true
                                }
                                val recycler = row.recycler
                                // For example, from row 3 with rows 2 and 1 empty, the loop stops
                                // at row 0, which is scrolled to its start before RowFocusTask is
                                // posted.
                                recycler.scrollToPosition(0)
                                recycler.post(RowFocusTask(row, 20, 0))
                                return true
                            }
                        }
                        // If every row above is empty, Up falls back to the search field.
                        searchPanel.searchField.requestFocus()
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        val nextRow = railAdapter.rail.rowIndex + 1
                        // Down passes current row + 1 to focusTabFrom without checking it against
                        // the row count.
                        searchPanel.focusTabFrom(nextRow)
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Left leaves for the SEARCH sidebar tab only from the first card; from
                        // any other card it returns false so the view system handles it.
                        if (adapterPosition == 0) {
                            searchPanel.sidebar.focusTab("SEARCH")
                        } else {
                            return false
                        }
                    }
                    else -> return false
                }
                return true
            }
            else -> {
                if (event.action != KeyEvent.ACTION_DOWN) return false
                // Keys with no character, or a non-letter character, skip the search and go to
                // handleKey.
                val pressedChar = event.unicodeChar.toChar()
                val settingsView = extra as SettingsView
                if (Character.isLetter(pressedChar)) {
                    var foundIndex = -1
                    // views and items must line up index for index, since a match found in items
                    // is focused through views.
                    val views = host as ArrayList<View>
                    val currentIndex = views.indexOf(view)
                    val items = owner as List<String>
                    // The typed character and each label both pass through
                    // LanguageCatalog.foldAccents before startsWith, so they are compared in the
                    // same form.
                    val lowerChar = LanguageCatalog.foldAccents(pressedChar.toString())

                    // Jump to the next label after the focused one that matches the typed letter
                    if (lowerChar.isNotEmpty() && items.isNotEmpty()) {
                        val itemCount = items.size
                        // Steps 1 to size visit each label once, wrapping with floorMod and ending
                        // on the focused one; e.g. with 5 labels and focus at 3, indices 4, 0, 1,
                        // 2, 3 are checked. If view is not in views, currentIndex is -1 and the
                        // scan runs 0 through 4.
                        for (step in 1..itemCount) {
                            val checkIndex = Math.floorMod(currentIndex + step, items.size)
                            if (LanguageCatalog.foldAccents(items[checkIndex]).startsWith(lowerChar)) {
                                foundIndex = checkIndex
                                break
                            }
                        }
                    }

                    if (foundIndex >= 0) {
                        views[foundIndex].requestFocus()
                        // focusOption receives the matched view and whether it is the first entry.
                        settingsView.focusOption(views[foundIndex], foundIndex == 0)
                        return true
                    }
                }
                // Non-letters and letters with no matching label fall through to
                // settingsView.handleKey.
                return settingsView.handleKey(keyCode)
            }
        }
    }
}
