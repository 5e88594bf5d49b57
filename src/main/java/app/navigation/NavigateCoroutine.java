/*
 * Runs navigator.n() once as a two-argument callable. invoke makes a new instance through create,
 * which ignores its value argument and keeps only the navigator, and then runs invokeSuspend.
 */
package app.navigation;

public final class NavigateCoroutine extends u4.i_2 implements B4.e_2 {
    public final N2.G navigator;

    public NavigateCoroutine(N2.G navigator, s4.d_2 completion) {
        super(2, completion);
        this.navigator = navigator;
    }

    @Override
    public final s4.d_2 create(Object value, s4.d_2 completion) {
        return new NavigateCoroutine(this.navigator, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((NavigateCoroutine) create((N4.D_2) scope, (s4.d_2) completion)).invokeSuspend(o4.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        t4.a_2 suspended = t4.a_2.COROUTINE_SUSPENDED;
        app.support.D_2.X(value);
        // No try surrounds this call, so anything n() throws propagates to the caller.
        this.navigator.n();
        return o4.x_2.a;
    }
}
