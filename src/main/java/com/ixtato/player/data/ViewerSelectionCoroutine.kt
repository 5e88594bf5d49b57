package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson
import kotlin.jvm.internal.Ref

/**
 * Reconciles the active profile and the enabled profile set after a profile is toggled.
 */
class ViewerSelectionCoroutine(
    private val repository: ProfileRepository,
    private val viewers: List<Profile>,
    private val selected: Boolean,
    private val viewerId: String,
    private val changedRef: Ref.BooleanRef,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(receiver: MutablePreferences) {
        // A missing or unknown stored id falls back to the first viewer, so viewers must not be
        // empty or first() throws.
        val active = receiver[repository.activeKey]
            ?.takeIf { id -> viewers.any { it.id == id } } ?: viewers.first().id
        // Ids of profiles no longer in viewers are dropped from the enabled set before it is
        // rewritten.
        val on = repository.parseProfileSet(receiver[repository.onKey])
            .filter { id -> viewers.any { it.id == id } }.toMutableSet()

        val toggled = viewerId
        val wasActive = toggled == active
        val activeIndex = viewers.indexOfFirst { it.id == active }
        val toggledIndex = viewers.indexOfFirst { it.id == toggled }
        // True when the toggled profile comes before the active one in viewers. Example: [a, b, c]
        // with c active; selecting a makes a active and puts c in the set.
        val activeIsGuest = activeIndex > toggledIndex

        when {
            selected && !wasActive && activeIsGuest -> { // toggled profile becomes active, the previous one joins the set
                receiver.set(repository.activeKey, toggled)
                on.remove(toggled)
                on.add(active)
            }
            selected && wasActive -> Unit // already active, nothing to select
            // A profile after the active one only joins the enabled set.
            selected -> on.add(toggled)
            else -> if (wasActive) { // hand the active slot to the next enabled profile
                val next = viewers.firstOrNull { it.id != toggled && it.id in on }
                if (next != null) { receiver.set(repository.activeKey, next.id); on.remove(next.id) }
                else changedRef.element = false
            } else on.remove(toggled)
        }
        // The set is always rewritten, even when unchanged.
        receiver.set(repository.onKey, netJson.encodeToString(repository.stringSerializer, on.toList()))
    }
}
