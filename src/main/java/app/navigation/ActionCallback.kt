/*
 * Packs many click handlers into one zero-argument function object: caseId picks the behavior, and
 * three untyped slots hold what that behavior needs, cast back to concrete types only inside
 * invoke. Most cases clear or set caller-owned Compose state, launch work on a given scope, drive
 * the StreamPlayer, or fill the shared ChannelQueue, PlayerHolder and PendingItems holders. The
 * constructor overloads decide which call argument lands in which slot, so a caller must pass
 * arguments in the order its case expects.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import app.account.SettingsView
import app.licence.LicenceCheck
import app.player.ui2.BrowseFragment
import app.player.ui3.DisableSettingCoroutine
import app.playback.StreamPlayer
import app.launcher.LauncherContentState
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AvailableVersion
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.PinAction
import com.ixtato.player.data.RefreshThrottle
import com.ixtato.player.data.Viewer
import com.ixtato.player.data.ZapList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The slots are typed Any?, so a wrong argument is not caught here; the cast in invoke throws
 * ClassCastException on the first call instead.
 */
class ActionCallback private constructor(
    private val caseId: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?
)
    : () -> Unit {

    /**
     * The one overload with a fixed case number, 7.
     */
    constructor(player: StreamPlayer, scope: CoroutineScope, visibilityState: MutableState<Boolean>) :
        this(7, player, scope, visibilityState)

    /**
     * When the second call argument is a MutableState, Kotlin picks this overload over the next as
     * the more specific one; the third call argument then becomes firstArg and the first becomes
     * secondArg.
     */
    constructor(secondArg: Any?, thirdArg: MutableState<*>, firstArg: Any?, caseId: Int) :
        this(caseId, firstArg, secondArg, thirdArg)

    constructor(secondArg: Any?, firstArg: Any?, thirdArg: Any?, caseId: Int) :
        this(caseId, firstArg, secondArg, thirdArg)

    override fun invoke(
    ) {
        when (caseId) {
            0 -> {
                // The dialog state is cleared right away, without waiting for the launched write
                // of the declined version code.
                val fetchStreamsCoroutine = FetchStreamsCoroutine(firstArg as AvailableVersion)
                (secondArg as CoroutineScope).launch {
                    fetchStreamsCoroutine.run()
                }
                (thirdArg as MutableState<Any?>).value = null
            }

            1 -> {
                (thirdArg as MutableState<Any?>).value = secondArg as HomeRow; (firstArg as MutableState<Any?>).value = null
            }

            2 -> {
                val checkState = thirdArg as MutableState<Boolean>
                // Setting the flag before launching means repeated calls launch nothing while it
                // is still true.
                if (!checkState.value) {
                    val stateHolder = checkState
                    stateHolder.value = true
                    val scope = secondArg as CoroutineScope
                    val checker = firstArg as () -> Unit
                    scope.launch {
                        LicenceCheck(checker, stateHolder).run()
                    }
                }
            }
            3 -> {
                val view = secondArg as BrowseFragment
                val ref = firstArg as MediaRef; view.preferLive = true; view.playChannel(ref, false); (thirdArg as MutableState<Any?>).value = null
            }

            4 -> {
                (thirdArg as MutableState<Any?>).value = secondArg as MediaRef; (firstArg as MutableState<Any?>).value = null
            }

            5 -> {
                (secondArg as RefreshThrottle).markRefreshed()
                (thirdArg as MutableState<Any?>).value = null
                (firstArg as () -> Unit).invoke()
            }

            6 -> {
                (thirdArg as MutableState<Boolean>).value = false; (firstArg as MutableIntState).intValue = 0; (secondArg as StreamPlayer).player.prepare()
            }

            7 -> {
                val player = (firstArg as StreamPlayer).player
                // Needs the player's parameters to be DefaultTrackSelector.Parameters or the cast
                // throws; a rebuilt copy with text tracks disabled replaces them.
                val parameters = player.trackSelectionParameters as DefaultTrackSelector.Parameters
                val builder = parameters.buildUpon()
                builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                player.trackSelectionParameters = builder.build()
                val visibilityState = thirdArg as MutableState<Boolean>
                visibilityState.value = false
                // The stored setting is written only when it is still on (DisableSettingCoroutine
                // checks), which skips a redundant write.
                    val scope = secondArg as CoroutineScope
                    scope.launch {
                        DisableSettingCoroutine(2).run()
                    }
            }

            8 -> {
                val context = firstArg as Context
                val uriString = secondArg as String?
                if (uriString != null) {
                    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the chooser, and
                    // runCatching swallows a failed start; the flag below is cleared even when no
                    // URI was given.
                    val intent = Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.parse(uriString), "video/*")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    runCatching {
                        context.startActivity(Intent.createChooser(intent, "Open with"))
                    }
                }
                (thirdArg as MutableState<Boolean>).value = false
            }

            9 -> {
                val stateHolder = thirdArg as MutableState<*>
                // Any Number is accepted: an Int 5000 becomes 5000L before the seek.
                val longValue = stateHolder.value as Number
                val player = secondArg as StreamPlayer
                player.seekTo(longValue.toLong())
                (firstArg as MutableState<Boolean>).value = false
            }

            10 -> {
                (thirdArg as MutableState<Any?>).value = null
                val selectProfile = firstArg as () -> Unit
                val viewer = secondArg as Viewer
                // The block runs on the shared settings scope, while selectProfile is called at
                // once without waiting for it.
                AppSettings2.scope.launch(block = LauncherContentState(viewer)); selectProfile()
            }

            11 -> {
                val zapList = secondArg as ZapList
                val list = zapList.channels
                val c = zapList.index
                val i = list.size - 1
                // Clamps the saved index into the list: with 5 channels, 7 becomes 4 and -2
                // becomes 0; an empty list gives 0, so getOrNull yields null.
                val coerceAtLeast_0 = if (i < 0) 0 else i
                val coerceInInt = c.coerceIn(0, coerceAtLeast_0)
                ChannelQueue.channels = list
                ChannelQueue.position = coerceInInt
                ChannelQueue.lastPosition = -1
                val player = PlayerHolder.player
                PlayerHolder.cachedSettings = list.getOrNull(coerceInInt) as MediaRef?
                // The player zaps through PendingItems.
                PendingItems.items = list
                // The callback below gets thirdArg, which need not be the item at the clamped
                // index.
                PendingItems.count = coerceInInt
                (firstArg as (MediaRef) -> Unit).invoke(thirdArg as MediaRef)
            }

            else -> {
                val editText = secondArg as EditText
                val entered = editText.text.toString()
                val digitsOnly = entered.filter { it.isDigit() }
                val length = digitsOnly.length
                // Non-digits are dropped first, so 12-34 counts as 1234 and passes; fewer than 4
                // or more than 8 digits show the invalid-PIN toast.
                if (4 <= length && length < 9) {
                    val view = firstArg as SettingsView
                    val onSaved = ClickHandler(view, thirdArg as String, digitsOnly, editText, 8)
                    // Saving goes through requirePin, with ClickHandler passed as the callback for
                    // the SAVE_PIN action.
                    view.requirePin(PinAction.SAVE_PIN, ProviderLambda(14), onSaved)
                } else {
                    val view = firstArg as SettingsView
                    val toastMessage = view.context.getString(R.string.txt_invalid_pin)
                    view.showToast(toastMessage)
                }
            }
        }
    }

}
