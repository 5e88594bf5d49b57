package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds AppSettings2.reportStatus between suspensions: networkAvailable receives the resumed
 * value, and the Object, int and boolean fields keep its locals.
 */
public final class PlaybackStateContinuation extends ContinuationImpl {
    Object networkAvailable;
    int label;
    int I$0;
    Object currentProfile;
    Object L$2;
    Object L$3;
    Object switchFailures;
    Object L$5;
    final AppSettings2 canRunSnapshots;
    Object L$7;
    Object L$8;
    boolean essential;
    boolean stopTs;
    boolean anon2;

    public PlaybackStateContinuation(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.canRunSnapshots = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.networkAvailable = obj;
        this.label |= Integer.MIN_VALUE;
        // reportStatus is re-entered with this object and continues from the marked label instead
        // of starting a new report.
        return this.canRunSnapshots.reportStatus(null, false, false, this);
    }
}
