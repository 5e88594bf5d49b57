/*
 * Draws a dark, opaque triangle whose path is rebuilt from the bounds each time they change, and
 * lets callers set alpha and a colour filter on the fill.
 */
package app.home

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable

// Filled triangle pointing right, spanning the whole bounds
class PlayIconDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply { color = 0xFF0F1B2D.toInt() }
    /**
     * The path stays empty until bounds are set, so drawing before that paints nothing.
     */
    private val path = Path()

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        path.reset()
        // Vertices run top-left, then right edge at the vertical centre, then bottom-left. For
        // example, bounds 0,0,40,40 give (0,0), (40,20) and (0,40).
        path.moveTo(bounds.left.toFloat(), bounds.top.toFloat())
        path.lineTo(bounds.right.toFloat(), bounds.exactCenterY())
        path.lineTo(bounds.left.toFloat(), bounds.bottom.toFloat())
        path.close()
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(cf: ColorFilter?) { paint.colorFilter = cf }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = android.graphics.PixelFormat.TRANSLUCENT
}
