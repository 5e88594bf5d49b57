/*
 * Converts the request's drawable to a bitmap, applies each transformation in list order, and
 * returns a new request wrapping the result. A bitmap drawable is reused unless its config is
 * unsupported; any other drawable is rendered using the options' config, scale mode, size and
 * flag.
 */
package app.imaging

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.config.BitmapConfigs
import app.ui4.AppUiUtils
import app.ui3.ImageEffect
import app.processing.ProcessingContext
import app.processing.ProcessingOptions
import app.tracking.ProcessingTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class BitmapProcessor(
   private val bitmapPool: BitmapPool,
   private val request: ImageRequest,
   private val params: ProcessingOptions,
   private val transformations: List<ImageEffect>,
   private val tracker: ProcessingTracker,
   private val environment: ProcessingContext
) {
   suspend fun process(scope: CoroutineScope): ImageRequest {
      val config = this.params
      val drawable = this.request.drawable
      var bitmap: Bitmap
      if (drawable is BitmapDrawable) {
         bitmap = drawable.bitmap
         // A null config is checked as ARGB_8888, so such a bitmap is kept only if ARGB_8888 is in
         // the supported set.
         if ((bitmap.config ?: Bitmap.Config.ARGB_8888) !in BitmapConfigs.supportedConfigs) {
            bitmap = AppUiUtils.drawableToBitmap(
               drawable,
               config.config,
               config.scaleMode,
               config.size,
               config.flag
            )
         }
      } else {
         bitmap = AppUiUtils.drawableToBitmap(
            drawable,
            config.config,
            config.scaleMode,
            config.size,
            config.flag
         )
      }

      val iterator = this.transformations.iterator()

      while (iterator.hasNext()) {
         // The pass itself is the app's logo transformation (moved to app.ui3.ImageEffect).
         bitmap = iterator.next().transform(bitmap, config.size)

         // ensureActive throws CancellationException once the scope is cancelled, so a cancelled
         // job stops between passes instead of finishing the chain.
         scope.ensureActive()
      }

      val resources = this.environment.context.resources
      val resultDrawable = BitmapDrawable(resources, bitmap)
      // Only the drawable changes; the cacheable flag, cache key and tag carry over from the
      // incoming request.
      return ImageRequest(resultDrawable, this.request.cacheable, this.request.cacheKey, this.request.tag)
   }
}
