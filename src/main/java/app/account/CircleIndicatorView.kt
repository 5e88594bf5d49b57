package app.account

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** The round mark of an option row: a ring, filled in the accent colour when [checked]; white while the row has the focus ([selected]). */
class CircleIndicatorView(private val theme: SettingsView, var checked: Boolean) : View(theme.context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** True while the row has the focus (JVM names apart from View's own selected state). */
    @get:JvmName("isMarked")
    @set:JvmName("setMarked")
    var selected: Boolean = false

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        val stroke = 2f * theme.density
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = if (selected) -1 else if (checked) theme.accentText else 1728053247
        canvas.drawCircle(width / 2f, height / 2f, r - stroke, paint)
        if (checked) {
            paint.style = Paint.Style.FILL
            paint.color = if (selected) -1 else theme.accentText
            canvas.drawCircle(width / 2f, height / 2f, r - stroke * 3f, paint)
        }
    }
}
