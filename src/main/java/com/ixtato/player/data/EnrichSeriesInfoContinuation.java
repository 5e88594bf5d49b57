/*
 * Continuation for XtreamCatalogRepository.enrichSeriesInfo. When resumed, invokeSuspend keeps the
 * outcome in result and re-enters enrichSeriesInfo with this object, which resumes from label
 * using the saved first slot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EnrichSeriesInfoContinuation extends ContinuationImpl {
  Object first;
  Object result;
  int label;
  final XtreamCatalogRepository this$0;

  public EnrichSeriesInfoContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation completion) {
    super(completion);
    this.this$0 = xtreamCatalogRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.enrichSeriesInfo(0L, null, this);
  }
}
