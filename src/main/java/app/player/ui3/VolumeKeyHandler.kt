/*
 * Implements the key-handler function type, so an instance can be passed wherever a
 * (KeyEventWrapper) -> Boolean lambda is expected, turning volume keys into unit steps for the
 * callback.
 */
package app.player.ui3

import app.util.ButtonComposable
import app.util.KeyCodes
import app.util.KeyEventWrapper
import app.util.PlayerUtils
import app.util.shiftIntToLong

// Handles key-down events while enabled: reports +1 or -1 to the callback
// and consumes the event; everything else is passed on.
class VolumeKeyHandler(
    private val volumeCallback: (Int) -> Unit,
    private val enabled: Boolean,
) : (KeyEventWrapper) -> Boolean {

    override operator fun invoke(event: KeyEventWrapper): Boolean {
        val keyEvent = event.keyEvent
        // Both the action type and the enabled flag must hold, so a disabled handler returns false
        // for every event.
        if (ButtonComposable.isKeyAction(
                PlayerUtils.keyActionType(keyEvent),
                2,
            ) && enabled
        ) {
            val code = shiftIntToLong(keyEvent.keyCode)
            // Up is tested before down, so a code matching both specs reports only +1.
            if (KeyCodes.matches(code, KeyCodes.VOLUME_UP_KEYSPEC)) {
                volumeCallback.invoke(1)
                return true
            }
            if (KeyCodes.matches(code, KeyCodes.VOLUME_DOWN_KEYSPEC)) {
                volumeCallback.invoke(-1)
                return true
            }
        }
        return false
    }
}
