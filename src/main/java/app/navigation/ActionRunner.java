/*
 * Runs one c0.p_2 action as a two-argument callable. invoke makes a fresh runner through create,
 * which shares the action and records the scope, and then calls invokeSuspend. invokeSuspend calls
 * the action's b() once and returns o4.x_2.a whether or not it threw.
 */
package app.navigation;

public final class ActionRunner extends u4.i_2 implements B4.e_2 {
    public Object scope;
    public final c0.p_2 action;

    public ActionRunner(c0.p_2 action, s4.d_2 completion) {
        super(2, completion);
        this.action = action;
    }

    @Override
    public final s4.d_2 create(Object scope, s4.d_2 completion) {
        ActionRunner runner = new ActionRunner(this.action, completion);
        runner.scope = scope;
        return runner;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The casts throw ClassCastException if scope is not an N4.D_2 or completion is not an
        // s4.d_2.
        return ((ActionRunner) create((N4.D_2) scope, (s4.d_2) completion)).invokeSuspend(o4.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        t4.a_2 suspended = t4.a_2.COROUTINE_SUSPENDED;
        app.support.D_2.X(value);
        N4.D_2 coroutineScope = (N4.D_2) this.scope;
        c0.p_2 action = this.action;
        // Failures are captured and ignored
        try {
            action.b();
        } catch (Throwable e) {
            app.support.D_2.y(e);
        }

        return o4.x_2.a;
    }
}
