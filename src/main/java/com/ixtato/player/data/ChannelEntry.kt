/*
 * Immutable stream entry whose equality comes from all seven fields.
 */
package com.ixtato.player.data

data class ChannelEntry(
    val streamId: Long,
    val name: String,
    val url: String,
    val logo: String?,
    val group: String,
    val tvgId: String,
    val isVod: Boolean,
) {
    /**
     * Labels the output Entry, not ChannelEntry.
     */
    override fun toString(): String =
        "Entry(streamId=$streamId, name=$name, url=$url, logo=$logo, group=$group, tvgId=$tvgId, isVod=$isVod)"
}
