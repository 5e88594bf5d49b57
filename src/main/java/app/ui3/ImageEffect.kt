/*
 * Runs two pixel passes over one ARGB copy of the bitmap and builds a new bitmap only when one of
 * them changed a pixel. The first pass works on nearly opaque images: it flood-fills from every
 * border pixel, softens the pixels next to the filled region and then clears that region to
 * transparent. The second pass works on partly transparent images, including those the first pass
 * has just cleared, and turns dark greyish pixels light. A crop to the remaining visible pixels
 * follows only the first pass; otherwise the edited pixels keep the full size.
 */
package app.ui3

import android.graphics.Bitmap
import app.bitmap.BitmapUtils
import coil.size.Size
import coil.transform.Transformation
import kotlin.jvm.internal.Ref

/**
 * The app's Coil transformation for logos: it clears a solid dark background that reaches the
 * border, lightens dark logos that stand on a transparent ground, and crops to what is left.
 * Coil runs it on the decoded bitmap (app/imaging/BitmapProcessor.kt is Coil's own transform step
 * with this pass inlined).
 */
object ImageEffect : Transformation {
   /**
    * Coil adds this key to the cache key of each request that uses the transformation, so cached
    * results of this pass are stored and found under it.
    */
   override val cacheKey: String = "app.ui3.ImageEffect"

