package app.player.ui2

import android.content.DialogInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.jvm.internal.Ref

/**
 * Dialog dismiss listener. Kind 0 cancels the [CoroutineScope] in [target] and runs
 * [onDismissed]; any other kind runs it only while the [Ref.BooleanRef] in [target] is unset.
 */
class DismissCallback(
    private val target: Any,
    private val onDismissed: () -> Unit,
    private val kind: Int,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        // target must match kind: a CoroutineScope for 0, a Ref.BooleanRef otherwise; any other
        // type throws ClassCastException.
        when (kind) {
            0 -> {
                (target as CoroutineScope).cancel()
                onDismissed()
            }
            else -> if (!(target as Ref.BooleanRef).element) onDismissed()
        }
    }
}
