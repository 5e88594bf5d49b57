/*
 * Resume state for LanguageTrackResolver.resolveSeriesMatch, holding six Object fields and two int
 * fields beside label and result. invokeSuspend saves the outcome, sets label's sign bit and
 * re-enters resolveSeriesMatch with null and zero arguments and this continuation last.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationAa extends ContinuationImpl {
    final LanguageTrackResolver this$0;
    int label;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    int I$0;
    int I$1;
    Object result;

    public FlowContinuationAa(LanguageTrackResolver languageTrackResolver, Continuation continuation) {
        super(continuation);
        this.this$0 = languageTrackResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveSeriesMatch(null, null, 0, 0, null, null, null, this);
    }
}
