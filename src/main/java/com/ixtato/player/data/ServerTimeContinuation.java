package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state of AppSettings2.forgetPlaylist; logType receives the resumed value while L$2
 * and L$4 keep its locals.
 */
public final class ServerTimeContinuation extends ContinuationImpl {
    int label;
    final AppSettings2 hasUnlockedAppIcon;
    
    Object logType;
    Object L$2;
    Object L$4;

    public ServerTimeContinuation(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.hasUnlockedAppIcon = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // forgetPlaylist reads the marked label and continues instead of starting again.
        return this.hasUnlockedAppIcon.forgetPlaylist(null, null, this);
    }
}
