/*
 * A text foreground style from one solid color: it has no brush, and its alpha is read from the
 * color itself. Equality and hashing use only the color.
 */
package app.ui.style

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal class ColorStyle(val value: Color) : TextStyle {
    init {
        // An unspecified color throws IllegalArgumentException, so every instance holds a real
        // color.
        require(value != Color.Unspecified) {
            "ColorStyle value must be specified, use TextForegroundStyle.Unspecified instead."
        }
    }

    override val color: Color get() = value
    override val brush: Brush? get() = null
    override val alpha: Float get() = value.alpha

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorStyle) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "ColorStyle(value=${value.toString()})"
    }
}
