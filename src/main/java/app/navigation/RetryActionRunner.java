/*
 * Runs a stored c0.p_2 action once per invocation. invoke creates a copy bound to the given scope
 * and completion. invokeSuspend calls b() on the action, hands any Throwable to D_2.y and always
 * returns o4.x_2.a.
 */
package app.navigation;

public final class RetryActionRunner extends u4.i_2 implements B4.e_2 {
    public Object scope;
    public final c0.p_2 action;

    public RetryActionRunner(c0.p_2 action, s4.d_2 completion) {
        super(2, completion);
        this.action = action;
    }

    @Override
    public final s4.d_2 create(Object scope, s4.d_2 completion) {
        RetryActionRunner runner = new RetryActionRunner(this.action, completion);
        runner.scope = scope;
        return runner;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The o4.x_2.a passed here is the value that invokeSuspend first hands to D_2.X.
        return ((RetryActionRunner) create((N4.D_2) scope, (s4.d_2) completion)).invokeSuspend(o4.x_2.a);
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
