/*
 * Holds two private routines that each take their input as Any. polymorphicDescriptorCopy either
 * builds a descriptor for a polymorphic serializer or hashes a descriptor, picking the case by
 * label. bitmapFactoryDecodeCopy decodes an image in three reads of one buffered source. A
 * bounds-only peek gives the size and mime type. A second peek reads the EXIF orientation when the
 * policy calls for it. The last read decodes with a sample size and density scale worked out from
 * the request, and the result is then redrawn to undo any EXIF flip or rotation.
 */
package app.player.ui

// Left out of the build (build/excluded-sources.txt): the library code R8 merged into ActionRunner,
// written against members the libraries keep internal or private, so it cannot be pointed at them:
// labels 7 and 8 (kotlinx.serialization's PolymorphicSerializer descriptor and SerialDescriptorImpl's
// hash code) and the else label (Coil's BitmapFactoryDecoder decode). ActionRunner calls those
// libraries' public members instead; nothing in the program calls these copies.

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import app.navigation.CallbackHandler
import coil.decode.BitmapFactoryDecoder
import coil.decode.DecodeResult
import coil.decode.ExceptionCatchingSource
import coil.decode.ExifData
import coil.decode.ExifInterfaceInputStream
import coil.decode.ExifOrientationPolicy
import coil.decode.ExifUtils
import coil.decode.ResourceMetadata
import coil.size.Scale
import coil.size.Size
import coil.util.isHardware
import coil.util.toPx
import imaging.ExifMimeTypes
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ContextDescriptor
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.hashCodeImpl
import okio.buffer

private fun polymorphicDescriptorCopy(label: Int, arg: Any): Any? {
        when (label) {
            7 -> {
                val serializer = arg as PolymorphicSerializer<*>
                // Builds an open polymorphic descriptor with CallbackHandler as its builder, then
                // wraps it as a context descriptor that carries the serializer's base class.
                val descriptor = buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    builder = CallbackHandler(13, serializer),
                )
                return ContextDescriptor(descriptor, serializer.baseClass)
            }
            8 -> {
                val descriptor = arg as SerialDescriptorImpl
                // The hash covers the descriptor together with its type parameter descriptors.
                return descriptor.hashCodeImpl(descriptor.typeParameterDescriptors)
            }
        }
        // Any label other than 7 or 8 returns null.
        return null
}

