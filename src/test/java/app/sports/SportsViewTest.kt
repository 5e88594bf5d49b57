package app.sports

import com.ixtato.player.data.MatchStatus
import com.ixtato.player.data.Profile
import com.ixtato.player.data.ScheduleFilter
import com.ixtato.player.data.XtreamCatalogRepository
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.panel.PanelData
import stubs.panel.PanelServer

/** The sports screen's rows from the panel's `api/sports`: the tab's sections, the sport filter and its leagues. */
@RunWith(RobolectricTestRunner::class)
class SportsViewTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun eventsOfTheTabInSectionsAndTheLeaguesOfThePickedSport() = runBlocking {
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond()
        val now = System.currentTimeMillis() / 1000
        File(tmp.root, "users.json").writeText("""[{"username":"u","password":"p"}]""")
        File(tmp.root, "sports.json").writeText(
            """{"sports":[{"key":"soccer","label":"Football"},{"key":"tennis","label":"Tennis"}],
            "leagues":[{"key":"eng","label":"Premier League","sport":"soccer"}],
            "events":[
             {"id":"a","stream_id":7,"kind":"match","sport":"soccer","league":"eng","status":"live","start":${now - 600},"home":{"name":"Reds"},"away":{"name":"Blues"}},
             {"id":"b","stream_id":8,"kind":"single","sport":"tennis","title":"Semi","status":"post","start":${today + 60}},
             {"id":"c","stream_id":8,"kind":"single","sport":"tennis","title":"Final","status":"pre","start":${today + 86400 + 3600}}]}""",
        )
        val panel = PanelServer(PanelData(tmp.root)).start()
        try {
            val client = XtreamCatalogRepository(Profile(label = "Panel", host = panel.baseUrl, username = "u", password = "p"))
            val view = SportsView(RuntimeEnvironment.getApplication(), client, -16776961, {}, {})
            view.SportsLoadCoroutine(force = true)
            assertEquals(listOf("tabs", "chips", "LIVE", "a", "ENDED", "b"), view.items.map(::label))

            view.sportFilter = "soccer"
            view.reloadItems()
            assertEquals(listOf("tabs", "chips", "leagues", "LIVE", "a"), view.items.map(::label))
            assertEquals(listOf("eng"), view.leagues.map { it.key })

            view.sportFilter = null
            view.setTab(ScheduleFilter.TOMORROW)
            assertEquals(listOf("tabs", "chips", MatchStatus.DAY.name, "c"), view.items.map(::label))
        } finally {
            panel.stop()
        }
    }

    private fun label(item: PanelItem): String = when (item) {
        PanelSection.Tabs -> "tabs"
        PanelSection.Chips -> "chips"
        LeagueSection.Leagues -> "leagues"
        is GroupItem -> item.group.section.name
        is SportEventItem -> item.event.id
        is TextItem -> item.text
    }
}
