/*
 * Keeps the paused state of ViewerRepository.editViewer, with the resumed value in result and the
 * resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelContinuation extends ContinuationImpl {
    Object result;
    int label;
    final ViewerRepository owner;

    public ChannelContinuation(ViewerRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption before re-entering editViewer; the null
        // arguments carry no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.editViewer(null, null, null, null, this);
    }
}
