/*
 * Wraps an upstream Flow so that each collection passes values through a new
 * ParsedPlaylistCollector, built from the downstream collector and the repository. collect starts
 * the upstream collection once; it returns the suspension marker while upstream is suspended, and
 * Unit once upstream finishes.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import java.util.List;

public final class RecentSearchFlow implements Flow<List<String>> {
    final Flow upstream;
    final RecentSearchRepository repository;

    public RecentSearchFlow(Flow upstream, RecentSearchRepository repository) {
        this.upstream = upstream;
        this.repository = repository;
    }

    @Override
    public final Object collect(final FlowCollector collector, Continuation continuation) {
        // A new adapter is built for each collect call, so separate collections share only the
        // repository, not adapter state.
        ParsedPlaylistCollector deprecatedLiteralValidator = new ParsedPlaylistCollector(collector, repository);
        Object result = upstream.collect(deprecatedLiteralValidator, continuation);
        // Passing COROUTINE_SUSPENDED up unchanged lets the caller suspend too; any other
        // completion value is replaced by Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
