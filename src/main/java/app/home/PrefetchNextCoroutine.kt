/*
 * Fetches details for one hero title and applies them only if that title is still selected. A
 * complete hero with no backdrop is swapped for another when one exists. Otherwise the new details
 * are bound to the view and the following title is fetched ahead of time.
 */
package app.home

import app.core.ProfileHolder
import kotlinx.coroutines.CoroutineScope
import com.ixtato.player.data.HeroDetails
import com.ixtato.player.data.HeroRepository
import com.ixtato.player.data.HeroTitle

internal class PrefetchNextCoroutine(private val repo: ProfileHolder, private val channel: HeroTitle, private val host: HomeHeroView, private val index: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val hero: HeroDetails? = HeroRepository.fetchHero(repo.client, channel)
        // The selection can change while the fetch suspends, and a stale result is thrown away.
        if (host.heroItems.getOrNull(host.heroIndex)?.key != channel.key) {
            return
        }

        // A fully loaded hero without a backdrop is skipped in favour of another one.
        val missingBackdrop = hero != null && hero.complete && hero.backdrop.isNullOrBlank()

        if (missingBackdrop && host.heroItems.size > 1) {
            val fallback = host.nextHeroIndex(index)
            // When nextHeroIndex gives back the same index there is no alternative, so this hero
            // is bound anyway.
            if (fallback != index) {
                host.selectHero(fallback)
                return
            }
        }

        // The image is rebound without animation, and only when the details differ from the
        // current pick.
        if (hero != host.heroPick) {
            host.heroPick = hero
            host.bindHeroImage(animated = false)
        }

        // Wraps around: with 5 items, index 4 prefetches item 0, and a single item matches its own
        // key and stops here.
        val next = host.heroItems.getOrNull((index + 1) % host.heroItems.size)
            ?.takeIf { it.key != channel.key } ?: return

        // The result is discarded and any failure is ignored.
        runCatching { HeroRepository.fetchHero(repo.client, next) }
    }
}
