package com.ixtato.player.data

/** EPG matches grouped by when the programme airs relative to now. */
data class GuideResults(
    val onNow: List<GuideHit> = emptyList(),
    val later: List<GuideHit> = emptyList(),
    val tomorrow: List<GuideHit> = emptyList(),
) {
    /**
     * True only when all three groups are empty; a single hit in any group makes it non-empty.
     */
    val isEmpty get() = onNow.isEmpty() && later.isEmpty() && tomorrow.isEmpty()
}
