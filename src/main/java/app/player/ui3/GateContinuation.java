/*
 * Continuation record for the suspending GuideView.loadCategoryChannels. It holds the resume
 * result, a label and a spilled GuideView, and on resume it calls that method again with itself.
 */
package app.player.ui3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GateContinuation extends ContinuationImpl {
    public GuideView L$0;
    public Object result;
    public int label;
    public final GuideView self_;

    public GateContinuation(GuideView guideView, Continuation continuation) {
        super(continuation);
        this.self_ = guideView;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells loadCategoryChannels that it is being resumed with
        // this object rather than called fresh.
        this.label |= Integer.MIN_VALUE;
        return this.self_.loadCategoryChannels(null, this);
    }
}
