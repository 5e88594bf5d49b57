/*
 * Comparator that orders sources by their status string. The match is case-sensitive, so "Online"
 * or any other value ranks with the unknown states.
 */
package app.playback

import com.ixtato.player.core.net.StreamSource

class StreamStatusComparator : Comparator<StreamSource> {
    override fun compare(source: StreamSource, source2: StreamSource): Int {
        val order = order(source)
        return compareValues(order, order(source2))
    }

    // Online sources first, unknown states next, offline sources last.
    private fun order(source: StreamSource): Int {
        val status = source.status
        return if (status == "online") {
            0
        } else {
            if (status == "offline") 2 else 1
        }
    }
}
