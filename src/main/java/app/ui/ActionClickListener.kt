/*
 * Routes every click handled by this listener to one of thirteen behaviours, chosen by the integer
 * variant given at construction, with primary and secondary cast to whatever types that variant
 * expects. The cases cover browse category and card lists, guide and EPG rows, reminder and
 * recording removal, a toggle switch, sidebar tabs, and the sports screen's filters, events and
 * tabs. Several cases resolve the clicked row through bindingAdapterPosition and then call back
 * into the owning view. The two removal cases cancel an AlarmManager alarm before launching a
 * coroutine that deletes the stored entry.
 */
package app.ui

import android.app.AlarmManager
import android.view.View
import app.account.ToggleSwitchView
import app.epg.EpgView
import app.epg.ProgramRowView
import app.focus.NavItem
import app.focus.SidebarView
import app.ui.CardViewHolder
import app.player.ui2.ChannelPickerJob
import app.player.ui2.BrowseFragment
import app.player.ui2.CategoryHolder
import app.ui.BrowseScreen
import app.ui.CacheRegistry
import app.player.ui2.RefreshCategorySuspend
import app.playback.AlarmScheduler
import app.sports.PanelHolder
import app.sports.SportEventItem
import app.sports.SportsView
import app.player.ui3.CategoryRefreshJob
import app.player.ui3.GuideView
import app.player.ui3.TextViewHolder
import app.player.ui4.RecordingsView
import app.player.ui4.removeReminder
import app.player.ui4.removeScheduledRecording
import com.ixtato.player.core.net.SportLeague
import com.ixtato.player.data.Reminder
import com.ixtato.player.data.ScheduleFilter
import com.ixtato.player.data.ScheduledRecording
import kotlinx.coroutines.launch

/**
 * The role of each argument depends on variant. Variants 0 to 3 pass the clicked holder or row
 * first and its owner second. Variants 4, 5, 6, 8, 10, 11 and the fallback pass the owning view
 * first. A mismatched pair only shows up as a ClassCastException when the view is clicked.
 */
