package app.sports

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.TeamNames
import com.ixtato.player.data.sportsStore
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Collects the store's flow, scoped to the view's profile key, into the view. */
suspend fun SportsView.ScopedLoadCoroutine() {
        // Read once before collecting, so the filter keeps this key for the whole collection.
        val scoped = profileKey
        val store = AppSettings2.context.sportsStore
        store.data.map { TeamNames.splitTeams(it[TeamNames.teamsStore(scoped)]) }.distinctUntilChanged().collect {
            myTeams = it
            reloadItems()
        }
    }
