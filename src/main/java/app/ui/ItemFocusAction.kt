/*
 * Supplies BrowseScreen consumers by kind. The last kind focuses the category row at the given
 * position. If that row has no view holder yet, it calls e0 and posts a DelayedFocusRunnable for
 * the same position.
 */
package app.ui

import B.DisposableEffectResult
import B4.Consumer

class ItemFocusAction(
	val owner: BrowseScreen,
	val kind: Int,
) : Consumer {
	override fun invoke(it: Any?): Any {
		return when (kind) {
			0 -> owner
			1 -> DisposableEffectResult(1, owner)
			2 -> {
				owner.onSelectTab(it as String)
				Unit
			}
			else -> {
				val recyclerView = owner.categoryList
				val holder = recyclerView.F(it as Int)
				if (holder != null) {
					holder.itemView.requestFocus()
				} else {
					recyclerView.e0(it)
					recyclerView.post(DelayedFocusRunnable(owner, it, 10, 2))
				}
				Unit
			}
		}
	}
}
