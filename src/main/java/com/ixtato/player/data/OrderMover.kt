package com.ixtato.player.data

/**
 * Moves [item] by [offset] within the group's order (or [allowed] when the group has none),
 * keeping only entries contained in [allowed].
 */
class OrderMover(
    private val offset: Int,
    private val item: String,
    private val allowed: List<String>,
) : (GroupOverride) -> GroupOverride {
    override fun invoke(group: GroupOverride): GroupOverride {
        // An empty saved order falls back to allowed; otherwise entries not in allowed are
        // dropped.
        val current = (group.order.takeIf { it.isNotEmpty() }?.filter { it in allowed } ?: allowed).toMutableList()
        val currentIndex = current.indexOf(item)
        // If item is absent, the group is returned unchanged.
        return if (currentIndex >= 0) {
            // The target is clamped, e.g. index 1 with offset -5 moves to 0.
            val newIndex = (currentIndex + offset).coerceIn(0, current.size - 1)
            current.removeAt(currentIndex); current.add(newIndex, item)
            group.copy(order = current)
        } else group
    }
}
