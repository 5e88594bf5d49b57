/*
 * Routes remote-control key presses for the player screen. Kind 0 is an effect body: it installs a
 * kind 1 copy of itself, sharing the same state holders, as KeyDispatcher.handler and returns a
 * KeyHandlerDisposable. Kind 1 takes a key code and reads and writes the shared Compose state to
 * change channel, seek or show the status. The handler owns none of the state it is given, so it
 * sees changes made elsewhere at once. A key must pass a series of gates before any action, and
 * false comes back whenever one of them blocks it.
 */
package app.player.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.playback.Failed
import app.playback.StreamPlayer
import app.player.screen.ChannelSelectorLogic
import app.player.session.PlaybackSession
import app.player.state.KeyDispatcher

class KeyEventHandler(
    private val player: StreamPlayer,
    private val isLive: Boolean,
    private val delaySeconds: Int,
    private val isOverlayShown: MutableState<Boolean>,
    private val isMenuOpen: MutableState<Boolean>,
    private val isDialogOpen: MutableState<Boolean>,
    private val isSettingsOpen: MutableState<Boolean>,
    private val isLocked: MutableState<Boolean>,
    private val seekOffset: MutableIntState,
    private val numberInput: MutableState<Int?>,
    private val channelDigits: MutableState<Boolean>,
    private val isAnyMenuFocus: MutableState<Boolean>,
    private val isStatusShown: MutableState<Boolean>,
    private val channelNumberText: MutableState<String>,
    private val wrapAround: Boolean,
    private val focusAnchor: MutableState<Int>,
    private val seekIndex: MutableIntState,
    private val lastUpdateTime: MutableLongState,
    private val elapsedTime: MutableLongState,
    private val isSeeking: MutableState<Boolean>,
    private val pendingSeekValue: MutableState<Long?>,
    private val seekIndexAlt: MutableLongState,
    private val seekStepCount: MutableIntState,
    private val seekRepeatCount: MutableIntState,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * The result is the disposable for kind 0. For kind 1 it is a Boolean: true once a key has
     * been acted on, false for a blocked or unknown key.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kind 0 ignores p1 and rebuilds itself with kind 1, so the registered handler runs
            // the key branch instead of registering again.
            0 -> {
                // registers the key handler while the effect is active
                KeyDispatcher.handler = KeyEventHandler(
                    player, isLive, delaySeconds, isOverlayShown, isMenuOpen, isDialogOpen, isSettingsOpen,
                    isLocked, seekOffset, numberInput, channelDigits, isAnyMenuFocus, isStatusShown,
                    channelNumberText, wrapAround, focusAnchor, seekIndex, lastUpdateTime, elapsedTime,
                    isSeeking, pendingSeekValue, seekIndexAlt, seekStepCount, seekRepeatCount, 1,
                )
                return KeyHandlerDisposable()
            }
            else -> {
                // p1 must be an Int key code here; any other type throws ClassCastException.
                val keyCode = (p1 as Int)
                // Any one of these flags being set blocks every key.
                if (isOverlayShown.value || isMenuOpen.value || isDialogOpen.value || isSettingsOpen.value || isLocked.value) {
                    return false
                }
                // Keys are also blocked after a Failed playback event, while seekOffset is zero or
                // more, or while numberInput holds a value. Only a negative seekOffset lets keys
                // through.
                if (player.eventFlowReadOnly.value is Failed || seekOffset.intValue >= 0 || numberInput.value != null) {
                    return false
                }
                if (ChannelSelectorLogic.isPanelOpen(channelDigits)) {
                    return false
                }
                // Live streams get channel controls; all other playback falls to the seek branch
                // below.
                if (isLive) {
                    // Outside seek mode, key codes 7 to 16 append the digit keyCode - 7, so code
                    // 16 appends 9. The result is then passed through K4.o_2.b1 with 5 before it
                    // is stored in channelNumberText.
                    if (ChannelSelectorLogic.isSeekMode(isAnyMenuFocus)) {
                        // DPAD left/right seek by 30 s, center/enter only shows the overlay
                        when (keyCode) {
                            66, 23 -> if (ChannelSelectorLogic.isOverlayVisible(isStatusShown)) return false
                            // Each direction checks the overlay first, so a press while the status
                            // is showing is returned unhandled and does not seek.
                            21 -> {
                                if (ChannelSelectorLogic.isOverlayVisible(isStatusShown)) return false
                                player.seekBy(-30000L)
                            }
                            22 -> {
                                if (ChannelSelectorLogic.isOverlayVisible(isStatusShown)) return false
                                player.seekBy(30000L)
                            }
                            else -> return false
                        }
                        // This line is reached only after a handled key, so any handled confirm or
                        // seek also raises the status.
                        isStatusShown.value = true
                    } else if (keyCode in 7..16) {
                        // digit keys 0..9 build up a channel number
                        channelNumberText.value = K4.o_2.b1(5, channelNumberText.value + (keyCode - 7))
                    } else {
                        // Outside seek mode, left sets channelDigits and right sets isLocked, and
                        // both are ignored while the status overlay is up. Up and down step the
                        // channel by -1 or +1.
                        when (keyCode) {
                            66, 23 -> {
                                if (ChannelSelectorLogic.isOverlayVisible(isStatusShown)) return false
                                isStatusShown.value = true
                            }
                            // PROG_RED and LAST_CHANNEL
                            183, 229 -> ChannelSelectorLogic.jumpToPreviousChannel(wrapAround, seekIndex, focusAnchor, isAnyMenuFocus, isStatusShown)
                            // CHANNEL_UP and DPAD_UP
                            166, 19 -> ChannelSelectorLogic.stepChannel(wrapAround, focusAnchor, isAnyMenuFocus, seekIndex, channelDigits, isStatusShown, -1)
                            // CHANNEL_DOWN and DPAD_DOWN
                            167, 20 -> ChannelSelectorLogic.stepChannel(wrapAround, focusAnchor, isAnyMenuFocus, seekIndex, channelDigits, isStatusShown, 1)
                            21 -> {
                                if (ChannelSelectorLogic.isOverlayVisible(isStatusShown)) return false
                                channelDigits.value = true
                            }
                            22 -> {
                                if (ChannelSelectorLogic.isOverlayVisible(isStatusShown)) return false
                                isLocked.value = true
                            }
                            else -> return false
                        }
                    }
                } else {
                    // A catchup stream never counts as near the live edge.
                    val isCatchup = PlaybackSession.streamType == "catchup"
                    val nearLiveEdge = if (!isCatchup) {
                        // With delaySeconds 30 the limit is 30000 ms. Once lastUpdateTime exceeds
                        // that limit, an elapsedTime from 1000 to 45000 ms counts as near the
                        // edge, so 20000 does and 50000 does not.
                        val limit = delaySeconds * 1000L
                        if (lastUpdateTime.longValue > limit) {
                            val elapsed = elapsedTime.longValue
                            1000L <= elapsed && elapsed <= limit + 15000L
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    val overlayVisible = ChannelSelectorLogic.isOverlayVisible(isStatusShown)
                    // A pending seek value overrides the overlay, live-edge and seeking blocks, so
                    // it can still be committed or changed.
                    if ((overlayVisible || nearLiveEdge || isSeeking.value) && pendingSeekValue.value == null) {
                        return false
                    }
                    when (keyCode) {
                        66, 23 -> {
                            // commits a pending seek, otherwise shows the overlay
                            if (pendingSeekValue.value != null) {
                                pendingSeekValue.value?.let { player.seekTo(it) }
                                pendingSeekValue.value = null
                                seekStepCount.intValue = 0
                                // Returns at once, so committing a seek does not also show the
                                // status.
                                return true
                            }
                            isStatusShown.value = true
                        }
                        // Up and down commit any pending seek the way confirm does, but they then
                        // also show the status.
                        19, 20 -> {
                            if (pendingSeekValue.value != null) {
                                pendingSeekValue.value?.let { player.seekTo(it) }
                                pendingSeekValue.value = null
                                seekStepCount.intValue = 0
                            }
                            isStatusShown.value = true
                        }
                        // Left and right pass direction -1 or +1 to stepSeek, together with the
                        // pending value and the step and repeat counters.
                        21 -> ChannelSelectorLogic.stepSeek(lastUpdateTime, seekIndexAlt, seekStepCount, pendingSeekValue, elapsedTime, isStatusShown, seekRepeatCount, -1)
                        22 -> ChannelSelectorLogic.stepSeek(lastUpdateTime, seekIndexAlt, seekStepCount, pendingSeekValue, elapsedTime, isStatusShown, seekRepeatCount, 1)
                        else -> return false
                    }
                }
                // Every action that did not return earlier ends here as handled.
                return true
            }
        }
    }
}
