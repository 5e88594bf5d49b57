package app.sports

/**
 * One row of the sports panel's list. [id] is the stable id the adapter reports; the fixed rows
 * (tabs, sport chips, leagues) keep the same id across reloads so their holders stay bound.
 */
sealed class PanelItem(val id: Long)

/** The fixed rows at the top of the panel: the tab bar and the sport chips. */
sealed class PanelSection(id: Long) : PanelItem(id) {
    object Tabs : PanelSection(1L)
    object Chips : PanelSection(2L)
}

/** The league emblems row, shown when a sport is picked and it has leagues. */
sealed class LeagueSection(id: Long) : PanelItem(id) {
    object Leagues : LeagueSection(3L)
}

/** A line of text in place of the events (loading, nothing to show). */
class TextItem(val text: String) : PanelItem(5_000_000L)
