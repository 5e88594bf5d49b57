package app.home

/**
 * The rows callback HomeHeroView hands to its HomeRows: kind 3 receives the rows of a layout
 * load (scheduleLayout), kind 4 those of each refresh that syncRows follows. Both reach the view
 * through setRows, which defers them while the user is pressing keys.
 */
class ApiResponse(private val owner: HomeHeroView, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(rows: Any?) {
        owner.setRows(rows as List<HomeRowUi>)
    }
}
