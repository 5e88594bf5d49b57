/*
 * Builds a coroutine block that runs the device-link loop, passing the device-name supplier (kind
 * 0).
 */
package app.navigation

import android.content.Context
import com.ixtato.player.licence.DeviceLink
import kotlinx.coroutines.CoroutineScope

internal fun startDeviceLink(context: Context): suspend CoroutineScope.() -> Unit = {
    DeviceLink.loop("tv", DeviceInfoSupplier(context, 0))
}
