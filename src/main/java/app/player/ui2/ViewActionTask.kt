/*
 * Runs one of several actions on BrowseFragment, chosen by the action code given at construction.
 * Codes 0 to 11 map to single calls, some of them guarded. Any other code focuses the playlists
 * category when it exists. Being a Runnable, it can be posted or passed as a callback;
 * CategorySelectTask passes code 5 to scrollToAnchor.
 */
package app.player.ui2

import adapters.positionOf
import android.view.View

class ViewActionTask(
    private val owner: BrowseFragment,
    private val action: Int
) : Runnable {

    override fun run() {
        val task = owner
        when (action) {
            0 -> task.hideLeftShade()
            1 -> {
                // After hiding, alpha is set back to 1 so the shade is not left faded when it is
                // made visible again.
                task.rightShade.visibility = View.GONE
                task.rightShade.alpha = 1f
            }
            2 -> {
                task.leftShade.visibility = View.GONE
                task.leftShade.alpha = 1f
            }
            3 -> task.scrollToSelected()
            4 -> task.hideRightShade()
            5 -> task.overlayLayout.visibility = View.GONE
            // Focus is requested only when the retry button does not already hold it.
            6 -> if (!task.retryButton.isFocused) task.retryButton.requestFocus()
            // Scrolls only when the fragment holds no focus and is attached to a window.
            7 -> if (!task.hasFocus() && task.isAttachedToWindow) task.epgView.scrollToAnchor(null)
            8 -> task.categoryPanel.focusTab(task.mode)
            9 -> task.epgView.scrollToAnchor(null)
            // Codes 4 and 10 both call hideRightShade.
            10 -> task.hideRightShade()
            11 -> if (task.allChannels.isNotEmpty()) task.epgView.scrollToAnchor(null) else task.scrollToSelected()
            // Focus the playlists category if it exists, otherwise fall back to the selected item.
            else -> {
                // A code of 12 or any value outside 0 to 11 reaches this branch. indexOfFirst
                // gives -1 without a "__playlists__" category, which leads to scrollToSelected.
                val pos = task.categories.indexOfFirst { it.id == "__playlists__" }
                if (pos >= 0) {
                    task.setNarrow(false)
                    val anchor = task.categories
                    if (!anchor.isEmpty()) {
                        val decorIndex = task.categoryAdapter.positionOf(pos)
                        val channelList = task.channelList
                        val alreadyCreated = channelList.findViewHolderForAdapterPosition(decorIndex)
                        if (alreadyCreated != null) {
                            alreadyCreated.itemView.requestFocus()
                        } else {
                            channelList.scrollToPosition(decorIndex)
                            // This follows the same pattern as CategorySelectTask mode 0: scroll
                            // first, then post FocusRetryRunnable on channelList when no holder is
                            // bound yet.
                            channelList.post(FocusRetryRunnable(task, decorIndex, 12, 0))
                        }
                    }
                } else {
                    task.scrollToSelected()
                }
            }
        }
    }
}
