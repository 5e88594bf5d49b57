/*
 * Continuation for XtreamCatalogRepository.loadVodStreams. When resumed, invokeSuspend puts the
 * outcome in result and calls loadVodStreams again with this object, which continues from label
 * with the two saved object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadVodStreamsContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object result;
  int label;
  final XtreamCatalogRepository this$0;

  public LoadVodStreamsContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation completion) {
    super(completion);
    this.this$0 = xtreamCatalogRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.loadVodStreams(null, this);
  }
}
