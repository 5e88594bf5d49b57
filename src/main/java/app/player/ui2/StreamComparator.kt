package app.player.ui2

import app.ui3.QualityParser
import com.ixtato.player.core.net.StreamSource
import com.ixtato.player.data.MediaRef
import java.util.Locale

/**
 * Mode 0 orders channels by their cleaned title, ignoring case; any other mode puts
 * primary stream sources first.
 */
class StreamComparator(
    private val sortMode: Int,
) : Comparator<Any> {
    /**
     * Each mode casts both arguments to its own type. In the other mode the arguments are swapped,
     * so primary sources (true) sort before non-primary ones (false).
     */
    override fun compare(
        a: Any,
        b: Any,
    ): Int = when (sortMode) {
        // Lowercasing with Locale.ROOT makes the order ignore case and not depend on the device
        // locale.
        0 -> compareValues(
            QualityParser
                .parseQuality(
                    (a as MediaRef).title,
                ).clean.lowercase(Locale.ROOT),
            QualityParser
                .parseQuality(
                    (b as MediaRef).title,
                ).clean.lowercase(Locale.ROOT),
        )

        else -> compareValues((b as StreamSource).isPrimary, (a as StreamSource).isPrimary)
    }
}
