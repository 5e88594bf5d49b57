/*
 * Keeps the paused state of ProfileDao.findActiveProfile: saved locals in tempA and tempB, the
 * resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadPagingContinuation extends ContinuationImpl {
   Object tempA;
   Object tempB;
    Object result;
    int label;
    final ProfileDao repository;

    public LoadPagingContinuation(ProfileDao repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

     @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption, then re-enters findActiveProfile with
        // this object as its only argument.
        this.label |= Integer.MIN_VALUE;
        return this.repository.findActiveProfile(this);
    }
}
