/*
 * Holds one side of an event, with score and record kept as text.
 */
package com.ixtato.player.core.net

data class SportTeam(
    val name: String,
    val short: String,
    val crest: String?,
    val record: String,
    val score: String,
)
