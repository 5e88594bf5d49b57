/*
 * Holds one search result: its source, category, optional guide entry, and the flags the PIN check
 * reads.
 */
package app.guide

import com.ixtato.player.data.GuideHit

data class SearchHit(
    val id: Long,
    val name: String,
    val image: String?,
    val type: String,
    val src: String?,
    val category: String,
    val guide: GuideHit? = null,
    val isAdult: Boolean = false,
    val catId: String? = null,
)
