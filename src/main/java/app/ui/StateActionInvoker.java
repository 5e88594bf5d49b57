/*
 * When invoked, calls SeriesEncoderBase.MovieGrid with the stored repository, two texts, flag,
 * action and callback, plus the first argument cast to L.r_2. It always returns o4.x_2.a.
 */
package app.ui;

import app.ui.content.SeriesEncoderBase;
import com.ixtato.player.data.XtreamCatalogRepository;

public final class StateActionInvoker implements B4.e_2 {
    public final XtreamCatalogRepository repository;
    public final String firstText;
    public final String secondText;
    public final boolean flag;
    public final B4.e_2 action;
    public final B4.c_2 callback;
    public final int changed;

    public StateActionInvoker(XtreamCatalogRepository xtreamCatalogRepository, String str, String str2, boolean z, B4.e_2 action, B4.c_2 callback, int i) {
        this.repository = xtreamCatalogRepository;
        this.firstText = str;
        this.secondText = str2;
        this.flag = z;
        this.action = action;
        this.callback = callback;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        L.r_2 composer = (L.r_2) obj;
        ((Integer) obj2).intValue();
        // Sets bit 0 of changed before passing it to L.d_2.e0; for example, 4 becomes 5.
        int iE0 = L.d_2.e0(this.changed | 1);
        SeriesEncoderBase.MovieGrid(this.repository, this.firstText, this.secondText, this.flag, this.action, this.callback, composer, iE0);
        return o4.x_2.a;
    }
}
