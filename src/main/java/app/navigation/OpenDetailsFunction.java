package app.navigation;

/**
 * Mode 0 builds a movie route. Every other mode builds a series route.
 */
public final class OpenDetailsFunction implements B4.e_2 {
    public final int mode;
    public final N2.G navigator;

    public OpenDetailsFunction(N2.G navigator, int mode) {
        this.mode = mode;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int mode = this.mode;
        // p1 must be a non-null Long, because unboxing a null id throws.
        Long id = (Long) p1;
        switch (mode) {
            case 0: {
                long movieId = id;
                String src = (String) p2;
                // A null source adds no query. For example, id 42 with src "home" gives
                // "movie/42?src=home", and with null it gives "movie/42".
                String query = src != null ? "?src=".concat(src) : "";
                String route = "movie/" + movieId + query;
                N2.G.m(this.navigator, route, null, 6);
                return o4.x_2.a;
            }
            default: {
                long seriesId = id;
                String src = (String) p2;
                String query = src != null ? "?src=".concat(src) : "";
                String route = "series/" + seriesId + query;
                N2.G.m(this.navigator, route, null, 6);
                return o4.x_2.a;
            }
        }
    }
}
