/*
 * Swaps a row view's background when its focus changes: a focused row gets a rounded solid fill in
 * focusColor.
 */
package app.player.ui2

import android.graphics.drawable.GradientDrawable
import com.ixtato.player.data.MediaRef
import kotlin.jvm.internal.Ref

/** Focus changes the row background, except on the selected row. */
class FocusBackgroundListener(
    private val item: MediaRef,
    private val selectedRef: Ref.ObjectRef<Any?>,
    private val focusColor: Int,
    private val cornerScale: Float,
) : android.view.View.OnFocusChangeListener {
    override fun onFocusChange(v: android.view.View, hasFocus: Boolean) {
        // Reads the ref's current element on every event, so a selection changed elsewhere applies
        // without rebuilding the listener.
        if (item.key == selectedRef.element) return
        val density = cornerScale
        v.background = if (hasFocus) {
            GradientDrawable().apply {
                // The radius is 12 scaled by cornerScale and truncated to whole pixels; a scale of
                // 2.625 gives 31.5, which becomes 31.0.
                cornerRadius = (12 * density).toInt().toFloat()
                setColor(focusColor)
            }
        } else {
            android.support.v4.media.session.b_2.h(density)
        }
    }
}
