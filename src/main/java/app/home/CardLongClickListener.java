package app.home;

import android.view.View;

import app.collections.CollectionUtils;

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
        // getOrNull yields null for an index outside the cards list, so a stale index just returns
        // false.
        HomeCard homeCard = (HomeCard) CollectionUtils.getOrNull(this.adapter.row.cards, this.holder.b());
        boolean bl = false;
        if (homeCard != null && !homeCard.hold.isEmpty()) {
            this.hero.selectedItem = homeCard;
            bl = true;
        }
        // True consumes the long click, and only a card with a non-empty hold is selected.
        return bl;
    }
}