   /**
    * Reads the pixels into one IntArray once; both passes and the crop read and write that array,
    * so the second pass sees the pixels the first one cleared. An empty bitmap, or one over
    * 1048576 pixels, is returned as the same object, untouched.
    */
   override suspend fun transform(input: Bitmap, size: Size): Bitmap {
      var bitmap = input
      val width = bitmap.width
      val height = bitmap.height
      val totalPixels = width * height
      if (width > 0 && height > 0 && width.toLong() * height.toLong() <= 1048576L) {
         val pixels = IntArray(totalPixels)
         bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

         // Clear the background that a flood fill reaches from the border
         var modified = false
         if (width >= 3 && height >= 3 && totalPixels <= 1048576) {
            var solidCount = 0
            for (i in 0 until totalPixels) {
               if ((pixels[i] ushr 24) >= 250) {
                  solidCount++
               }
            }

            // The fill goes on only when at least 97% of the pixels have alpha 250 or more; at 100
            // x 100 that is 9700 pixels, so images that already carry transparency skip it.
            if (!(solidCount.toDouble() < 0.97 * totalPixels.toDouble())) {
               val borderSum = Ref.IntRef()
               val borderCount = Ref.IntRef()

               // Top and bottom rows are fed to accumulateBorder here; the side loop below starts
               // at row 1 and stops before the last row, so no corner is counted twice.
               for (x in 0 until width) {
                  BitmapUtils.accumulateBorder(borderSum, pixels, borderCount, x)
                  BitmapUtils.accumulateBorder(
                     borderSum,
                     pixels,
                     borderCount,
                     (height - 1) * width + x
                  )
               }

               val lastRow = height - 1

               for (y in 1 until lastRow) {
                  val row = y * width
                  BitmapUtils.accumulateBorder(borderSum, pixels, borderCount, row)
                  BitmapUtils.accumulateBorder(borderSum, pixels, borderCount, row + width - 1)
               }

               // The fill starts only when borderCount reaches 90% of borderSum, as
               // accumulateBorder leaves them.
               if (!(borderCount.element.toDouble() < borderSum.element
                     .toDouble() * 0.9)
               ) {
                  // visited marks filled pixels and stack holds pending indices, one slot per
                  // pixel each; an index is marked before it is pushed, so it is pushed at most
                  // once and the stack cannot overrun.
                  val visited = ByteArray(totalPixels)
                  val stack = IntArray(totalPixels)
                  val stackTop = Ref.IntRef()

                  for (x in 0 until width) {
                     BitmapUtils.seedFloodFill(
                        visited,
                        pixels,
                        stack,
                        stackTop,
                        x
                     )
                     BitmapUtils.seedFloodFill(
                        visited,
                        pixels,
                        stack,
                        stackTop,
                        lastRow * width + x
                     )
                  }

                  for (y in 1 until lastRow) {
                     val row = y * width
                     BitmapUtils.seedFloodFill(visited, pixels, stack, stackTop, row)
                     BitmapUtils.seedFloodFill(
                        visited,
                        pixels,
                        stack,
                        stackTop,
                        row + width - 1
                     )
                  }

                  // Whatever seedFloodFill left on the stack is counted as filled before the
                  // spread begins.
                  var filledCount = stackTop.element
                  // Pops one index and pushes its unvisited left, right, upper and lower
                  // neighbours that pass isVisible with 40, so the fill spreads through edges and
                  // never diagonally.
                  while (stackTop.element > 0) {
                     val current = --stackTop.element
                     val index = stack[current]
                     val x = index % width
                     val y = index / width
                     if (x > 0) {
                        val neighbor = index - 1
                        if (visited[neighbor].toInt() == 0 && BitmapUtils.isVisible(pixels[neighbor], 40)) {
                           visited[neighbor] = 1
                           stack[stackTop.element] = neighbor
                           stackTop.element = stackTop.element + 1
                           filledCount++
                        }
                     }

                     if (x < width - 1) {
                        val neighbor = index + 1
                        if (visited[neighbor].toInt() == 0 && BitmapUtils.isVisible(pixels[neighbor], 40)) {
                           visited[neighbor] = 1
                           stack[stackTop.element] = neighbor
                           stackTop.element = stackTop.element + 1
                           filledCount++
                        }
                     }

                     if (y > 0) {
                        val neighbor = index - width
                        if (visited[neighbor].toInt() == 0 && BitmapUtils.isVisible(pixels[neighbor], 40)) {
                           visited[neighbor] = 1
                           stack[stackTop.element] = neighbor
                           stackTop.element = stackTop.element + 1
                           filledCount++
                        }
                     }

                     if (y < lastRow) {
                        val neighbor = index + width
                        if (visited[neighbor].toInt() == 0 && BitmapUtils.isVisible(pixels[neighbor], 40)) {
                           visited[neighbor] = 1
                           stack[stackTop.element] = neighbor
                           stackTop.element = stackTop.element + 1
                           filledCount++
                        }
                     }
                  }

                  // The fill is used only when it covers 3% to 85% of the image, 300 to 8500
                  // pixels at 100 x 100; outside that range nothing is softened or cleared and
                  // modified stays false.
                  if (!(filledCount.toDouble() < totalPixels
                        .toDouble() * 0.03) && !(filledCount.toDouble() > totalPixels.toDouble() * 0.85)
                  ) {
                     // Rescale pixels that touch the cleared background
                     for (y in 0 until height) {
                        for (x in 0 until width) {
                           val index = y * width + x
                           // Only unfilled pixels with at least one filled pixel among their eight
                           // neighbours are softened; the labelled break stops at the first such
                           // neighbour, so each pixel is rescaled at most once.
                           if (visited[index].toInt() == 0) {
                              edge@ for (dy in -1..1) {
                                 val ny = y + dy
                                 if (ny in 0 until height) {
                                    for (dx in -1..1) {
                                       val nx = x + dx
                                       if ((dx == 0 && dy == 0) || nx < 0 || nx >= width || visited[ny * width + nx].toInt() == 0) {
                                          continue
                                       }

                                       val color = pixels[index]
                                       val red = color shr 16 and 255
                                       val green = color shr 8 and 255
                                       val blue = color and 255
                                       val maxChannel = Math.max(
                                          red,
                                          Math.max(green, blue)
                                       )
                                       // A pixel whose brightest channel is 255 stays as it is.
                                       // Otherwise alpha is scaled by maxChannel / 255 with
                                       // rounding, e.g. alpha 255 and maxChannel 128 give (32640 +
                                       // 127) / 255 = 128, and each channel goes through
                                       // scaleChannel.
                                       if (maxChannel < 255) {
                                          val alpha = color ushr 24
                                          val newAlpha = (alpha * maxChannel + 127) / 255
                                          pixels[index] = (newAlpha shl 24) or
                                             (BitmapUtils.scaleChannel(red, maxChannel) shl 16) or
                                             (BitmapUtils.scaleChannel(green, maxChannel) shl 8) or
                                             BitmapUtils.scaleChannel(blue, maxChannel)
                                       }
                                       break@edge
                                    }
                                 }
                              }
                           }
                        }
                     }

                     // Softening reads only unfilled pixels and the visited flags, so clearing the
                     // filled pixels to 0 afterwards changes nothing it saw.
                     for (i in 0 until totalPixels) {
                        if (visited[i].toInt() != 0) {
                           pixels[i] = 0
                        }
                     }

                     modified = true
                  }
               }
            }
         }

         // Lighten dark, low-saturation pixels of mostly transparent images
         var whiteOnBlack = false
         if (width > 0 && height > 0 && totalPixels <= 1048576) {
            var opaqueCount = 0
            var transparentCount = 0
            var darkCount = 0
            var brightCount = 0

            for (i in 0 until totalPixels) {
               val pixel = pixels[i]
               val alpha = pixel ushr 24
               // Alpha 16 or less counts as transparent; only alpha 128 or more counts as opaque
               // and is measured for brightness, so pixels between 17 and 127 fall in neither
               // group.
               if (alpha <= 16) {
                  ++transparentCount
               }

               if (alpha >= 128) {
                  ++opaqueCount
                  val r = pixel shr 16 and 255
                  val g = pixel shr 8 and 255
                  val b = pixel and 255
                  // Luma with the BT.601 weights in thousandths; adding 500 makes the division
                  // round to nearest.
                  val luma = (r * 299 + g * 587 + b * 114 + 500) / 1000
                  if (luma < 70) {
                     ++darkCount
                  }

                  if (Math.min(r, Math.min(g, b)) >= 200) {
                     ++brightCount
                  }
               }
            }

            // Needs some opaque pixels and at least 15% transparent ones; a fully opaque image
            // gets here only when the fill has cleared part of it.
            if (opaqueCount != 0 && !(transparentCount.toDouble() < totalPixels.toDouble() * 0.15)) {
               // At least 60% of the opaque pixels must be dark (luma under 70) and fewer than 3%
               // bright (every channel 200 or more), so a dark logo with white detail is left
               // alone.
               if (!(darkCount.toDouble() < opaqueCount.toDouble() * 0.6) && !(brightCount.toDouble() >= opaqueCount.toDouble() * 0.03)) {
                  for (i in 0 until totalPixels) {
                     val color = pixels[i]
                     val alpha = color ushr 24
                     if (alpha != 0) {
                        val r = color shr 16 and 255
                        val g = color shr 8 and 255
                        val b = color and 255
                        val luma = (r * 299 + g * 587 + b * 114 + 500) / 1000
                        // Each visible pixel with luma under 110 and a channel spread of at most
                        // 89 becomes grey 255 - luma, keeping its alpha: black gives 255 and a
                        // grey of 60 gives 195; coloured dark pixels keep their colour.
                        if (luma < 110) {
                           val saturation = Math.max(r, Math.max(g, b)) - Math.min(
                              r,
                              Math.min(g, b)
                           )
                           if (saturation.toDouble() <= 89.25) {
                              val inverted = 255 - luma
                              pixels[i] = alpha shl 24 or (inverted shl 16) or (inverted shl 8) or inverted
                              whiteOnBlack = true
                           }
                        }
                     }
                  }
               }
            }
         }

         var cropBounds: IntArray? = null
         // When neither pass changed a pixel, cropBounds stays null and the input bitmap is
         // returned.
         if (modified || whiteOnBlack) {
            // Crop to the visible content, keeping a one pixel margin
            if (modified && width > 0 && height > 0) {
               var x0 = width
               var y0 = height
               var x1 = -1
               var y1 = -1

               for (y in 0 until height) {
                  val row = y * width

                  for (x in 0 until width) {
                     if ((pixels[row + x] ushr 24) > 16) {
                        x0 = Math.min(x0, x)
                        x1 = Math.max(x1, x)
                        y0 = Math.min(y0, y)
                        y1 = Math.max(y1, y)
                     }
                  }
               }

               // x1 still at -1 means no pixel with alpha above 16, and the full bounds are used.
               // Otherwise one pixel of margin is kept, clamped to the image, with right and
               // bottom exclusive: content at x 10..49 in width 100 gives left 9 and right 51.
               if (x1 >= 0) {
                  val left = Math.max(0, x0 - 1)
                  val top = Math.max(0, y0 - 1)
                  val right = Math.min(width, x1 + 2)
                  val bottom = Math.min(height, y1 + 2)
                  if (left != 0 || top != 0 || right != width || bottom != height) {
                     cropBounds = intArrayOf(left, top, right, bottom)
                  }
               }
            }

            if (cropBounds == null) {
               cropBounds = intArrayOf(0, 0, width, height)
            }
         }

         if (cropBounds != null) {
            // The pixels are read with stride width from the top-left corner of the bounds, so the
            // crop is taken straight from the edited array; the result is always ARGB_8888.
            bitmap = Bitmap.createBitmap(
               pixels,
               cropBounds[1] * width + cropBounds[0],
               width,
               cropBounds[2] - cropBounds[0],
               cropBounds[3] - cropBounds[1],
               Bitmap.Config.ARGB_8888
            )
         }
      }
      return bitmap
   }
}
