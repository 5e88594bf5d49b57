/*
 * Resume frame for HeroRepository.fetchItemDetails. It keeps only a label and the incoming result,
 * and each resume re-enters fetchItemDetails with this frame.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearContinuation extends ContinuationImpl {
    final HeroRepository owner;

    int label;
    Object result;

    public ClearContinuation(HeroRepository HeroRepository, Continuation continuation) {
        super(continuation);
        this.owner = HeroRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume; fetchItemDetails gets null arguments here and relies on
        // this frame for its progress.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchItemDetails(null, null, this);
    }
}
