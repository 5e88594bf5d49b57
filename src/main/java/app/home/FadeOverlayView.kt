/*
 * Draws two full-size colour fades over its area. One runs from opaque at the left to clear at the
 * right. The other runs from clear at the top to opaque at the bottom and is drawn second, so it
 * sits on top. Both gradients are laid out across 0..1 and stretched to the view size whenever
 * that changes.
 */
package app.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.view.View

class FadeOverlayView(
    context: Context,
    color: Int,
) : View(context) {
    private val horizontalGradient = LinearGradient(
        0f,
        0f,
        1f,
        0f,
        intArrayOf(
            withAlpha(1f, color),
            withAlpha(1f, color),
            withAlpha(0.82f, color),
            withAlpha(0.15f, color),
            withAlpha(0f, color),
        ),
        floatArrayOf(0f, 0.14f, 0.32f, 0.62f, 1f),
        Shader.TileMode.CLAMP,
    )

    private val verticalGradient = LinearGradient(
        0f,
        0f,
        0f,
        1f,
        intArrayOf(
            withAlpha(0f, color),
            withAlpha(0f, color),
            withAlpha(0.85f, color),
            withAlpha(1f, color),
            withAlpha(1f, color),
        ),
        floatArrayOf(0f, 0.55f, 0.82f, 0.97f, 1f),
        Shader.TileMode.CLAMP,
    )

    private val horizontalPaint = Paint().apply {
        shader = horizontalGradient
    }

    private val verticalPaint = Paint().apply {
        shader = verticalGradient
    }

    private val scaleMatrix = Matrix()

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), horizontalPaint)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), verticalPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Scaling by w on x and by h on y stretches each unit-space gradient to span the whole
        // view.
        scaleMatrix.setScale(w.toFloat(), 1f)
        horizontalGradient.setLocalMatrix(scaleMatrix)
        scaleMatrix.setScale(1f, h.toFloat())
        verticalGradient.setLocalMatrix(scaleMatrix)
    }

    companion object {
        /**
         * Replaces the alpha byte of color: alpha 0.82 gives 209 (0xD1) and 1f gives 255, while
         * and 0xFF keeps the result within one byte.
         */
        fun withAlpha(alpha: Float, color: Int): Int {
            val a = (alpha * 255).toInt() and 0xFF
            return (a shl 24) or (color and 0x00FFFFFF)
        }
    }
}