private fun bitmapFactoryDecodeCopy(arg: Any): Any {
        val options = BitmapFactory.Options()
        val decoder = arg as BitmapFactoryDecoder
        val imageSource = decoder.source
        // The wrapping source keeps a read failure in exception instead of passing it to
        // BitmapFactory, so exception is checked after each read.
        val safeSource = ExceptionCatchingSource(imageSource.source())
        val safeBufferedSource = safeSource.buffer()

        // Read only the bounds and mime type first.
        options.inJustDecodeBounds = true
        // peek() reads ahead without consuming anything, so the same bytes are still there for the
        // EXIF read and the full decode.
        BitmapFactory.decodeStream(safeBufferedSource.peek().inputStream(), null, options)
        val boundsException = safeSource.exception
        if (boundsException != null) {
            throw boundsException
        }
        options.inJustDecodeBounds = false

        val outMimeType = options.outMimeType
        val policy = decoder.exifOrientationPolicy
        // EXIF is not read when the policy is IGNORE. It is also not read under
        // RESPECT_PERFORMANCE when the mime type is unknown or not in ExifMimeTypes.SUPPORTED.
        val exifData = if (policy == ExifOrientationPolicy.IGNORE ||
            policy == ExifOrientationPolicy.RESPECT_PERFORMANCE &&
            (outMimeType == null || !ExifMimeTypes.SUPPORTED.contains(outMimeType))
        ) {
            ExifData.NONE
        } else {
            val exif = ExifInterface(ExifInterfaceInputStream(safeBufferedSource.peek().inputStream()))
            val flipOrientation = exif.getAttributeInt("Orientation", 1)
            // Orientations 2, 4, 5 and 7 count as mirrored. Values 3 and 4 rotate 180, 5 and 8
            // rotate 270, 6 and 7 rotate 90, and any other value rotates 0. For example, 7 gives a
            // mirror plus 90 degrees.
            val isFlipped = flipOrientation == 2 || flipOrientation == 7 ||
                flipOrientation == 4 || flipOrientation == 5
            val rotationDegrees = when (exif.getAttributeInt("Orientation", 1)) {
                3, 4 -> 180
                5, 8 -> 270
                6, 7 -> 90
                else -> 0
            }
            ExifData(isFlipped = isFlipped, rotationDegrees = rotationDegrees)
        }
        val exifException = safeSource.exception
        if (exifException != null) {
            throw exifException
        }

        options.inMutable = false
        val sdkInt = Build.VERSION.SDK_INT
        val requestOptions = decoder.options
        if (sdkInt >= 26) {
            val colorSpace = requestOptions.colorSpace
            if (colorSpace != null) {
                options.inPreferredColorSpace = colorSpace
            }
        }
        options.inPremultiplied = requestOptions.premultipliedAlpha

        val rotationDegrees = exifData.rotationDegrees
        val isFlipped = exifData.isFlipped
        var config = requestOptions.config
        // Hardware bitmaps can't be drawn into a canvas to undo the EXIF transform.
        if ((isFlipped || rotationDegrees > 0) && (config == null || config.isHardware)) {
            config = Bitmap.Config.ARGB_8888
        }
        // JPEG has no alpha channel, so it may be decoded as RGB_565 at half the memory, but only
        // when the request allows RGB_565.
        if (requestOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 &&
            options.outMimeType == "image/jpeg"
        ) {
            config = Bitmap.Config.RGB_565
        }
        // If the bounds pass reported RGBA_F16, that config is kept unless HARDWARE was requested.
        options.inPreferredConfig = if (sdkInt >= 26 && options.outConfig == Bitmap.Config.RGBA_F16 &&
            config != Bitmap.Config.HARDWARE
        ) {
            Bitmap.Config.RGBA_F16
        } else {
            config
        }

        val metadata = imageSource.metadata
        val context = requestOptions.context
        val size = requestOptions.size
        // An original-size resource is scaled by Android from the resource density to the screen
        // density. For example, 160 to 480 triples it.
        if (metadata is ResourceMetadata && size == Size.ORIGINAL) {
            options.inSampleSize = 1
            options.inScaled = true
            options.inDensity = metadata.density
            options.inTargetDensity = context.resources.displayMetrics.densityDpi
        } else {
            val outWidth = options.outWidth
            // If the bounds pass gives a width or height of 0 or less, no sample size or scale is
            // worked out and the image decodes as it is.
            if (outWidth > 0) {
                val outHeight = options.outHeight
                if (outHeight > 0) {
                    // A 90 or 270 rotation swaps width and height, so the target is compared with
                    // the image as it will be shown.
                    val srcWidth = if (rotationDegrees != 90 && rotationDegrees != 270) outWidth else outHeight
                    val srcHeight = if (rotationDegrees != 90 && rotationDegrees != 270) outHeight else outWidth
                    val scale = requestOptions.scale
                    val dstWidth = if (size == Size.ORIGINAL) srcWidth else size.width.toPx(scale)
                    val dstHeight = if (size == Size.ORIGINAL) srcHeight else size.height.toPx(scale)

                    // Sample sizes are powers of two at or below the ratio. A 4000-pixel width
                    // into 1000 gives 4, and into 1500 gives highestOneBit(2) = 2.
                    val widthSampleSize = Integer.highestOneBit(srcWidth / dstWidth)
                    val heightSampleSize = Integer.highestOneBit(srcHeight / dstHeight)
                    // FILL takes the smaller sample size so both sides stay at or above the
                    // target. FIT takes the larger so the whole image fits inside it. A ratio
                    // under 1 gives 0, which is raised to 1.
                    var sampleSize = when (scale) {
                        Scale.FILL -> min(widthSampleSize, heightSampleSize)
                        Scale.FIT -> max(widthSampleSize, heightSampleSize)
                    }
                    if (sampleSize < 1) {
                        sampleSize = 1
                    }
                    options.inSampleSize = sampleSize

                    // Scale the rest of the way through the bitmap's densities.
                    val sampled = sampleSize.toDouble()
                    // For example, 4000 sampled by 2 leaves 2000, and a 1500 target gives a factor
                    // of 0.75 still to apply.
                    val widthPercent = dstWidth / (srcWidth / sampled)
                    val heightPercent = dstHeight / (srcHeight / sampled)
                    var multiplier = when (scale) {
                        Scale.FILL -> max(widthPercent, heightPercent)
                        Scale.FIT -> min(widthPercent, heightPercent)
                    }
                    // When inexact sizes are allowed, the image is never enlarged beyond its
                    // sampled size.
                    if (requestOptions.allowInexactSize && multiplier > 1.0) {
                        multiplier = 1.0
                    }
                    options.inScaled = multiplier != 1.0
                    if (options.inScaled) {
                        // BitmapFactory scales by inTargetDensity / inDensity. Putting
                        // Int.MAX_VALUE on one side keeps the ratio precise: 0.75 sets the target
                        // to 1610612735 against 2147483647.
                        if (multiplier > 1.0) {
                            options.inDensity = (Int.MAX_VALUE / multiplier).roundToInt()
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            options.inDensity = Int.MAX_VALUE
                            options.inTargetDensity = (Int.MAX_VALUE * multiplier).roundToInt()
                        }
                    }
                } else {
                    options.inSampleSize = 1
                    options.inScaled = false
                }
            } else {
                options.inSampleSize = 1
                options.inScaled = false
            }
        }

        // use closes the buffered source after this last read.
        var bitmap = safeBufferedSource.use {
            BitmapFactory.decodeStream(it.inputStream(), null, options)
        }
        val decodeException = safeSource.exception
        if (decodeException != null) {
            throw decodeException
        }
        // Data that is not a decodable image can give null without any exception, so null is
        // checked separately.
        if (bitmap == null) {
            throw IllegalStateException(
                "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format."
            )
        }
        // Setting the bitmap's density to the screen's means it is not scaled again when drawn.
        bitmap.density = context.resources.displayMetrics.densityDpi

        // Undo the flip and rotation stored in the EXIF data.
        if (isFlipped || rotationDegrees > 0) {
            val matrix = Matrix()
            val centerX = bitmap.width / 2.0f
            val centerY = bitmap.height / 2.0f
            if (isFlipped) {
                // The mirror is applied first and the rotation second, both about the bitmap's
                // centre.
                matrix.postScale(-1.0f, 1.0f, centerX, centerY)
            }
            if (rotationDegrees > 0) {
                matrix.postRotate(rotationDegrees.toFloat(), centerX, centerY)
            }
            val rect = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            // Mapping the bounds shows where the transform moved the image, and the translation
            // brings its top-left corner back to 0,0.
            matrix.mapRect(rect)
            if (rect.left != 0.0f || rect.top != 0.0f) {
                matrix.postTranslate(-rect.left, -rect.top)
            }
            // A 90 or 270 rotation swaps the output's sides, so 400×300 becomes 300×400.
            val transformed = if (rotationDegrees != 90 && rotationDegrees != 270) {
                Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.config ?: Bitmap.Config.ARGB_8888)
            }
            Canvas(transformed).drawBitmap(bitmap, matrix, ExifUtils.PAINT)
            // The source bitmap is recycled once it has been drawn, and only the transformed
            // bitmap is kept.
            bitmap.recycle()
            bitmap = transformed
        }

        val drawable = BitmapDrawable(context.resources, bitmap)
        // The result counts as sampled when it was subsampled or density-scaled in either
        // direction.
        val isSampled = options.inSampleSize > 1 || options.inScaled
        return DecodeResult(drawable, isSampled)
}
