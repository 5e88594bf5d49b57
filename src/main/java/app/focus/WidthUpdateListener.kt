package app.focus

import android.animation.ValueAnimator

/** Applies the sidebar's animated width and, while collapsing, leaves the expanded state once it is 88dp wide or less. */
class WidthUpdateListener(
    private val view: SidebarView,
    private val expanding: Boolean,
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * animatedValue is cast to Int, so only an int-valued animator works. Collapse ends once the
     * width is 88dp or less.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val width = animation.animatedValue as Int
        view.layoutParams = view.layoutParams.apply { this.width = width }
        if (!expanding && width <= view.dp(88)) {
            view.setExpanded(false)
        }
    }
}
