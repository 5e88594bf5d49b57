/*
 * Suspension frame for PopularListBuilder.buildPopularList. It holds a label, the result, five
 * saved object slots and one saved boolean, and resumes by calling buildPopularList with null,
 * false, null and this frame.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SubmitContinuation extends ContinuationImpl {
    final PopularListBuilder owner;

    int label;
    Object result;

    Object saved1;
    Object saved2;
    Object saved3;
    Object saved4;
    Object saved5;
    /**
     * The saved boolean is kept apart from the object slots, so it has a place to persist across
     * suspension without boxing.
     */
    boolean savedFlag;

    public SubmitContinuation(PopularListBuilder PopularListBuilder, Continuation continuation) {
        super(continuation);
        this.owner = PopularListBuilder;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.buildPopularList(null, false, null, this);
    }
}
