/*
 * Launches a TitleUpdateJob in the BrowseFragment's scope whenever an integer flow value differs
 * from the one recorded in lastValue[0], then records the new value so that equal readings cause
 * no work. Copies made by create share the same array, so the remembered value outlasts each
 * coroutine instance.
 */
package app.player.ui2;

public final class ValueChangeCollector extends u4.i_2 implements B4.e_2 {
    public final int[] lastValue;
    public final BrowseFragment owner;
    public final L.Y0_2 flow;

    public ValueChangeCollector(int[] lastValue, BrowseFragment owner, L.d0_2 flow, s4.d_2 continuation) {
        super(2, continuation);
        this.lastValue = lastValue;
        this.owner = owner;
        this.flow = flow;
    }

    @Override
    public final s4.d_2 create(Object scope, s4.d_2 completion) {
        int[] lastValue = this.lastValue;
        L.d0_2 flow = (L.d0_2) this.flow;
        return new ValueChangeCollector(lastValue, owner, flow, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ValueChangeCollector collector = (ValueChangeCollector) create((N4.D_2) scope, (s4.d_2) completion);
        o4.x_2 unit = o4.x_2.a;
        // The body runs at once on the fresh copy; its return value is dropped and unit is
        // returned.
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        t4.a_2 suspended = t4.a_2.COROUTINE_SUSPENDED;
        app.support.D_2.X(result);
        L.Y0_2 flow = (L.d0_2) this.flow;
        int current = ((Number) flow.getValue()).intValue();
        int[] lastValueRef = lastValue;
        // For example, with 0 stored and the flow reading 3, it saves 3 and launches one
        // TitleUpdateJob; reading 3 again launches none.
        if (current != lastValueRef[0]) {
            lastValueRef[0] = ((Number) flow.getValue()).intValue();
            BrowseFragment channel = owner;
            N4.F_2.w(channel.scope, null, null, (scope, cont) -> new TitleUpdateJob(channel).run((s4.d_2) cont), 3);
        }
        return o4.x_2.a;
    }
}
