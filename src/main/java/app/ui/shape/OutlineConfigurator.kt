package app.ui.shape

import e0.M_2
import e0.P_2
import e0.T_2
import e0.o_2

/** Scales both ratios by the layer's density, sets the effect only when both are positive, then the shape and clipping. */
class OutlineConfigurator(
    private val widthRatio: Float,
    private val heightRatio: Float,
    private val style: Int,
    private val clipped: Boolean,
) : (P_2) -> Unit {
    private val fallbackShape: T_2? = M_2.a
    override fun invoke(builder: P_2) {
        val w = builder.N.a() * widthRatio
        val h = builder.N.a() * heightRatio
        // A zero or negative size on either axis clears the effect instead of building one with an
        // empty extent.
        builder.f(if (w > 0f && h > 0f) o_2(w, h, style) else null)
        builder.k(fallbackShape ?: M_2.a)
        builder.e(clipped)
    }
}
