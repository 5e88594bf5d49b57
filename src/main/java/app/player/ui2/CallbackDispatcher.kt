/*
 * Routes a two-argument untyped callback to `target` by `kind`. Kind 0 passes a string list and an
 * index to a function held in a State. Kind 1 writes two strings as a pair into a MutableState.
 * Any other kind calls the GuideView's listener with the media reference and the view's channels.
 */
package app.player.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.player.ui3.GuideView
import com.ixtato.player.data.MediaRef

class CallbackDispatcher(val kind: Int, val target: Any) :
    (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = p1 as List<String>
                val idx = p2 as Int
                when {
                    // An empty list is skipped because coerceIn(0, -1) would throw; otherwise
                    // index 5 on three items is clamped to 2.
                    list.isNotEmpty() -> {
                        @Suppress("UNCHECKED_CAST")
                        val composed = target as State<(List<String>, Int) -> Unit>
                        composed.value(list, idx.coerceIn(0, list.size - 1))
                    }
                }
            }
            1 -> {
                val key = p1 as String
                val value = p2 as String
                @Suppress("UNCHECKED_CAST")
                (target as MutableState<Pair<String, String?>?>).value = key to value
            }
            else -> {
                // The cast checks the type only, so a non-Int first argument throws even though
                // its value is unused.
                p1 as Int
                val k = p2 as MediaRef
                val gv = target as GuideView
                gv.listener(k, gv.channels)
            }
        }
    }
}
