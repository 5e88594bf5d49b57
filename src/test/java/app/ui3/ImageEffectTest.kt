/*
 * Checks ImageEffect.transform on synthetic 20x20 logos. A black surround is cleared and cropped,
 * a dark logo on a transparent ground is lightened, and an image with no dark border comes back as
 * the very same Bitmap. Each test builds its input with logo and reads pixels back as hex through
 * pixel.
 */
package app.ui3

import android.graphics.Bitmap
import coil.size.Size
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageEffectTest {
    /**
     * Builds a 20x20 bitmap with a 10x10 block at x and y 5..14 and everything else set to
     * background; edge defaults to block.
     */
    private fun logo(background: Int, block: Int, edge: Int = block): Bitmap {
        val pixels = IntArray(20 * 20) { i ->
            val x = i % 20
            val y = i / 20
            when {
                // Checked before the block range, because (5,5) also lies inside it.
                x == 5 && y == 5 -> edge
                x in 5..14 && y in 5..14 -> block
                else -> background
            }
        }
        return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, 20, 0, 0, 20, 20) }
    }

    /**
     * toUInt keeps opaque colours from printing as negative numbers, so -1 reads "ffffffff" and
     * fully transparent 0 reads "0".
     */
    private fun Bitmap.pixel(x: Int, y: Int) = getPixel(x, y).toUInt().toString(16)

    @Test
    fun blackBoxAroundALogoIsClearedAndCropped() {
        val out = runBlocking { ImageEffect.transform(logo(0xFF000000.toInt(), -1, 0xFF800000.toInt()), Size.ORIGINAL) }
        // the 10x10 logo at 5..14 plus a one pixel margin
        assertEquals(12, out.width)
        assertEquals(12, out.height)
        assertEquals("0", out.pixel(0, 0))
        assertEquals("ffffffff", out.pixel(6, 6))
        // an edge pixel is un-blended from black: its brightest channel becomes its alpha
        assertEquals("80ff0000", out.pixel(1, 1))
    }

    @Test
    fun darkLogoOnTransparentGroundIsLightened() {
        val out = runBlocking { ImageEffect.transform(logo(0, 0xFF1E1E1E.toInt()), Size.ORIGINAL) }
        assertEquals(20, out.width)
        // The width stays 20 because nothing is cropped, and each channel comes out as 0xFF minus
        // 0x1E.
        assertEquals("ffe1e1e1", out.pixel(7, 7))
        assertEquals("0", out.pixel(0, 0))
    }

    @Test
    fun imageWithoutDarkBorderIsLeftAlone() {
        val input = logo(-1, 0xFF000000.toInt())
        // assertSame checks identity, so a copy with equal pixels would fail.
        assertSame(input, runBlocking { ImageEffect.transform(input, Size.ORIGINAL) })
    }
}
