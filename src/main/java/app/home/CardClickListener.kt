package app.home

import android.view.View
import com.ixtato.player.data.HomeRowCache

/**
 * A click on a home card: the focused spot is kept for the home screen's return, then the card's
 * own action runs (play, open the title, ...).
 */
class CardClickListener(
    private val adapter: CardRowAdapter,
    private val holder: PosterViewHolder,
    private val host: HomeHeroView,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val card = adapter.row.cards.getOrNull(holder.bindingAdapterPosition) ?: return
        host.currentFocus()?.let { HomeRowCache.putPending(HomeRowCache.buildCacheKey(host.channelSource.accountKey), it) }
        card.activate()
    }
}
