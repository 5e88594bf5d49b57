/*
 * Reacts to RecyclerView scroll changes in one of three ways chosen by kind: paging more items
 * into a category grid, updating a home hero offset, or recomputing scrollbar thumb size and
 * position for an AnimatedIndicator.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import app.home.HomeHeroView
import app.ui.widgets.AnimatedIndicator
import app.ui.widgets.ScrollCallback

/**
 * Scroll listener consolidado. Una sola clase para muchos recyclers distintos:
 * la lógica concreta se escoge mediante [kind] y los datos se leen directamente
 * desde los campos del [target].
 */
internal class RecyclerScrollListener(
    private val kind: Int,
    private val target: Any,
) : ScrollCallback() {
    override fun onScrollChanged(recyclerView: RecyclerView) {
        when (kind) {
            0 -> {
                val p = target as CategoryPanel

                if (p.visibleCount < p.items.size) {
                    val last = p.gridLayout.G0()

                    // Loads more when the index from gridLayout.G0() is within 12 of visibleCount;
                    // with visibleCount 60, any index of 48 or more triggers it.
                    if (last >= p.visibleCount - 12) {
                        // Posted so that loadMoreItems runs after this scroll callback rather than
                        // inside it.
                        recyclerView.post { p.gridAdapter.loadMoreItems() }
                    }
                }
            }
            1 -> {
                (target as HomeHeroView).updateHeroOffset()
            }
            else -> {
                val ai = target as AnimatedIndicator

                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val offsetY = recyclerView.computeVerticalScrollOffset()
                val totalHeight = ai.recyclerView.computeVerticalScrollRange()
                val h = ai.height
                val thresholdHeight = ai.minThumbSize
                // A bar shows only when the content range exceeds the view and the view is at
                // least minThumbSize along that axis.
                val needsVertical = totalHeight - h > 0 && h >= thresholdHeight
                ai.verticalVisible = needsVertical
                val totalWidth = ai.recyclerView.computeHorizontalScrollRange()
                val w = ai.width
                val needsHorizontal = totalWidth - w > 0 && w >= thresholdHeight
                ai.horizontalVisible = needsHorizontal

                if (needsVertical || needsHorizontal) {
                    if (needsVertical) {
                        // Example: h 400, range 1600 and offset 0 give thumbOffsetY (200 + 0) *
                        // 400 / 1600 = 50 and thumbHeight min(400, 160000 / 1600) = 100; the
                        // height uses integer division.
                        ai.thumbOffsetY = ((h / 2f + offsetY) * h / totalHeight).toInt()
                        ai.thumbHeight = minOf(h, h * h / totalHeight)
                    }
                    if (ai.horizontalVisible) {
                        ai.thumbOffsetX = ((w / 2f + offsetX) * w / totalWidth).toInt()
                        ai.thumbWidth = minOf(w, w * w / totalWidth)
                    }
                    // States 0 and 1 move to 1, and any other state is left alone; when no bar is
                    // needed, any non-zero state returns to 0.
                    if (ai.state == 0 || ai.state == 1) {
                        ai.setState(1)
                    }
                } else if (ai.state != 0) {
                    ai.setState(0)
                }
            }
        }
    }
}
