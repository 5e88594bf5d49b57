package com.ixtato.player.data;

import android.content.Context;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;

/**
 * Keeps recent search entries in a context-bound data store and exposes them as a flow.
 */
public final class RecentSearchRepository {
    // Unit separator between stored search entries
    private static final String SEPARATOR = "\u001f";

    public static final SeparatedListParser parser = new SeparatedListParser();


    private final Flow recentSearches;
    private final Context context;

    private final s1.d_2 recentStore;
    public static final int SEARCH_KEEP_COUNT = 8;
    public static final int SEARCH_MAX_COUNT = 10;
    public RecentSearchRepository(Context context) {
        this.context = context;
        this.recentStore = n5.l_2.c0("recent");
        Flow data = ((o1.i_2) ((r.F0_2) SearchStoreKt.getSearchStore2(context)).a).e();
        // The flow is built once per instance, so every getRecentSearches call returns the same
        // flow object.
        this.recentSearches = new RecentSearchFlow(data, this);

    }

    public final Object addSearch(String str, Continuation continuation) {
        // Passes the suspension marker through when the store update suspends. Otherwise it
        // returns Unit after the update finishes.
        return o0.c_2.D(SearchStoreKt.getSearchStore2(this.context), new RecentSearchUpdater(this, str, null), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : Unit.INSTANCE;
    }

    public final Object clearSearches(Continuation continuation) {
        // Clearing uses the same store-update path as addSearch and follows the same suspension
        // rule.
        return o0.c_2.D(SearchStoreKt.getSearchStore2(this.context), new EmitSourceCollector(this, null), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : Unit.INSTANCE;
    }

    public final Flow getRecentSearches() {
        return this.recentSearches;
    }

    /**
     * Static accessor that lets outside code reach the private recentStore.
     */
    public static final s1.d_2 getRecentStore(RecentSearchRepository repository) {
        return repository.recentStore;
    }
}
