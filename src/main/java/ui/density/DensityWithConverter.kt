/*
 * Implements Compose Density so that sp and dp convert through the supplied FontScaleConverter; as
 * a data class, equality also compares the converter.
 */
package ui.density

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.fontscaling.FontScaleConverter
import androidx.compose.ui.unit.sp

public data class DensityWithConverter(
    override val density: Float,
    override val fontScale: Float,
    private val converter: FontScaleConverter,
) : Density {
    override fun TextUnit.toDp(): Dp {
        // Any unit other than sp fails the check with IllegalStateException.
        check(type == TextUnitType.Sp) { "Only Sp can convert to Px" }
        return Dp(converter.convertSpToDp(value))
    }

    /**
     * The converter maps dp to sp, and the result is packed as an Sp unit.
     */
    override fun Dp.toSp(): TextUnit = toPackedSp(value)

    public fun toPackedSp(px: Float): TextUnit =
        converter.convertDpToSp(px).sp
}
