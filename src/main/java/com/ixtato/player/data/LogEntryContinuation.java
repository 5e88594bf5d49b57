package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the state of a suspended uploadPendingCrashLog call on the crash log uploader.
 */
public final class LogEntryContinuation extends ContinuationImpl {
    int label;
    final CrashLogUploader log;
    Object logType;
    Object L$2;
    Object L$3;

    public LogEntryContinuation(CrashLogUploader crashLogUploader, Continuation continuation) {
        super(continuation);
        this.log = crashLogUploader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        // The sign bit marks a resumption; uploadPendingCrashLog resumes from this object.
        this.label |= Integer.MIN_VALUE;
        return this.log.uploadPendingCrashLog(null, this);
    }
}
