package app.sports

import com.ixtato.player.data.TeamNames

/** Follows or unfollows the team [search] (a SportsScheduler.teamKey) for the view's profile; true when it is now followed. */
suspend fun SportsView.ScopedFetchCoroutine(search: String): Boolean {
        // The profile key is read at call time.
        return TeamNames.fetchTeams(profileKey, search)
    }
