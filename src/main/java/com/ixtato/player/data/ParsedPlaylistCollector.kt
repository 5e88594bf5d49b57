package com.ixtato.player.data

class ParsedPlaylistCollector(
    private val delegate: Q4.j_2,
    private val keys: RecentSearchRepository,
) : Q4.j_2 {
    // Splits the stored value into a list before passing it on
    override suspend fun f(value: Any?) {
        val mac = RecentSearchRepository.parser
        // raw stays null when nothing is stored and goes to splitRecords unchanged.
        val raw = (value as s1.b_2).c(RecentSearchRepository.getRecentStore(keys)) as String?
        delegate.f(mac.splitRecords(raw))
    }
}
