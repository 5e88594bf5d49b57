package app.home

import app.core.ProfileHolder
import com.ixtato.player.data.HeroRepository

internal class RefreshChannelsCoroutine(private val owner: HomeHeroView, private val holder: ProfileHolder) {

    suspend fun run() {
        // A failed fetch yields an empty list, which replaces any current hero items.
        val picks = runCatching { HeroRepository.fetchPicks(holder.client) }.getOrDefault(emptyList())

        val currentIds = picks.map { it.key }
        val existingIds = owner.heroItems.map { it.key }
        // Same keys in the same order leave the items and selection untouched.
        if (currentIds == existingIds) {
            return
        }

        owner.setHeroItems(picks, HeroRepository.restoreSelection(holder.client.profile.key, picks))
    }
}
