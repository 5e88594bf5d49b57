/*
 * Continuation for AppStateSync.syncViewerState. On resume, invokeSuspend stores the outcome and
 * calls syncViewerState again with this object, so it continues from label using the seven saved
 * object slots and millis.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncViewerStateContinuation extends ContinuationImpl {
  int label;
  Object first;
  Object second;
  Object third;
  Object fourth;
  Object fifth;
  Object sixth;
  Object seventh;
  long millis;
  Object result;
  final AppStateSync this$0;

  public SyncViewerStateContinuation(AppStateSync appStateSync, Continuation completion) {
    super(completion);
    this.this$0 = appStateSync;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.syncViewerState(null, null, 0L, null, null, this);
  }
}
