/*
 * Removes every viewer with one id from a stored list, rewrites the list as JSON, and clears that
 * list's active selection if it named the removed viewer.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson

class RemoveFromListCoroutine(private val repository: ViewerRepository, private val listKey: String, private val itemId: String) {
    suspend operator fun invoke(value: MutablePreferences) {
        val current = repository.loadViewers(value, listKey)
        val remaining = current.filter { it.id != itemId }
        value[repository.viewersKeyFor(listKey)] = netJson.encodeToString(repository.serializer, remaining)
        // If we just removed the active viewer, clear the selection.
        val activeKey = repository.activeViewerKeyFor(listKey)
        // A list-specific selection takes precedence; the shared active key is checked only when
        // this list has none.
        val active = value[activeKey] as String? ?: value[repository.activeViewerKey] as String?
        if (active == itemId) {
            value[repository.activeViewerKeyFor(listKey)] = ""
        }
    }
}
