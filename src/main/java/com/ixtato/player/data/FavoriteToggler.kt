package com.ixtato.player.data

import kotlin.jvm.internal.Ref

internal class FavoriteToggler(
    private val storageKey: String,
    private val added: Ref.BooleanRef,
    private val item: String
) {
    fun toggle(editor: s1.b_2) {
        val teams = TeamNames.splitTeams(editor.c(TeamNames.teamsStore(storageKey))).toMutableSet()
        // add returns false when item is already there, so a second call removes it. added ends up
        // true only when item was added.
        added.element = teams.add(item)
        if (!added.element) teams -= item
        // An empty set takes the other branch rather than being stored as an empty string.
        if (teams.isEmpty()) {
            editor.d(TeamNames.teamsStore(storageKey))
        } else {
            editor.f(TeamNames.teamsStore(storageKey), teams.joinToString("\u001F"))
        }
    }
}
