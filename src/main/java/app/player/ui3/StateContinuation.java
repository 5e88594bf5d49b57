/*
 * Continuation record for the suspending GuideView.reloadContent. It keeps the resume result, a
 * label and three spilled references. On resume it sets the sign bit of label to mark the call as
 * a resume, then calls reloadContent again with the same GuideView and itself.
 */
package app.player.ui3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    public GuideView L$0;
    public Object L$1;
    public GuideView L$2;
    public Object result;
    public int label;
    public final GuideView self_;

    public StateContinuation(GuideView guideView, Continuation continuation) {
        super(continuation);
        this.self_ = guideView;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return GuideView.reloadContent(this.self_, this);
    }
}
