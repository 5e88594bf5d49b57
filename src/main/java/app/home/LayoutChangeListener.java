/*
 * Resume state for PlayerUtils.loadLiveCategories. On resumption it stores the result, sets the
 * sign bit of label and calls loadLiveCategories again with this object as the continuation; state
 * is a Serializable slot.
 */
package app.home;

import app.util.PlayerUtils;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LayoutChangeListener extends ContinuationImpl {
    public Serializable state;
    public Object result;
    public int label;

    public LayoutChangeListener(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return PlayerUtils.loadLiveCategories(null, this);
    }
}
