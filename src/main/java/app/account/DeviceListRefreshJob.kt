/*
 * Keeps a settings container filled with the user's device accounts, polling in a loop until the
 * container leaves the window. Each pass loads the accounts, notes which row had focus, clears the
 * container and rebuilds it. It adds either an empty-state label or, for each account, an optional
 * header, sorted device rows with text from statusText, browser rows offering confirmation and
 * rows for old app versions. Focus then returns to the nearest focusable row, and on the first
 * pass only it can move from the search field into the list.
 */
package app.account

import android.content.Context
import android.widget.LinearLayout
import com.ixtato.player.R
import com.ixtato.player.core.net.DeviceCard
import com.ixtato.player.data.DeviceListService
import com.ixtato.player.data.DeviceThisFirstComparator
import com.ixtato.player.data.DeviceCardOnlineComparator
import com.ixtato.player.data.DeviceCardLastSeenComparator
import app.ui.content.SeriesEncoderBase
import app.navigation.ClickHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DeviceListRefreshJob(private val initialFocus: Boolean, private val panel: SettingsView, private val container: LinearLayout) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(p: CoroutineScope)
    {
        var keepFocus = initialFocus
        while (true)
        {
            val groups = DeviceListService.loadDeviceAccounts()
            // Read before removeAllViews, since no old row keeps focus afterwards; it is only a
            // position, so it may land on a different row in the new layout.
            val focusedIndex = (0 until container.childCount).firstOrNull { container.getChildAt(it).hasFocus() }
            container.removeAllViews()
            if (groups.isEmpty())
            {
                container.addView(panel.createLabel(panel.context.getString(R.string.devices_none)))
            }
            else
            {
                for (group in groups)
                {
                    // A header per account appears only when there is more than one account.
                    if (groups.size > 1)
                        panel.addToContainer(container, panel.createLabel(group.profile.label))
                    // sortedWith returns a new list and leaves group.devices.devices unchanged.
                    val sorted = group.devices.devices.sortedWith(DeviceCardLastSeenComparator(DeviceCardOnlineComparator(DeviceThisFirstComparator(group))))
                    if (sorted.isEmpty() && group.devices.browsers.isEmpty())
                        panel.addToContainer(container, panel.createLabel(panel.context.getString(R.string.devices_empty)))
                    for (card in sorted)
                    {
                        val self = card.id == group.devices.this_device
                        val label = SeriesEncoderBase.deviceLabel(panel.context, card, self)
                        // Seconds, the same unit statusText compares against last_seen and
                        // command.at.
                        val now = System.currentTimeMillis() / 1000
                        panel.addToContainer(container, panel.createRow(label, statusText(panel.context, card, now), card.on, null, null, ClickHandler(panel, container, group, card, 9)))
                    }
                    for (browser in group.devices.browsers)
                    {
                        // The stream part appears only for a non-blank stream, and the browser tag
                        // only when app is false; with neither, the subtitle is empty.
                        val subtitle = listOfNotNull(
                            if (browser.stream.isBlank()) null else panel.context.getString(R.string.devices_status_stream, browser.stream),
                            if (browser.app) null else panel.context.getString(R.string.devices_status_browser))
                            .joinToString(" · ")
                        panel.addToContainer(container, panel.createRow(browser.name, subtitle, false, panel.context.getString(R.string.device_browser_confirm), null, ClickHandler(panel, group, browser, container, 10)))
                    }
                    for (old in group.devices.old_apps)
                        panel.addToContainer(container, panel.createRow(old.device, panel.context.getString(R.string.devices_status_old_app, old.app_version), false, null, null, null))
                }
                if (focusedIndex != null)
                {
                    // Restore focus to the nearest focusable row around the previous position
                    val target = minOf(focusedIndex, container.childCount - 1)
                    // Earlier rows are tried first, from target down to 0, then later ones.
                    // Example: old focus at 5 with 4 new children gives target 3, checked as 3, 2,
                    // 1, 0, then 3 again.
                    listOf((target downTo 0).map { container.getChildAt(it) }, (target until container.childCount).map { container.getChildAt(it) })
                        .flatten()
                        .firstOrNull { it.isFocusable }
                        ?.requestFocus()
                }
            }
            // keepFocus is true only on the first pass, so later refreshes never pull focus out of
            // the search field.
            if (keepFocus && panel.searchField?.hasFocus() == true)
            {
                val first = SettingsView.findFirstFocusable(container)
                if (first != null)
                {
                    first.requestFocus()
                    // Posted so the scroll runs on a later UI-thread pass, after the new rows are
                    // added.
                    panel.scrollView.post(FocusScrollTask(panel, first, 1))
                }
            }
            // Poll faster while any session is busy
            val hasRunning = groups.any { it.devices.busy }
            keepFocus = false
            delay(if (hasRunning) 4000L else 30000L)
            // Checked only after the wait, so the first pass always runs and a detached container
            // stops the loop at the next wake-up.
            if (!container.isAttachedToWindow)
                return
        }
    }

    // Returns the first matching status: an unfinished command, a recently finished command, a
    // playing stream, then connection plus last-seen text.
    private fun statusText(context: Context, card: DeviceCard, now: Long): String
    {
        val command = card.command
        // A command in state "waiting" on a device whose app is not open shows loading; other
        // unfinished states show the action by kind.
        if (command != null && command.state != "done")
            return context.getString(if (command.state == "waiting" && !card.open) R.string.device_status_loading else when (command.kind)
            {
                "add" -> R.string.device_status_adding
                "remove" -> R.string.device_status_removing
                else -> R.string.device_status_send
            })
        // A finished command counts as recent from 90 s after its timestamp to 600 s before it.
        // Example: at = now - 30 gives 30, inside the range, while now - 120 falls through.
        if (command != null && now - command.at in -600L..90L)
            return context.getString(when (command.kind)
            {
                "add" -> R.string.device_status_add_done
                "remove" -> R.string.device_status_remove_done
                else -> R.string.device_status_send_done
            })
        val playing = card.playing
        if (playing != null && !playing.stream.isBlank())
            return context.getString(R.string.devices_status_stream, playing.stream)
        val connection = context.getString(if (card.on) R.string.device_status_online else R.string.device_status_offline)
        // Null when the app is closed and last_seen is 0, leaving just the connection text.
        val seen = when
        {
            card.open -> context.getString(R.string.devices_status_app_open)
            card.last_seen > 0L ->
            {
                // A last_seen later than now is clamped to 0 and reads as seconds ago.
                val seconds = (now - card.last_seen).coerceAtLeast(0L)
                val text = when
                {
                    // Integer division floors each unit. Example: 150 s gives 2 minutes, 7200 s
                    // gives 2 hours and 259200 s gives 3 days, with hours used up to 48.
                    seconds < 90L -> context.getString(R.string.seconds_ago)
                    seconds < 3600L -> context.getString(R.string.notifications_minutes_ago, (seconds / 60).toInt())
                    seconds < 172800L -> context.getString(R.string.notifications_hours_ago, (seconds / 3600).toInt())
                    else -> context.getString(R.string.notifications_days_ago, (seconds / 86400).toInt())
                }
                context.getString(R.string.devices_status_seen, text)
            }
            else -> null
        }
        return listOfNotNull(connection, seen).joinToString(" · ")
    }
}
