package app.home;

import androidx.recyclerview.widget.RecyclerView;

public final class DelayedScroll implements Runnable {
    public final int kind;
    public final HomeHeroView hero;
    public final int value;

    public DelayedScroll(HomeHeroView homeHeroView, int n, int n2) {
        this.kind = n2;
        this.hero = homeHeroView;
        this.value = n;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                this.hero.focusHero(this.value);
                return;
            }
            // Kind 0 falls through: it scrolls the row list to 0, then posts kind 1 with value
            // lowered by one to focus the hero.
            case 0: 
        }
        int n = this.value - 1;
        HomeHeroView homeHeroView = this.hero;
        RecyclerView recyclerView = homeHeroView.rowList;
        recyclerView.scrollToPosition(0);
        recyclerView.post(new DelayedScroll(homeHeroView, n, 1));
    }
}
