package app.sports

import com.ixtato.player.data.SportsRepository

/**
 * Fetches the sports data, then the repository's map for its events, and
 * rebuilds the list. On a failed fetch the loading flag stays set only while
 * there is no data yet.
 */
suspend fun SportsView.SportsLoadCoroutine(force: Boolean) {
        val fresh = SportsRepository.fetch(client, force)
        if (fresh == null) {
            loading = data == null
            reloadItems()
            return
        }
        loading = false
        // The event map is stored before data, so the reload below sees both from the same fetch.
        eventMap = SportsRepository.collectChannels(client, fresh.events)
        data = fresh
        reloadItems()
    }
