/*
 * Tests a MediaRef against a filter chosen at construction: first selects ItemFilters.isSeries
 * over isMovie, and second is passed through to whichever check runs. The item must be a MediaRef
 * or the cast throws.
 */
package app.player.ui2;

import com.ixtato.player.data.ItemFilters;
import com.ixtato.player.data.MediaRef;

public final class FlagPredicate implements B4.c_2 {
    public final boolean first;
    public final boolean second;

    public FlagPredicate(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object item) {
        MediaRef mediaRef = (MediaRef) item;
        boolean first = this.first;
        boolean second = this.second;
        if (first) {
            ItemFilters.INSTANCE.getClass();
            return ItemFilters.isSeries(mediaRef, second);
        }
        ItemFilters.INSTANCE.getClass();
        return ItemFilters.isMovie(mediaRef, second);
    }
}
