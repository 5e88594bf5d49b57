/*
 * Holds the paused state of the static HomeDataRepository.loadSection: label records the resume
 * point, result takes the resumed value, and stateA keeps one value across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProviderCContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    final HomeDataRepository this$0;

    public ProviderCContinuation(HomeDataRepository homeDataRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = homeDataRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The repository is passed explicitly because loadSection is static.
        return HomeDataRepository.loadSection(this.this$0, null, this);
    }
}
