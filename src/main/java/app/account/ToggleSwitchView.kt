/*
 * Draws a pill-shaped toggle whose track and round thumb colors depend on the checked and pressed
 * flags, using the settings view's accent color and density. Both flags are plain fields that do
 * not trigger a redraw, so callers must invalidate the view after changing them.
 */
package app.account

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class ToggleSwitchView(private val theme: SettingsView, initialChecked: Boolean) : View(theme.context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackRect = RectF()
    private val thumbRect = RectF()

    var checked: Boolean = initialChecked

    // Plain field, so no accessor clashes with View.setPressed
    @JvmField
    var pressed: Boolean = false

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        trackRect.set(0f, 0f, w, h)
        paint.color = when {
            pressed && checked -> Color.WHITE
            pressed -> 0x40000000
            checked -> theme.accentColor
            else -> 0xFF3B3A42.toInt()
        }
        canvas.drawRoundRect(trackRect, h / 2f, h / 2f, paint)
        // The thumb is inset by 3 dp on every side, so its diameter is the height minus 6 dp; at
        // density 2 and height 40 px, pad is 6 and d is 28.
        val pad = 3f*theme.density
        val d = h - pad*2f
        // Checked puts the thumb against the right edge, unchecked against the left.
        val cx = if (checked) w - pad - d else pad
        paint.color = when {
            pressed && checked -> theme.accentColor
            pressed -> 0xE6FFFFFF.toInt()
            checked -> Color.WHITE
            else -> 0xFFB9B8C2.toInt()
        }
        thumbRect.set(cx, pad, cx + d, pad + d)
        canvas.drawOval(thumbRect, paint)
    }
}
