/*
 * Routes a Drawable's invalidate and scheduling callbacks by an integer kind fixed at
 * construction. Kind 0 forwards them to a CallbackDrawable held as the delegate. Kind 1 treats the
 * delegate as an ImageState and runs runnables on the shared HandlerHolder handler. Any other kind
 * ignores invalidation and passes scheduling to the delegate only if it is a Drawable.Callback.
 * The no-argument constructor uses kind 2 with a null delegate, so nothing happens until a
 * callback delegate is assigned.
 */
package app.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import geometry.SizeValue
import image.HandlerHolder
import image.ImageState
import sizing.Sizes

class DrawableCallbackWrapper(@JvmField val kind: Int, @JvmField var delegate: Any?) : Drawable.Callback {
    constructor()
        : this(
        2, null
    )


    override fun invalidateDrawable(drawable: Drawable) {
        when (kind) {
            0 -> (delegate as CallbackDrawable).invalidateSelf()
            1 -> {
                val state = delegate as ImageState
                // The tick is bumped on every invalidation, even when the recomputed size is
                // unchanged.
                state.tick.value++
                val h = HandlerHolder.handler
                // The size comes from the current drawable's intrinsic dimensions. A negative
                // width or height, which Drawable reports when it has no intrinsic size, selects
                // the fixed constant instead.
                state.size.value = SizeValue(state.drawable.let { current ->
                    if (current.intrinsicWidth >= 0 && current.intrinsicHeight >= 0)
                        Sizes.packSize(current.intrinsicWidth, current.intrinsicHeight)
                    else
                        // no intrinsic size
                        9205357640488583168L
                })
            }
            else -> {}
        }
    }

    override fun scheduleDrawable(drawable: Drawable, runnable: Runnable, time: Long) {
        when (kind) {
            0 -> (delegate as CallbackDrawable).scheduleSelf(runnable, time)
            1 -> (HandlerHolder.handler.value as Handler).postAtTime(runnable, time)
            else -> (delegate as? Drawable.Callback)?.scheduleDrawable(
                drawable,
                runnable,
                time
            )
        }
    }

    override fun unscheduleDrawable(
        drawable: Drawable, runnable: Runnable
    ) {
        when (kind) {
            0 -> (delegate as CallbackDrawable).unscheduleSelf(runnable)
            1 -> (HandlerHolder.handler.value as Handler).removeCallbacks(runnable)
            else -> (delegate as? Drawable.Callback)?.unscheduleDrawable(
                drawable,
                runnable,
            )
        }
    }

    private fun releaseDrawable(drawable: Drawable) {
    }
}
