/*
 * Holds the suspended state of TeamNames.verify: currentSessionId receives the value the awaited
 * step resumed with, and invokeSuspend hands control back to verify.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AccountContinuation extends ContinuationImpl {
    Object nowMs;
    Object currentSessionId;
    int label;
    final TeamNames _token;

    public AccountContinuation(TeamNames teamNames, Continuation continuation) {
        super(continuation);
        this._token = teamNames;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.currentSessionId = obj;
        // Setting the sign bit tells verify that this object is its own resumption.
        this.label |= Integer.MIN_VALUE;
        return this._token.verify(null, null, this);
    }
}
