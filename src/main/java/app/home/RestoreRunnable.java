/*
 * A posted task that restores focus in one of two views, and the constructor used decides which.
 * The HomeHeroView form calls focusItem with the index, the row, the Spot's card left and 25. The
 * SportsView form calls focusTag with the stored string, the index and the row lowered by one.
 */
package app.home;

import android.widget.LinearLayout;

import app.sports.SportsView;
import com.ixtato.player.data.Spot;

public final class RestoreRunnable implements Runnable {
    public final int index;
    public final int row;
    public final int kind;
    public final LinearLayout target;
    public final Object payload;

    /**
     * Sets kind 0, which run handles in its default branch.
     */
    public RestoreRunnable(HomeHeroView homeHeroView, int n, int n2, Spot spot) {
        this.kind = 0;
        this.target = homeHeroView;
        this.index = n;
        this.row = n2;
        this.payload = spot;
    }

    public RestoreRunnable(SportsView sportsView, int n, String string, int n2) {
        this.kind = 1;
        this.target = sportsView;
        this.index = n;
        this.payload = string;
        this.row = n2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ((HomeHeroView)this.target).focusItem(this.index, this.row, ((Spot)this.payload).getCardLeft(), 25);
                return;
            }
            // Kind 1 leaves the switch and reaches the SportsView call below.
            case 1: 
        }
        ((SportsView)this.target).focusTag((String)this.payload, this.index, this.row - 1);
    }
}
