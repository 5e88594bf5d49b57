/*
 * Keeps the paused state of ProfileDao.addChannelToProfile: three saved locals in the temp fields,
 * the resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation2 extends ContinuationImpl {
    Object tempA;
    Object tempB;
    Object tempD;
    Object result;
    int label;
    final ProfileDao repository;

    public SyncContinuation2(ProfileDao repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

        @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the null arguments carry no data.
        this.label |= Integer.MIN_VALUE;
        return this.repository.addChannelToProfile(null, null, this);
    }
}
