/*
 * Suspension frame for GroupRepository.getGroupsTimestamp. It holds a label, the result and two
 * saved slots, and resumes by calling getGroupsTimestamp with a null argument and this frame.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class QueryContinuation extends ContinuationImpl {
    final GroupRepository owner;

    int label;
    Object result;

    Object saved1;
    Object saved2;

    public QueryContinuation(GroupRepository GroupRepository, Continuation continuation) {
        super(continuation);
        this.owner = GroupRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells getGroupsTimestamp that this is its own frame being resumed, with the
        // saved slots already filled.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getGroupsTimestamp(null, this);
    }
}
