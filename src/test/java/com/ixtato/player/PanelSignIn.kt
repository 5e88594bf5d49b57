package com.ixtato.player

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CatalogSync
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.runBlocking
import stubs.panel.PanelServer

/** Signs in as a user does: the panel's account saved as the one profile, its catalogue synced and made active. */
fun PanelServer.signIn(username: String = "ann", password: String = "pw"): XtreamCatalogRepository {
    val profile = Profile(label = "Panel", host = baseUrl, username = username, password = password)
    val repo = XtreamCatalogRepository(profile)
    runBlocking {
        AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id))
        CatalogSync.syncCatalog(repo, force = false, quiet = true)
    }
    AppSettings2.setRepository(repo)
    return repo
}
