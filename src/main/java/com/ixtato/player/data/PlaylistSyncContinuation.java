package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable state of EpisodeResolver.fetchVgByItemId; result receives the value of the awaited
 * step and the other Object fields keep its locals.
 */
public final class PlaylistSyncContinuation extends ContinuationImpl {
    int label;
    Object logType;
    Object videoIds;
    Object L$3;
    Object L$1;
    final EpisodeResolver aiSearch;
    Object L$4;
    Object result;

    public PlaylistSyncContinuation(EpisodeResolver episodeResolver, Continuation continuation) {
        super(continuation);
        this.aiSearch = episodeResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells fetchVgByItemId that this object is a resumption of its own.
        this.label |= Integer.MIN_VALUE;
        return this.aiSearch.fetchVgByItemId(null, null, null, this);
    }
}
