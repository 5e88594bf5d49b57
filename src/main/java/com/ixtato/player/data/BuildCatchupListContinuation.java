/*
 * Continuation for XtreamCatalogRepository.buildCatchupList. On resume, invokeSuspend records the
 * outcome and calls buildCatchupList again with this object, so the method continues from label
 * with the single saved slot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BuildCatchupListContinuation extends ContinuationImpl {
  Object first;
  Object result;
  int label;
  final XtreamCatalogRepository this$0;

  public BuildCatchupListContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation completion) {
    super(completion);
    this.this$0 = xtreamCatalogRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.buildCatchupList(0, this);
  }
}
