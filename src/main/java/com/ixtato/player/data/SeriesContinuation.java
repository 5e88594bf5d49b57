/*
 * Keeps the paused state of AppStateSync.applyState: object locals in the temp fields, two long
 * locals in tempLongA and tempLongT, the resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SeriesContinuation extends ContinuationImpl {
    Object tempA;
    Object tempB;
    Object tempD;
    Object tempE;
    Object tempF;
    Object tempH;
   Object tempN;
   Object tempQ;
   Object tempS;
    long tempLongA;
   Object result;
    long tempLongT;
    int label;
    final AppStateSync owner;

    public SeriesContinuation(AppStateSync owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption, then re-enters applyState; the null and
        // zero arguments carry no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.applyState(null, null, 0L, 0L, this);
    }
}
