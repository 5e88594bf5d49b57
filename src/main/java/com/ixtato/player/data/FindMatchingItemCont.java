/*
 * Keeps the paused state of EpisodeResolver.followRedirect: a saved local in tempA, the resumed
 * value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FindMatchingItemCont extends ContinuationImpl {
   Object tempA;
    Object result;
    int label;
    final EpisodeResolver owner;

    public FindMatchingItemCont(EpisodeResolver owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

     @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the five null arguments carry no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.followRedirect(null, null, null, null, null, this);
    }
}
