/*
 * Resume state for PlaylistCatalogDao.insertFilteredStreams, with four Object fields and one int
 * field beside result and label. invokeSuspend records the outcome, sets label's sign bit and
 * calls insertFilteredStreams again with this continuation as its third argument.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationE5 extends ContinuationImpl {
    final PlaylistCatalogDao this$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    int I$0;
    Object result;
    int label;

    public FlowContinuationE5(PlaylistCatalogDao playlistCatalogDao, Continuation continuation) {
        super(continuation);
        this.this$0 = playlistCatalogDao;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.insertFilteredStreams(null, null, this);
    }
}
