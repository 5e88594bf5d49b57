package com.ixtato.player.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.HashMap

/** Keeps one tag per owner and publishes the set of current tags. */
object OwnerTagRegistry {

    /**
     * Guarded by its own monitor. Owners are matched by equals/hashCode.
     */
    private val tagsByOwner = HashMap<Any, String>()

    private val stateFlow = MutableStateFlow<Set<String>>(emptySet())

    val flow: StateFlow<Set<String>> = stateFlow


    fun updateTag(tag: String?, owner: Any) {
        // Blank values and local files clear the owner's tag; a value with no
        // resolvable login is recorded as the wildcard.
        val normalized = tag?.takeIf { it.isNotBlank() }?.let { raw ->
            if (!StreamUrlUtils.isLocalSource(raw)) StreamUrlUtils.buildCredentialKey(raw) ?: WILDCARD else null
        }
        val snapshot = synchronized(tagsByOwner) {
            // An unchanged tag returns here, so the flow and listener are not notified.
            if (tagsByOwner[owner] == normalized) return
            if (normalized == null) tagsByOwner.remove(owner) else tagsByOwner[owner] = normalized
            // A copy is taken under the lock. Owners sharing a tag add it to the set only once.
            tagsByOwner.values.toSet()
        }
        stateFlow.value = snapshot
        // Called outside the lock with the same set the flow just received.
        listener?.invoke(snapshot)
    }

    @Volatile
    private var listener: ((Set<String>) -> Unit)? = null
    const val WILDCARD: String = "*"
    fun setListener(f: ((Set<String>) -> Unit)?) { listener = f }
}
