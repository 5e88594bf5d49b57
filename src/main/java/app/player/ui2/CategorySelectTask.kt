/*
 * Runs deferred focus work on BrowseFragment. The constructor picks the mode by argument order:
 * (owner, id) gives mode 0 and (id, owner) gives mode 1. Mode 0 moves focus to the category whose
 * id matches, and scrolls to the selected item when none does. Mode 1 treats the id as a channel
 * key, marks it as playing when it is in allChannels, and scrolls the guide. With a null id, mode
 * 1 restores focus and hides the left shade.
 */
package app.player.ui2

import adapters.positionOf

/** Deferred category focus (mode 0) and playlist selection (mode 1) for [BrowseFragment]. */
class CategorySelectTask private constructor(
    private val mode: Int,
    private val owner: BrowseFragment,
    private val categoryId: String?
) : Runnable {

    constructor(owner: BrowseFragment, categoryId: String?) : this(0, owner, categoryId)
    constructor(categoryId: String?, owner: BrowseFragment) : this(1, owner, categoryId)

    override fun run() {
        when (mode) {
            0 -> {
                // indexOfFirst returns -1 when no category id equals categoryId, which leads to
                // scrollToSelected.
                val index = owner.categories.indexOfFirst { it.id == categoryId }
                if (index >= 0) {
                    owner.setNarrow(false)
                    val anchor = owner.categories
                    if (!anchor.isEmpty()) {
                        // The category index is mapped through positionOf to an adapter position
                        // before the view holder lookup.
                        val decorIndex = owner.categoryAdapter.positionOf(index)
                        val channelList = owner.channelList
                        val alreadyCreated = channelList.findViewHolderForAdapterPosition(decorIndex)
                        // A bound holder gets focus at once. Otherwise the list scrolls to the
                        // position, and FocusRetryRunnable is posted on channelList so it runs in
                        // a later pass.
                        if (alreadyCreated != null) {
                            alreadyCreated.itemView.requestFocus()
                        } else {
                            channelList.scrollToPosition(decorIndex)
                            channelList.post(FocusRetryRunnable(owner, decorIndex, 12, 0))
                        }
                    }
                } else {
                    owner.scrollToSelected()
                }
            }
            else -> {
                val c = categoryId
                if (c != null) {
                    val lockedOnNow = owner.allChannels.any { it.key == c }
                    if (lockedOnNow) {
                        owner.playingKey = c
                    }
                    // The callback is ViewActionTask action 5, which hides overlayLayout when
                    // scrollToAnchor calls it.
                    owner.epgView.scrollToAnchor(ViewActionTask(owner, 5)::run)
                } else {
                    if (owner.restored) {
                        owner.scrollToSelected()
                    } else {
                        owner.categoryPanel.focusTab(owner.mode)
                    }
                    // hideLeftShade runs after either null-id branch.
                    owner.hideLeftShade()
                }
            }
        }
    }
}
