/*
 * Keeps the paused state of StoredListFlow.emit: a saved local in temp, the resumed value in
 * result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveContinuation extends ContinuationImpl {
   Object temp;
    Object result;
    int label;
    final StoredListFlow store;

    public SaveContinuation(StoredListFlow store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

     @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption before re-entering emit with a null
        // value.
        this.label |= Integer.MIN_VALUE;
        return this.store.emit(null, this);
    }
}
