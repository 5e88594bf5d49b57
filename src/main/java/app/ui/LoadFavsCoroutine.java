package app.ui;

import java.util.Set;

/**
 * Copies the current set held in state into panel's favourites. invokeSuspend never returns the
 * suspended marker.
 */
public final class LoadFavsCoroutine extends u4.i_2 implements B4.e_2 {
    public final CategoryPanel panel;
    public final L.Y0_2 state;

    public LoadFavsCoroutine(CategoryPanel categoryPanel, L.d0_2 state, s4.d_2 continuation) {
        super(2, continuation);
        this.panel = categoryPanel;
        this.state = state;
    }

    @Override
    public final s4.d_2 create(Object obj, s4.d_2 continuation) {
        // state is declared as L.Y0_2 but must really be an L.d0_2, since this cast requires it.
        L.d0_2 state = (L.d0_2) this.state;
        return new LoadFavsCoroutine(this.panel, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadFavsCoroutine coroutine = (LoadFavsCoroutine) create((N4.D_2) obj, (s4.d_2) obj2);
        o4.x_2 unit = o4.x_2.a;
        // The result of invokeSuspend is discarded, and invoke always returns o4.x_2.a.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        t4.a_2 suspended = t4.a_2.COROUTINE_SUSPENDED;
        app.support.D_2.X(obj);
        Set set = (Set) this.state.getValue();
        this.panel.setFavs(set);
        return o4.x_2.a;
    }
}
