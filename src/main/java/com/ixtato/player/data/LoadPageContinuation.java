/*
 * Continuation for XtreamCatalogRepository.loadPage, which keeps only result and label. When
 * resumed, invokeSuspend stores the outcome and calls loadPage again with this object so it
 * continues from label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadPageContinuation extends ContinuationImpl {
  Object result;
  int label;
  final XtreamCatalogRepository this$0;

  public LoadPageContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation completion) {
    super(completion);
    this.this$0 = xtreamCatalogRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.loadPage(0L, this);
  }
}
