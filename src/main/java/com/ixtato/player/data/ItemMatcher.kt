/*
 * Predicate against a reference profile: kind 0 matches profiles with isM3u set and equal sources,
 * and any other kind matches equal username and id.
 */
package com.ixtato.player.data

class ItemMatcher(
    val reference: Profile,
    val kind: Int
) : (Profile) -> Boolean {
    override fun invoke(item: Profile): Boolean {
        return when (this.kind) {
            0 -> item.isM3u && item.sources == this.reference.sources
            else -> item.username == this.reference.username && item.id == this.reference.id
        }
    }
}
