package ui.density

import ui.fontscaling.FontScaleConverter

import util.Helpers

public data class DensityWithConverter(
    override val density: Float,
    override val fontScale: Float,
    private val converter: FontScaleConverter,
) : Density {
    override fun toPx(sp: Long): Float {
        // Any unit other than Sp fails here with IllegalStateException.
        check(TextUnitKind.equal(PackedTextUnit.type(sp), 4294967296L)) { "Only Sp can convert to Px" }
        return converter.convertSpToDp(PackedTextUnit.value(sp))
    }

    /**
     * Pixels become dp first, then the converter maps dp to sp, and the result is packed as an Sp
     * unit.
     */
    override fun toSp(value: Float): Long = toPackedSp(toDp(value))

    public fun toPackedSp(px: Float): Long =
        Helpers.packTextUnit(4294967296L, converter.convertDpToSp(px))
}
