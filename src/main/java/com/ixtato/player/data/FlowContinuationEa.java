/*
 * Resume state for LanguageTrackResolver.findVodVariants: two Object fields, result and label.
 * invokeSuspend keeps the outcome, sets label's sign bit and calls findVodVariants again with
 * zero, null and this continuation.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationEa extends ContinuationImpl {
    final LanguageTrackResolver this$0;
    Object L$0;
    Object L$1;
    Object result;
    int label;

    public FlowContinuationEa(LanguageTrackResolver languageTrackResolver, Continuation continuation) {
        super(continuation);
        this.this$0 = languageTrackResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.findVodVariants(0L, null, this);
    }
}
