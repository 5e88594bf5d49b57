/*
 * Suspension frame for ParsedPlaylistCollector.emit. When resumed, it stores the result, marks
 * itself as resuming and calls emit again with a null value and itself.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ObserveContinuation extends ContinuationImpl {
    final ParsedPlaylistCollector owner;

    int label;
    Object result;

    Object saved;

    public ObserveContinuation(ParsedPlaylistCollector ParsedPlaylistCollector, Continuation continuation) {
        super(continuation);
        this.owner = ParsedPlaylistCollector;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets emit recognise this existing frame and continue from its label,
        // reading the saved slot instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
