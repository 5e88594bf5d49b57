package app.account

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** The round mark of an option row: a ring, filled in the accent colour when [checked]; white while the row has the focus (the view's selected state). */
class CircleIndicatorView(private val theme: SettingsView, var checked: Boolean) : View(theme.context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        val stroke = 2f * theme.density
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = if (isSelected) -1 else if (checked) theme.accentText else 1728053247
        canvas.drawCircle(width / 2f, height / 2f, r - stroke, paint)
        if (checked) {
            paint.style = Paint.Style.FILL
            paint.color = if (isSelected) -1 else theme.accentText
            canvas.drawCircle(width / 2f, height / 2f, r - stroke * 3f, paint)
        }
    }
}
