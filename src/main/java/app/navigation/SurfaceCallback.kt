package app.navigation

import android.util.DisplayMetrics
import android.view.SurfaceHolder

/** Keeps a video surface at the display's size whenever it is created or changed. */
class SurfaceCallback(private val metrics: DisplayMetrics) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        holder.setFixedSize(metrics.widthPixels, metrics.heightPixels)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (width != metrics.widthPixels || height != metrics.heightPixels) holder.setFixedSize(metrics.widthPixels, metrics.heightPixels)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
