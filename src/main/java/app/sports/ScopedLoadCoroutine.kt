package app.sports

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.FilteredFetchFlow
import com.ixtato.player.data.getSportsStore2
import D.ActionRunnable
import r.F0_2

/** Collects the store's flow, scoped to the view's profile key, into the view. */
suspend fun SportsView.ScopedLoadCoroutine() {
        // Read once before collecting, so the filter keeps this key for the whole collection.
        val scoped = profileKey
        val store = (getSportsStore2(AppSettings2.current()) as F0_2).a as o1.i_2
        FilteredFetchFlow(store.e(), scoped).b(ActionRunnable(9, this))
    }
