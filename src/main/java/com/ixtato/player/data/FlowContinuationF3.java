/*
 * Resume state for the static HeroRepository.buildHeroDetails, which takes the owning repository
 * first; one Object field, result and label. invokeSuspend stores the outcome, sets label's sign
 * bit and calls buildHeroDetails with this continuation.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationF3 extends ContinuationImpl {
    final HeroRepository this$0;
    Object L$0;
    Object result;
    int label;

    public FlowContinuationF3(HeroRepository heroRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = heroRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return HeroRepository.buildHeroDetails(this.this$0, null, null, this);
    }
}
