/*
 * Fetches the current hero picks and replaces the view's hero list only when the sequence of keys
 * differs, restoring the selection saved for the profile.
 */
package app.home

import app.core.ProfileHolder
import kotlinx.coroutines.CoroutineScope
import com.ixtato.player.data.HeroRepository

internal class RefreshChannelsCoroutine(private val owner: HomeHeroView, private val holder: ProfileHolder) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A failed fetch leaves any current hero items untouched.
        val picks = runCatching { HeroRepository.fetchPicks(holder.client) }.getOrElse { return }

        val currentIds = picks.map { it.key }
        val existingIds = owner.heroItems.map { it.key }
        // Keys are compared in order, so the same picks in a new order still count as a change.
        if (currentIds == existingIds) {
            return
        }

        owner.setHeroItems(picks, HeroRepository.restoreSelection(holder.client.profile.id, picks))
    }
}
