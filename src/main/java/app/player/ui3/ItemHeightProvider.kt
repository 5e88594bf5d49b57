package app.player.ui3

import android.util.TypedValue

class ItemHeightProvider(private val owner: GuideView, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val v = owner.categoryList.getChildAt(0)
                val w = owner.categoryList
                // A child with height 0, not yet laid out, counts as unmeasured.
                val height = v?.height?.takeIf { it > 0 }
                if (height != null) return height
                // no measured row yet: estimate from a 16sp line plus padding
                val displayMetrics = w.resources.displayMetrics
                // With density 2 and font scale 1, 16sp is 32px, times 1.2 is 38.4. Adding 26 × 2
                // = 52 gives 90.4, which truncates to 90.
                val f = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 16f, displayMetrics,
                ) * 1.2f
                return (26 * displayMetrics.density + f).toInt()
            }
            else -> {
                // Other kinds only open the category column on the selected category and return Unit.
                owner.scrollToSelectedCategory()
                return Unit
            }
        }
    }
}
