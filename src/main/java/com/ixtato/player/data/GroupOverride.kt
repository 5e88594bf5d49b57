package com.ixtato.player.data

import kotlinx.serialization.Serializable

/**
 * Local edit of one category group: its members are hidden, renamed, the custom order,
 * which of its channels are hidden, and which channels and categories are restricted.
 */
@Serializable
data class GroupOverride(
    val hidden: Set<String> = emptySet(),
    val renames: Map<String, String> = emptyMap(),
    val order: List<String> = emptyList(),
    val hiddenChannels: Set<String> = emptySet(),    // channels hidden in this group
    val restrictedChannels: Set<String> = emptySet(), // channels restricted in this group
    val restrictedCats: Set<String> = emptySet(),     // categories restricted in this group
) {
    /** True when [item] is one of the hidden members. */
    fun isHidden(item: MediaRef): Boolean = item.key in hidden

    /** [item] under the name it was renamed to, if any. */
    fun applyTo(item: MediaRef): MediaRef = renames[item.key]?.let { item.copy(title = it) } ?: item
}
