/*
 * Suspension frame for PlayerSettings.readPrefs. It keeps a label, two saved slots and the
 * incoming result, and resumes by calling readPrefs with a null argument and this frame.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    final PlayerSettings owner;

    int label;

    Object saved1;
    Object saved2;
    Object result;

    public LoadContinuation(PlayerSettings PlayerSettings, Continuation continuation) {
        super(continuation);
        this.owner = PlayerSettings;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets readPrefs tell that this frame is being resumed and pick up at its
        // label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.readPrefs(null, this);
    }
}
