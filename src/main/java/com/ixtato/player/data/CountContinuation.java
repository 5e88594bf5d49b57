/*
 * Keeps the paused state of HomeDataRepository.replaceHome, with the resumed value in result and
 * the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

    public final class CountContinuation extends ContinuationImpl {
    Object result;
    int label;
    final HomeDataRepository owner;

    public CountContinuation(HomeDataRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

     @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption before re-entering replaceHome; the null
        // arguments carry no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.replaceHome(null, null, this);
    }
}
