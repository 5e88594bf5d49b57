package app.navigation

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ApiClient2
import com.ixtato.player.data.StreamItem

/** Finds the client of an item's source, falling back to [fallback]; every variant resolves the same way. */
class SourceClientResolver(val fallback: ApiClient2, val variant: Int) : (StreamItem) -> ApiClient2 {
    /**
     * Items whose source has no registered client use the fallback.
     */
    override fun invoke(item: StreamItem): ApiClient2 = AppSettings2.clientFor(item.source) ?: fallback
}
