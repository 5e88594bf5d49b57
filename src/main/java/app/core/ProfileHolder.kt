package app.core

import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository

/**
 * What the home screen's hero needs of the active catalogue: [client] fetches the picks and their
 * details, [onPlay] starts a title, [onSeries] and [onMovie] open its page (id, source).
 */
class ProfileHolder(
    @JvmField val client: XtreamCatalogRepository,
    @JvmField val onPlay: (MediaRef) -> Unit,
    @JvmField val onSeries: (Long, String?) -> Unit,
    @JvmField val onMovie: (Long, String?) -> Unit,
)
