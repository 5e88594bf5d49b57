package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Carries UpdateInstaller.downloadAndInstall across suspensions; result receives each resumed
 * value and L$1 to L$5 keep its locals between steps.
 */
public final class ProfileContinuation extends ContinuationImpl {
    int label;
    final UpdateInstaller this_downloadAndInstall;
    Object result;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;

    public ProfileContinuation(UpdateInstaller updateInstaller, Continuation continuation) {
        super(continuation);
        this.this_downloadAndInstall = updateInstaller;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // downloadAndInstall continues from the marked label with this object, rather than
        // beginning a new run.
        return this.this_downloadAndInstall.downloadAndInstall(null, null, this);
    }
}
