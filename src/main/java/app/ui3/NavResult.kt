package app.ui3

/** What a D-pad press at a list's edge or inside it does (DpadFocusController). */
enum class NavAction { STAY, MOVE, HINT, WRAP }

/** A D-pad press's outcome: the [action] and the item index it lands on. */
data class NavResult(val action: NavAction, val position: Int)

/**
 * The last edge press of a list: its direction ([pressedKey], 0 for none) and time. A second
 * press the same way within [pressThreshold] ms of the hint wraps around.
 */
class HintState {
    var pressedKey: Int = 0
    var eventTime: Long = 0L
    val pressThreshold: Long = 2000L
}
