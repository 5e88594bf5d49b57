package app.guide

/**
 * What the search panel keeps between visits, for one profile: the query, the six result rows (the
 * positions of SearchPanel's rows) and the focused row and item. A panel built for another
 * profile starts over.
 */
object GuideCache {
    var id: String? = null
    var query: String = ""
    var lists: List<List<SearchHit>> = List(6) { emptyList() }
    var index: Int = -1
    var offset: Int = 0
}