class ActionClickListener(
    val primary: Any,
    val variant: Int,
    val secondary: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (variant) {
            0 -> { // TextItemViewHolder
                // RecyclerView reports -1 for a holder no longer bound to a position, so such
                // clicks are ignored.
                val position = (primary as TextItemViewHolder).bindingAdapterPosition
                if (position >= 0) {
                    val panel = secondary as BrowseScreen
                    // The adapter position goes through categoryFocus.toItemIndex before indexing
                    // categories, and getOrNull drops any index outside the list.
                    panel.categories.getOrNull(panel.categoryFocus.toItemIndex(position))?.let { cat ->
                        panel.selectCategory(cat.id)
                    }
                }
            }

            1 -> { // CardViewHolder
                val position = (primary as CardViewHolder).bindingAdapterPosition
                val panel = secondary as BrowseScreen
                // An unbound holder (-1) or a position past the end gives null here, so the click
                // is dropped before anything is stored or invoked.
                val item = panel.items.getOrNull(position) ?: return
                // Remember the last clicked position for this tab
                if (position >= 0) {
                    // Keyed by tabKey, so each tab keeps its own entry.
                    CacheRegistry.restorePositions.put(panel.tabKey, position)
                }
                panel.onItemClick.invoke(item)
            }

            2 -> { // CategoryHolder
                val position = (primary as CategoryHolder).bindingAdapterPosition
                if (position >= 0) {
                    val panel = secondary as BrowseFragment
                    // Two sentinel ids are not real categories. The guide search entry opens
                    // search, and the playlists entry runs ChannelPickerJob in the panel's scope
                    // instead of selecting anything.
                    panel.categories.getOrNull(panel.focusListener.toItemIndex(position))?.let { cat ->
                        when (cat.id) {
                            "__guide_search__" -> panel.onSearch()
                            "__playlists__" -> {
                                panel.scope.launch { ChannelPickerJob(panel).run() }
                            }

                            else -> {
                                // Selection is applied synchronously first. The refresh then runs
                                // as a coroutine in panel.scope, so it may complete after this
                                // click returns.
                                panel.selectCategory(cat.id)
                                panel.scope.launch { panel.RefreshCategorySuspend(cat) }
                            }
                        }
                    }
                }
            }

            3 -> { // ProgramRowView
                val row = primary as ProgramRowView
                row.item?.let { programme ->
                    val epgView = secondary as EpgView
                    // A row with no bound item ignores the click; otherwise its programme is tuned
                    // with the flag true.
                    epgView.onTune.invoke(programme, true)
                }
            }

            4 -> { // TextViewHolder
                // Here the roles are reversed: the GuideView is primary and the holder is
                // secondary.
                val view = primary as GuideView
                val holder = secondary as TextViewHolder
                val item = holder.bindingAdapterPosition
                view.categories.getOrNull(view.sectionLayout.toItemIndex(item))?.let { category ->
                    if (category.id == "__guide_search__") {
                        // Choosing the search entry closes the view instead of selecting a
                        // category.
                        view.closer()
                    } else {
                        view.selectCategory(category.id)
                        view.scope.launch(block = CategoryRefreshJob(view, category))
                    }
                }
            }

            5 -> { // Reminder
                val recordingsView = primary as RecordingsView
                val ctx = recordingsView.context
                val reminder = secondary as Reminder
                val id = reminder.id
                // The string "alarm" is the AlarmManager service name. reminderIntent takes the id
                // as its third argument, while recordingIntent below takes it as its second.
                val alarm = ctx.getSystemService("alarm") as AlarmManager
                alarm.cancel(AlarmScheduler.reminderIntent(ctx, null, id))
                // The stored reminder is removed asynchronously in the view's scope, after its
                // alarm has already been cancelled.
                recordingsView.scope.launch { removeReminder(reminder) }
            }

            6 -> { // ScheduledRecording
                val recordingsView = primary as RecordingsView
                val ctx = recordingsView.context
                val scheduled = secondary as ScheduledRecording
                // As with a reminder, the alarm goes first, so a cancelled recording never starts.
                val alarm = ctx.getSystemService("alarm") as AlarmManager
                alarm.cancel(AlarmScheduler.recordingIntent(ctx, scheduled.id, null))
                recordingsView.scope.launch { removeScheduledRecording(scheduled) }
            }

            7 -> { // ToggleSwitchView
                (primary as ToggleSwitchView).apply {
                    // The new state is set and redrawn before the callback runs, so the callback
                    // receives the value now on screen.
                    checked = !checked
                    invalidate()
                    (secondary as (Boolean) -> Unit).invoke(checked)
                }
            }

            8 -> { // NavItem
                val tab = (secondary as NavItem).tab
                (primary as SidebarView).onItemClick(tab)
            }

            9 -> { // String (sport filter)
                // The "__all__" chip maps to a null filter. Example: with sportFilter already
                // null, clicking "__all__" gives null, which matches, so nothing reloads.
                val filter = (primary as String).takeIf { it != "__all__" }
                val view = secondary as SportsView
                if (filter != view.sportFilter) {
                    view.sportFilter = filter
                    // Picking a new sport clears any league choice before the list is reloaded.
                    view.leagueFilter = null
                    view.reloadItems()
                }
            }

            10 -> { // PanelHolder
                // Rows that are not a SportEventItem, and an unbound holder at -1, give null and
                // are ignored.
                val view = primary as SportsView
                (view.items.getOrNull((secondary as PanelHolder).bindingAdapterPosition) as? SportEventItem)?.let { item ->
                    view.playEvent(item.event)
                }
            }

            11 -> { // SportLeague
                val view = primary as SportsView
                val league = secondary as SportLeague
                // Clicking the active league clears it, and clicking another league selects it.
                // Example: with leagueFilter "a", clicking key "a" gives null and clicking "b"
                // gives "b". The reload follows either way.
                view.leagueFilter =
                    if (view.leagueFilter != league.key) league.key else null
                view.reloadItems()
            }

            else -> { // ScheduleFilter
                (primary as SportsView).setTab(secondary as ScheduleFilter)
            }
        }
    }
}
