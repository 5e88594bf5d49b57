/*
 * Suspension frame for HeroRepository.fetchSeriesSelection. It holds a label, five saved slots and
 * the resumed value, and invokeSuspend re-enters fetchSeriesSelection with four null arguments and
 * this frame.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MergeContinuation extends ContinuationImpl {
    final HeroRepository owner;

    int label;

    /**
     * invokeSuspend never touches these slots; they are left for fetchSeriesSelection to fill and
     * read while it runs.
     */
    Object saved1;
    Object saved2;
    Object saved3;
    Object saved4;
    Object saved5;
    Object result;

    public MergeContinuation(HeroRepository HeroRepository, Continuation continuation) {
        super(continuation);
        this.owner = HeroRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchSeriesSelection(null, null, null, null, this);
    }
}
