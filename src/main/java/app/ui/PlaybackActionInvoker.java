/*
 * When invoked, calls SeriesEncoderBase.MoviesTab for mode 0, or SeriesTab for any other mode.
 * Both calls get the stored repository, action and callback, plus the first argument cast to
 * L.r_2. It always returns o4.x_2.a.
 */
package app.ui;

import app.ui.content.SeriesEncoderBase;
import com.ixtato.player.data.XtreamCatalogRepository;

public final class PlaybackActionInvoker implements B4.e_2 {
    public final int mode;
    public final XtreamCatalogRepository repository;
    public final B4.e_2 action;
    public final B4.c_2 callback;
    public final int changed;

    public PlaybackActionInvoker(XtreamCatalogRepository xtreamCatalogRepository, B4.e_2 action, B4.c_2 callback, int i, int i2) {
        this.mode = i2;
        this.repository = xtreamCatalogRepository;
        this.action = action;
        this.callback = callback;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        L.r_2 composer = (L.r_2) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // Passes L.d_2.e0 of changed with its lowest bit set; for example, changed 6
                // becomes 7 before e0 is applied.
                SeriesEncoderBase.MoviesTab(this.repository, this.action, this.callback, composer, L.d_2.e0(this.changed | 1));
                return o4.x_2.a;
            default:
                SeriesEncoderBase.SeriesTab(this.repository, this.action, this.callback, composer, L.d_2.e0(this.changed | 1));
                return o4.x_2.a;
        }
    }
}
