package app.home

import app.core.ProfileHolder
import app.navigation.PendingItems
import com.ixtato.player.data.HeroRepository
import com.ixtato.player.data.HeroTitle
import kotlinx.coroutines.CoroutineScope

/**
 * The hero's play button: a film plays at once, a series from the episode its progress points at
 * (HeroRepository.fetchSeriesSelection picks the list and the index).
 */
class PlayHeroTask(private val holder: ProfileHolder, private val hero: HeroTitle) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val (rows, index) = HeroRepository.fetchSeriesSelection(holder.client, holder.client.profile.id, hero, "series") ?: return
        // Episodes are typed "series", as the series route and the continue rows build them; the list is the
        // player's queue, so a series goes on to the next episode.
        PendingItems.items = rows
        PendingItems.count = index
        rows.getOrNull(index)?.let(holder.onPlay)
    }
}
