/*
 * Wraps an upstream Flow so that each collection passes values through a new WebListFilter, built
 * from the downstream collector, the LibraryRepository and the tag string. collect returns the
 * suspension marker while upstream is suspended, and Unit once upstream completes.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformingFlow implements Flow<List<MediaRef>> {
    final Flow upstream;
    final LibraryRepository converter;
    /**
     * Passed unchanged to every WebListFilter this flow creates.
     */
    final String tag;

    public TransformingFlow(Flow upstream, LibraryRepository converter, String tag) {
        this.upstream = upstream;
        this.converter = converter;
        this.tag = tag;
    }

    @Override
    public final Object collect(final FlowCollector collector, Continuation continuation) {
        WebListFilter awsXmlEntityDecoder = new WebListFilter(collector, converter, tag);
        Object result = upstream.collect(awsXmlEntityDecoder, continuation);
        // COROUTINE_SUSPENDED is returned as is so the caller can suspend too; any other
        // completion value becomes Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
