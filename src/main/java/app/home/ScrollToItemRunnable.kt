package app.home

import com.ixtato.player.data.Spot

class ScrollToItemRunnable(
    private val owner: HomeHeroView,
    private val target: Spot,
    private val kind: Int,
) : Runnable {
    /**
     * Kinds 0 and 1 both pass target straight to restoreFocus. Any other kind scrolls only when
     * nothing is focused or the focus is in a different row than target.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val itemSpot = target
                owner.restoreFocus(itemSpot)
            }

            1 -> {
                owner.restoreFocus(target)
            }

            else -> {
                val currentFocus = owner.currentFocus()
                var needsScroll = true
                if (currentFocus != null) {
                    val currentRowId = currentFocus.rowId
                    val targetRowId = target.rowId
                    if (currentRowId == targetRowId) {
                        needsScroll = false
                    }
                }
                // Also skipped when the view has no rows; otherwise the clamp below would get the
                // empty range 0..-1 and throw.
                if (needsScroll && owner.items.isNotEmpty()) {
                    val targetRowId = target.rowId
                    // The row is looked up by id first. If that id is gone, the stored row index
                    // is clamped instead, so row 7 with 5 rows gives index 4.
                    val foundIndex = owner.items.indexOfFirst { it.id == targetRowId }
                    val rowIndex =
                        if (foundIndex >= 0) {
                            foundIndex
                        } else {
                            target.row.coerceIn(
                                0,
                                owner.items.size - 1,
                            )
                        }

                    val tiles = owner.items[rowIndex].cards
                    val targetKey = target.cardKey
                    // The tile is matched by cardKey. If no tile has that key, target.card is used
                    // as it is, without clamping to the row's size.
                    val foundTileIndex = tiles.indexOfFirst { it.key == targetKey }
                    val tileIndex =
                        if (foundTileIndex >= 0) {
                            foundTileIndex
                        } else {
                            target.card
                        }

                    owner.scrollToRow(rowIndex, tileIndex, 20)
                }
            }
        }
    }
}
