package app.player.ui2

import com.ixtato.player.core.net.Category
import com.ixtato.player.data.Programme
import com.ixtato.player.data.StreamItem

/**
 * The last rendered state of a live or catch-up screen ([BrowseFragment]), so a screen built again (after the
 * player, or another tab) shows it at once while it reloads. [key] is "account|mode"; [generation] is the
 * profile generation it was taken at.
 */
object BrowseStateCache {
    var key: String? = null
    var groups: List<Category> = emptyList()
    var selected: String = "__all__"
    var channels: List<StreamItem> = emptyList()
    var epg: Map<Long, List<Programme>> = emptyMap()
    var generation = 0
    var valid = false
}
