/*
 * Pins a SurfaceHolder's buffer to the display's full pixel size as soon as the surface is
 * created. Size changes and destruction are ignored.
 */
package app.navigation

import android.util.DisplayMetrics
import android.view.SurfaceHolder

class FixedSizeCallback(private val displayMetrics: DisplayMetrics) : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit
    override fun surfaceCreated(holder: SurfaceHolder) {
        holder.setFixedSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
}
