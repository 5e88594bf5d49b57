/*
 * Continuation for XtreamCatalogRepository.fetchVodCategories, which keeps no saved locals beyond
 * result and label. On resume, invokeSuspend stores the outcome and re-enters fetchVodCategories
 * with this object.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchVodCategoriesContinuation extends ContinuationImpl {
  Object result;
  int label;
  final XtreamCatalogRepository this$0;

  public FetchVodCategoriesContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation completion) {
    super(completion);
    this.this$0 = xtreamCatalogRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.fetchVodCategories(this);
  }
}
