/*
 * Navigates to a movie route for mode 0, or to a series route for any other mode, appending the
 * optional source as a query string.
 */
package app.navigation;

import androidx.navigation.NavController;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class OpenDetailsFunction implements Function2<Long, String, Unit> {
    public final int mode;
    public final NavController navigator;

    public OpenDetailsFunction(NavController navigator, int mode) {
        this.mode = mode;
        this.navigator = navigator;
    }

    @Override
    public final Unit invoke(Long p1, String p2) {
        int mode = this.mode;
        Long id = p1;
        switch (mode) {
            case 0: {
                // Unboxing a null id throws NullPointerException.
                long movieId = id;
                String src = p2;
                String query = src != null ? "?src=".concat(src) : "";
                // For id 42 and src "search" this gives "movie/42?src=search". A null src gives
                // "movie/42", and an empty one gives "movie/42?src=".
                String route = "movie/" + movieId + query;
                this.navigator.navigate(route);
                return Unit.INSTANCE;
            }
            default: {
                long seriesId = id;
                String src = p2;
                String query = src != null ? "?src=".concat(src) : "";
                String route = "series/" + seriesId + query;
                this.navigator.navigate(route);
                return Unit.INSTANCE;
            }
        }
    }
}
