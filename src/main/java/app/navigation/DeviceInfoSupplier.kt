/*
 * Supplies device details on demand as a no-argument function, with the result chosen by kind.
 */
package app.navigation

import android.content.Context
import android.provider.Settings

internal class DeviceInfoSupplier(
    private val context: Context,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (this.kind) {
            // Kind 0 yields the global device_name setting, or null when reading it fails or it is
            // blank; any other kind yields four resolved strings.
            0 -> runCatching {
                Settings.Global.getString(this.context.contentResolver, "device_name")
            }.getOrNull()?.takeIf { !it.isBlank() }
            else -> listOf(2131559233, 2131559231, 2131559234, 2131559235).map { context.getString(it) }
        }
    }
}
