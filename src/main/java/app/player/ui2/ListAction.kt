package app.player.ui2

import android.util.TypedValue
import kotlinx.coroutines.launch

/** Parameterless actions of the channel view, selected by [arity]. */
class ListAction(
    private val controller: BrowseFragment,
    val arity: Int,
) : () -> Any {
    override fun invoke(): Any = when (arity) {
        0 -> {
            // The reload rebuilds the category rows and drops the focused one: the focus goes back to the selected category, as after Cancel.
            controller.scope.launch { controller.refreshCategoriesAndChannels(); controller.scrollToSelectedCategory() }
            Unit
        }

        1 -> {
            // The action is posted to run after 180 ms instead of running at once.
            controller.postDelayed(ViewActionTask(controller, 3), 180L)
            Unit
        }

        2 -> {
            controller.scrollToSelectedCategory()
            Unit
        }

        // Same as kind 2.
        3 -> {
            controller.scrollToSelectedCategory()
            Unit
        }

        4 -> {
            // Height of one channel row; estimated from a 16sp text line when no row is laid out
            val view = controller.channelList
            val childAt = view.getChildAt(0)
            // A first child with height 0 also uses the estimate. For example, at density 2 and
            // font scale 1: 16sp is 32px, times 1.2 is 38.4, plus 52 gives 90.
            childAt?.height?.takeIf { it > 0 } ?: run {
                val displayMetrics = view.resources.displayMetrics
                val textHeight =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f, displayMetrics) * 1.2f
                (26 * displayMetrics.density + textHeight).toInt()
            }
        }

        else -> {
            controller.hidePanels()
            Unit
        }
    }
}
