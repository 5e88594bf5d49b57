package app.rx

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job

suspend fun <T, R> CoroutineScope.runCancellingPrevious(
    block: (CoroutineScope) -> T,
    holder: AtomicReference<Session<T>?>,
    operation: suspend (T) -> R
): R {
    // Binding the session to this caller's job lets a later call cancel it; block runs before the
    // older session is stopped.
    val value = Session(coroutineContext.job, block(this))
    // Cancel the session that was running before this one and wait for it to finish.
    holder.getAndSet(value)?.job?.cancelAndJoin()
    try {
        return operation(value.value)
    } finally {
        // Clear the holder only if no newer session has replaced this one.
        holder.compareAndSet(value, null)
    }
}
