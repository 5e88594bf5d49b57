/*
 * Resume state for LanguageTrackResolver.resolveVariantGroups, with ten Object fields and one
 * boolean beside result and label. invokeSuspend saves the outcome, sets label's sign bit and
 * calls resolveVariantGroups again, passing this continuation last.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationBa extends ContinuationImpl {
    final LanguageTrackResolver this$0;
    boolean Z$0;
    Object result;
    int label;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    Object L$6;
    Object L$7;
    Object L$8;
    Object L$9;

    public FlowContinuationBa(LanguageTrackResolver languageTrackResolver, Continuation continuation) {
        super(continuation);
        this.this$0 = languageTrackResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveVariantGroups(null, null, false, this);
    }
}
