/*
 * Packs many click callbacks into one invokable object whose index picks the behavior, while the
 * four Any? slots are cast per case to Compose states, scopes, views or callbacks. Most cases
 * mutate the passed states, launch coroutines on a supplied scope or open a dialog. Cases 4 and 5
 * return their last call's result, and every other path returns Unit. Case 1 throttles update
 * checks and fills its update state through fetchCoroutine.
 */
package app.navigation

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.BrowserPlayCheckJob
import app.account.DeviceActionClickListener
import app.account.MenuActionTask
import app.account.SettingsView
import app.account.StringDispatchTask
import app.player.ui2.HideChannelTask
import app.player.ui2.BrowseFragment
import app.player.ui2.MarkChannelStateAction
import app.player.ui2.resetPlayer
import app.player.ui3.savePlaylist
import app.ui.content.SeriesEncoderBase
import app.ui3.Action
import com.ixtato.player.R
import com.ixtato.player.core.net.BrowserPlay
import com.ixtato.player.core.net.DeviceCard
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.AvailableVersion
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.PinHasher
import com.ixtato.player.data.RefreshThrottle
import com.ixtato.player.data.SessionState
import com.ixtato.player.data.UpdateInstaller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The slots carry no fixed type, so a value that doesn't match the cast its case makes fails with
 * ClassCastException only when invoke runs, not at construction.
 */
