/*
 * Immutable guide row holding a media reference, a number, a stream id and its programmes.
 */
package app.epg

import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme

data class EpgRow(
    val ref: MediaRef,
    val num: Int,
    val streamId: Long,
    val programmes: List<Programme>
)
