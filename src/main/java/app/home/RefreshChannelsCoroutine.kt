package app.home

import app.core.ProfileHolder
import kotlinx.coroutines.CoroutineScope
import com.ixtato.player.data.HeroRepository

internal class RefreshChannelsCoroutine(private val owner: HomeHeroView, private val holder: ProfileHolder) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A failed fetch yields an empty list, which replaces any current hero items.
        val picks = runCatching { HeroRepository.fetchPicks(holder.client) }.getOrDefault(emptyList())

        val currentIds = picks.map { it.key }
        val existingIds = owner.heroItems.map { it.key }
        // Same keys in the same order leave the items and selection untouched.
        if (currentIds == existingIds) {
            return
        }

        owner.setHeroItems(picks, HeroRepository.restoreSelection(holder.client.profile.id, picks))
    }
}
