package app.sports

import com.ixtato.player.data.TeamNames

/** Runs the repository fetch for the view's profile key. */
suspend fun SportsView.ScopedFetchCoroutine(search: String?) {
        // The profile key is read at call time; search may be null.
        TeamNames.fetchTeams(profileKey, search)
    }
