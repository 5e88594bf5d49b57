/*
 * A text foreground style backed by the stored value: brush returns that value, color always reads
 * Unspecified, and alpha is kept separately. Equality and hashing use both fields.
 */
package app.ui.style

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import e0.Q_2

internal class BrushStyle(
    val value: Q_2,
    override val alpha: Float,
) : TextStyle {
    override val color: Color get() = Color.Unspecified
    override val brush: Brush? get() = value

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrushStyle) return false

        if (value != other.value) return false
        // compareTo counts NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Float.hashCode.
        if (alpha.compareTo(other.alpha) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + alpha.hashCode()
        return result
    }

    override fun toString(): String {
        return "BrushStyle(value=$value, alpha=$alpha)"
    }
}
