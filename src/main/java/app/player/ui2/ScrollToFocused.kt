/*
 * After 1.5 s, takes the typed channel number, clears the entry, and scrolls the EPG row list to
 * that channel's row.
 */
package app.player.ui2

import app.ui2.ScrollRowTask
import kotlinx.coroutines.delay

/** Once number entry has paused for 1.5 s, scrolls the EPG rows to the entered channel number. */
class ScrollToFocused(
    private val controller: app.player.ui2.BrowseFragment,
) {
    suspend fun run() {
        delay(1500L)
        val entered = controller.numberInput.toIntOrNull()
        // The input is cleared whether or not it parsed, so an entry that is not a number is
        // simply dropped.
        controller.clearNumberInput()
        if (entered != null && controller.allChannels.isNotEmpty()) {
            // indexOf returns -1 when the number is not in allChannels, and then nothing scrolls.
            val pos = controller.allChannels.indexOf(entered)
            if (pos >= 0) {
                val epgView = controller.epgView
                if (epgView.rows.isNotEmpty()) {
                    // Clamps into the row range, e.g. pos 40 with 30 rows targets row 29.
                    val safe = pos.coerceIn(0, epgView.rows.size - 1)
                    val rowPos = epgView.rowScroller.positionForRow(safe)
                    val rowList = epgView.rowList
                    rowList.e0(rowPos)
                    rowList.post(ScrollRowTask(epgView, rowPos, null, 20))
                }
            }
        }
    }
}
