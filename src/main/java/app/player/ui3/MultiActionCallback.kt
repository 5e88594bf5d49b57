/*
 * Bundles four unrelated callbacks behind one type, chosen by kind, with untyped fields that each
 * branch casts to what it needs. Kind 0 builds a PlayerDisposable from a DisposableEffectScope,
 * kind 1 checks a PIN, and kind 2 edits viewers in a list. Any other kind reacts to focus changes
 * on a stream entry. A field of the wrong type for its branch throws ClassCastException.
 */
package app.player.ui3

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.playback.StreamPlayer
import app.player.state.StreamEntry
import com.ixtato.player.data.PinHasher
import com.ixtato.player.data.Viewer

class MultiActionCallback : (Any?) -> Any? {
    private val kind: Int
    private val key: Any?
    private val state: Any?
    private val callback: Any?
    private val valueState: Any?

    constructor(kind: Int, state: MutableState<*>, valueState: MutableState<*>, key: Any?, callback: Any?) {
        this.kind = kind
        this.key = key
        this.callback = callback
        this.state = state
        this.valueState = valueState
    }

    /**
     * Fills the same fields as the first constructor, with the parameters in a different order and
     * without type checks on state or valueState.
     */
    constructor(key: String?, state: Any?, callback: Any?, valueState: Any?, kind: Int) {
        this.kind = kind
        this.key = key
        this.state = state
        this.callback = callback
        this.valueState = valueState
    }

    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                val scope = (p1 as DisposableEffectScope)
                return PlayerDisposable(key as String, scope, state as MutableState<*>, callback as StreamPlayer, valueState as Context)
            }
            1 -> {
                val value = (state as MutableState<String>).value
                // On a match only the callback runs; otherwise only the Boolean in valueState is
                // set to true.
                if (PinHasher.verifyPin(key as String, value)) {
                    (callback as () -> Any?).invoke()
                } else {
                    (valueState as MutableState<Boolean>).value = true
                }
                return Unit
            }
            2 -> {
                val list = (p1 as List<Viewer>)
                // Returns a new list in which every entry whose id equals key is replaced by a
                // copy, and all other entries are kept as they are. A null state, callback or
                // valueState keeps the item's own name, isKids or color. For example, state " x "
                // becomes "x".
                return list.map { item ->
                    if (item.id == key as String) {
                        // a blank new name keeps the current one
                        val name = (state as String?)?.trim()?.ifBlank { item.name } ?: item.name
                        val isKids = callback as Boolean? ?: item.isKids
                        val color = valueState as Long? ?: item.color
                        item.copy(name = name, color = color, isKids = isKids)
                    } else {
                        item
                    }
                }
            }
            else -> {
                val isFocused = (p1 as Boolean)
                val current = key as StreamEntry
                val entryState = state as MutableState<StreamEntry>
                if (isFocused) {
                    val indexState = valueState as MutableIntState
                    // next playable entry after the current index
                    val nextIndex = (callback as List<StreamEntry>).withIndex()
                        .firstOrNull { it.index > indexState.intValue && it.value.isPlayable }
                        ?.index
                    // If the index is 2 and entries 3 and 5 are playable, the index moves to 3.
                    // With no later playable entry, entryState gets a new StreamEntry holding the
                    // current url and false.
                    if (nextIndex != null) {
                        indexState.intValue = nextIndex
                    } else {
                        entryState.value = StreamEntry(current.url, false)
                    }
                } else {
                    // Losing focus puts the current entry back into entryState.
                    entryState.value = current
                }
                return Unit
            }
        }
    }
}
