/*
 * Suspension frame for PlayerSettings.loadSettings. It holds a label, one saved slot and the
 * resumed value, and invokeSuspend re-enters loadSettings with a null argument and itself.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
    final PlayerSettings owner;

    int label;

    Object saved;
    Object result;

    public SyncContinuation(PlayerSettings PlayerSettings, Continuation continuation) {
        super(continuation);
        this.owner = PlayerSettings;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags the resume so that loadSettings follows the stored label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadSettings(null, this);
    }
}
