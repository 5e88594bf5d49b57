/*
 * Handles a long press on a poster in a card row. It looks up the card at the holder's current
 * adapter position and, when that card's hold is not empty, makes it the hero's selected item.
 */
package app.home;

import android.view.View;

import kotlin.collections.CollectionsKt;

public final class CardLongClickListener implements View.OnLongClickListener {
    public final CardRowAdapter adapter;
    public final PosterViewHolder holder;
    public final HomeHeroView hero;

    public CardLongClickListener(CardRowAdapter cardRowAdapter, PosterViewHolder posterViewHolder, HomeHeroView homeHeroView) {
        this.adapter = cardRowAdapter;
        this.holder = posterViewHolder;
        this.hero = homeHeroView;
    }

    @Override
    public final boolean onLongClick(View view) {
        // getOrNull yields null for an out-of-range position such as RecyclerView's NO_POSITION
        // (-1) on an unbound holder, so such a press selects nothing.
        HomeCard homeCard = (HomeCard) CollectionsKt.getOrNull(this.adapter.getRow().getCards(), this.holder.getBindingAdapterPosition());
        boolean bl = false;
        if (homeCard != null && !homeCard.getHold().isEmpty()) {
            this.hero.selectedItem = homeCard;
            bl = true;
        }
        // True consumes the press only when a card was selected; false leaves the long click
        // unhandled.
        return bl;
    }
}
