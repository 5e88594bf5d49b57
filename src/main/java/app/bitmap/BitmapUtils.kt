package app.bitmap

import kotlin.jvm.internal.Ref

/**
 * Pixel helpers of the channel-logo background removal in [app.ui3.ImageEffect]. The removed
 * background is a dark one: edge pixels are un-blended against black (their brightest channel
 * becomes their alpha).
 */
object BitmapUtils {
    /**
     * True when the ARGB [pixel] belongs to the dark background: red, green and blue are all at or
     * below [tolerance]. The flood fill spreads through such pixels only.
     */
    fun isVisible(pixel: Int, tolerance: Int): Boolean =
        (pixel shr 16 and 255) <= tolerance && (pixel shr 8 and 255) <= tolerance && (pixel and 255) <= tolerance

    /** Counts the border pixel at [index] in [total], and in [background] when it is background. */
    fun accumulateBorder(total: Ref.IntRef, pixels: IntArray, background: Ref.IntRef, index: Int) {
        total.element++
        if (isVisible(pixels[index], 40)) background.element++
    }

    /** Marks the border pixel at [index] and pushes it on [stack] when it is unvisited background. */
    fun seedFloodFill(visited: ByteArray, pixels: IntArray, stack: IntArray, stackTop: Ref.IntRef, index: Int) {
        if (visited[index].toInt() == 0 && isVisible(pixels[index], 40)) {
            visited[index] = 1
            stack[stackTop.element++] = index
        }
    }

    /** Rounds [channel] * 255 / [maxChannel], at most 255; a black pixel (maxChannel 0) gives 0. */
    fun scaleChannel(channel: Int, maxChannel: Int): Int =
        if (maxChannel <= 0) 0 else minOf(255, (channel * 255 + maxChannel / 2) / maxChannel)
}