class ClickHandler(
    val index: Int,
    val primary: Any?,
    val secondary: Any?,
    val payload: Any?,
    val arg: Any?,
) : () -> Any? {

    constructor(arg: Any?, payload: Any?, primary: Any?, secondary: Any?, index: Int) :
        this(index, primary, secondary, payload, arg)

    /**
     * Typed shortcut that always builds case 6, so the compiler checks the slot types instead of
     * the casts at invoke.
     */
    constructor(arg: RefreshThrottle, payload: () -> Any?, secondary: MutableIntState, primary: MutableState<*>) :
        this(6, primary, secondary, payload, arg)

    override fun invoke(): Any? {
        when (index) {
        0 -> {
            val showDialog = primary as MutableState<Boolean>
            // Acts only while the dialog shows and the secondary flag is false; if installs aren't
            // allowed yet, the dialog stays open and a later invoke can retry.
            if (!showDialog.value || (secondary as MutableState<Boolean>).value) return Unit
            if (UpdateInstaller.canInstallPackages(arg as Context)) {
                showDialog.value = false
                (payload as () -> Any?).invoke()
            }
        }
        1 -> {
            val now = System.currentTimeMillis()
            val lastCheck = primary as MutableState<Long>
            // A non-positive last-check time means no time is recorded yet, so nothing runs.
            if (lastCheck.value <= 0L) return Unit
            val update = secondary as MutableState<AvailableVersion?>
            // With lastCheck at 10:00, an invoke at 12:59 is 10,740,000 ms later, below
            // 10,800,000, and returns; from 13:00 it proceeds. A found update stops all further
            // checks.
            if (update.value != null || now - lastCheck.value < 3 * 60 * 60_000L) return Unit
            // Check at most every 3 hours
            lastCheck.value = now
            val ctx = arg as Context
            val scope = payload as CoroutineScope
            scope.launch { fetchCoroutine(ctx, update) }
        }
        2 -> {
            val episodes = arg as List<MediaRef>
            val posters = secondary as Map<String, String>
            val s = payload as XtreamCatalogRepository
            val b = primary as String
            // An episode whose key has no poster entry is enqueued with a null poster; an empty
            // list enqueues nothing.
            for (episode in episodes) {
                DownloadManager.enqueueEpisode(s, episode, b, posters[episode.key])
            }
        }
        3 -> {
            val undoStateUndo = primary as MutableState<HomeRow?>
            val pending = secondary as MutableState<Boolean>
            val other = arg as MutableState<HomeRow?>
            // With no pending undo state the action runs; otherwise this invoke only clears all
            // three states, so the action needs a second invoke.
            if (undoStateUndo.value == null &&
                !pending.value &&
                other.value == null
            ) {
                (payload as () -> Any?).invoke()
            } else {
                undoStateUndo.value = null
                pending.value = false
                other.value = null
            }
        }
        4 -> {
            val ref = primary as String
            val item = secondary as MediaRef
            val scope = arg as CoroutineScope
            // The hide task is launched, not awaited, so the focus check is scheduled before the
            // hide finishes.
            scope.launch(block = HideChannelTask(ref, item))
            return (payload as BrowseFragment).scheduleFocusCheck()
        }
        5 -> {
            val byId = primary as String
            val uuid = secondary as String
            val scope = arg as CoroutineScope
            scope.launch(block = MarkChannelStateAction(byId, uuid))
            val view = payload as BrowseFragment
            val context = view.scope
            // The reset runs on the fragment's own scope, not the one in arg, and the Job of that
            // launch is returned.
            return context.launch { view.resetPlayer() }
        }
        // Marks the refresh, sets the int state to -1 and clears the primary state before the
        // callback runs, so the callback sees the reset values.
        6 -> {
            (arg as RefreshThrottle).markRefreshed()
            (secondary as MutableIntState).intValue = -1
            (primary as MutableState<Any?>).value = null
            (payload as () -> Any?).invoke()
        }
        // Saves only when both the item and the query are non-null, but the secondary flag becomes
        // false on every path.
        7 -> {
            val item = arg as MediaRef?
            if (item != null) {
                val query = (primary as MutableState<String?>).value
                if (query != null) {
                    (payload as CoroutineScope).launch { savePlaylist(query, item) }
                }
            }
            (secondary as MutableState<Boolean>).value = false
        }
        8 -> {
            val settingsView = arg as SettingsView
            val pin = primary as String
            settingsView.scope.launch(block = StringDispatchTask(pin, payload as String))
            val savedSalt = payload as String
            // payload is the salt: the launched task gets the pin and salt, and the stored
            // settings drop the plain pin and keep only its salted hash.
            settingsView.settings = settingsView.settings.copy(
                parentalPin = "",
                pinHash = PinHasher.hashPin(savedSalt, pin),
                pinSalt = savedSalt,
            )
            val toast = settingsView.context.getString(R.string.pin_set_toast)
            settingsView.showToast(toast)
            (secondary as EditText).setText("")
            settingsView.post(MenuActionTask(settingsView, 0))
        }
        9 -> {
            val settingsView = arg as SettingsView
            val device = secondary as DeviceCard
            val session = primary as SessionState
            val thisDevice = device.id == session.devices.this_device
            val ctx = settingsView.context
            val canAdd = session.devices.can_add
            // Online devices offer reload and remove; offline ones offer add only when the session
            // allows it. Stop needs something playing on another device, and forget is never
            // offered for this device.
            val actions = buildList {
                if (device.on) {
                    add(
                        Action(
                            destructive = false,
                            key = "reload",
                            label = ctx.getString(R.string.home_reload_tv_ui),
                        )
                    )
                    add(
                        Action(
                            destructive = true,
                            key = "remove",
                            label = ctx.getString(R.string.device_remove),
                        )
                    )
                } else if (canAdd) {
                    add(
                        Action(
                            destructive = false,
                            key = "add",
                            label = ctx.getString(R.string.device_add_to_home),
                        )
                    )
                }
                if (device.playing != null && !thisDevice) {
                    add(
                        Action(
                            destructive = false,
                            key = "stop",
                            label = ctx.getString(R.string.device_stop_playing),
                        )
                    )
                }
                if (!thisDevice) {
                    add(
                        Action(
                            destructive = true,
                            key = "forget",
                            label = ctx.getString(R.string.device_forget),
                        )
                    )
                }
            }
            // This device, offline, with can_add false yields no actions, so no dialog opens.
            if (actions.isEmpty()) return Unit
            val container = payload as LinearLayout
            // Labels follow the list order and the listener gets the same list, so a tapped
            // position maps back to its Action.
            AlertDialog.Builder(settingsView.context)
                .setTitle(SeriesEncoderBase.deviceTitle(settingsView.context, device, thisDevice))
                .setItems(actions.map { it.label }.toTypedArray<CharSequence>(), DeviceActionClickListener(actions, settingsView, device, thisDevice, container, session))
                .show()
        }
        else -> {
            // Every index outside 0 to 9, negatives included, lands here.
            val view = arg as SettingsView
            val scope = view.scope
            val transcode = primary as BrowserPlay
            val lg = secondary as LinearLayout
            val session = payload as SessionState
            scope.launch(block = BrowserPlayCheckJob(session, transcode, view, lg))
        }
        }
        return Unit
    }
}
