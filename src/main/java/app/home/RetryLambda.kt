/*
 * Asks the profile holder to refresh with the given hero title and details, catching any exception
 * so that a failure does not reach the caller.
 */
package app.home

import app.profile.ProfileHolder
import com.ixtato.player.data.HeroDetails
import com.ixtato.player.data.HeroTitle
import kotlinx.coroutines.CoroutineScope

class RetryLambda(
    private val holder: ProfileHolder,
    private val title: HeroTitle,
    private val details: HeroDetails,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { holder.refresh(title, details) }
    }
}
