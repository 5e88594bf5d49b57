package app.player.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.jvm.internal.Ref

/** Cancels the coroutine scope AND invokes the outer action on dismissal. */
class ActionOnDismissListener(
    private val scope: CoroutineScope,
    private val callback: (Any?) -> Unit,
    private val valueHolder: Ref.ObjectRef<Any?>,
) : android.content.DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: android.content.DialogInterface) {
        scope.cancel()
        // The holder is read at dismiss time, so the callback gets the last stored value, possibly
        // null.
        callback.invoke(valueHolder.element)
    }
}
