/*
 * Supplies BrowseScreen callbacks chosen by kind: moving focus between the tab, item and category
 * lists, scrolling to the selected item, or returning a category row height in pixels.
 */
package app.ui

import B4.ActionCallback
import android.util.TypedValue

class ItemFilter(
	val owner: BrowseScreen,
	val kind: Int,
) : ActionCallback {
	override fun invoke(): Any {
		when (kind) {
			0 -> {
				val screen = owner
				val tabList = screen.tabList
				when {
					tabList.findFocus() != null -> screen.onSelectTab("LIVE")
					screen.itemList.findFocus() != null -> screen.scrollToSelected()
					else -> {
						screen.categoryList.findFocus()
						tabList.focusTab(screen.tabKey)
					}
				}
				return Unit
			}

			1 -> {
				owner.scrollToSelected()
				return Unit
			}

			else -> {
				val recyclerView = owner.categoryList
				val firstChild = recyclerView.getChildAt(0)
				// Row height: the first child's height, or an estimate from 16sp text plus 26dp padding.
				return if (firstChild == null || firstChild.height <= 0) {
					// Worked example at density 2.0 and font scale 1.0: 16sp gives 32px, and times
					// 1.2 that is 38.4. Adding 52px of padding makes 90.4, which is returned as
					// 90.
					val displayMetrics = recyclerView.resources.displayMetrics
					val desiredSp =
						TypedValue.applyDimension(
							2,
							16f,
							displayMetrics,
						).times(1.2f)
					val desiredDp =
						displayMetrics.density.times(26f)
					(desiredSp + desiredDp).toInt()
				} else {
					firstChild.height
				}
			}
		}
	}
}
