/*
 * Continuation for F.D_2.b that holds the receiver in flow and saved locals in flowHolder and
 * stateHolder. On resume it stores the result, sets bit 31 of stateBits and calls flow.b(null,
 * this).
 */
package app.player.ui2;

public final class StateMachineContinuation extends u4.c_2 {
    public final F.D_2 flow;
    public F.D_2 flowHolder;
    public BrowseFragment stateHolder;
    public Object result;
    public int stateBits;

    public StateMachineContinuation(F.D_2 flow, s4.d_2 continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return flow.b(null, this);
    }
}
