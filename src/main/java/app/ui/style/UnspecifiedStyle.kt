/*
 * The style with nothing set: an unspecified color, no brush, and NaN alpha.
 */
package app.ui.style

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal object UnspecifiedStyle : TextStyle {
    override val alpha: Float get() = Float.NaN
    override val color: Color get() = Color.Unspecified
    override val brush: Brush? get() = null
}
