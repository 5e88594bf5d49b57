/*
 * Acts as a function on an x.i_2 receiver and makes one call to its a method. That call receives
 * the action count, a B.U_2 built from the items, an ItemKeyProvider over the same list, and a
 * T.a_2 wrapping the per-item lambda.
 */
package app.ui3

import F.ItemKeyProvider
import L.d0_2
import app.epg.RowDescriber
import c0.p_2

internal class ActionListContent(
    private val items: List<Action>,
    private val startIndex: Int,
    private val seed: Long,
    private val enabled: Boolean,
    private val onClick: (Any?) -> Unit,
    private val onLongClick: (Any?) -> Unit,
    private val spacing: Int,
    private val style: p_2,
    private val leading: (Any?) -> Unit,
    private val theme: d0_2,
) : (x.i_2) -> Unit {
    override fun invoke(lazy: x.i_2) {
        val type = RowDescriber(1)
        // The size is read once here, so the count passed matches the list at this call.
        val size = items.size
        lazy.a(
            size,
            B.U_2(type, 24, items),
            ItemKeyProvider(items, 12),
            T.a_2(
                -1091073711,
                ActionItemLambda(
                    items,
                    startIndex,
                    seed,
                    enabled,
                    onClick,
                    onLongClick,
                    spacing,
                    style,
                    leading,
                    theme,
                ),
                true,
            ),
        )
    }
}
