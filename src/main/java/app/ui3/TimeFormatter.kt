/*
 * Formats epoch milliseconds as a clock time, following the 12/24-hour setting. A shared formatter
 * is rebuilt under the object's lock when that setting changes. Formatting stays inside the lock
 * because SimpleDateFormat is not thread-safe.
 */
package app.ui3

import com.ixtato.player.data.AppSettings2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object TimeFormatter {
    private var formatter: SimpleDateFormat =
        SimpleDateFormat(
            if (AppSettings2.clock24h) "HH:mm" else "h:mm a",
            Locale.getDefault(),
        )

    /**
     * This starts null, so the first call always rebuilds the formatter, picking up the locale at
     * that moment.
     */
    private var cached24Hour: Boolean? = null

    fun formatTime(l: Long): String {
        val current =
            synchronized(this) {
                // Rebuild the formatter only when the 12/24-hour preference flips.
                val is24h = AppSettings2.clock24h
                if (cached24Hour != is24h) {
                    formatter = SimpleDateFormat(
                        if (is24h) "HH:mm" else "h:mm a",
                        Locale.getDefault(),
                    )
                    cached24Hour = is24h
                }
                formatter.format(Date(l))
            }
        return current
    }
}
