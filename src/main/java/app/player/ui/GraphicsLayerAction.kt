/*
 * Scales a graphics layer uniformly from a Compose float state read on each call; the untyped
 * argument must be a GraphicsLayerScope.
 */
package app.player.ui

import androidx.compose.runtime.State

class GraphicsLayerAction(
    val scaleState: State<Float>,
    val kind: Int,
) : (Any?) -> Unit {
    // Every kind applies the same uniform scale.
    override fun invoke(p: Any?) {
        val layer = p as androidx.compose.ui.graphics.GraphicsLayerScope
        layer.scaleX = scaleState.value
        layer.scaleY = scaleState.value
    }
}
