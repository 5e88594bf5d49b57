/*
 * Drops leading flow values, keeping the count in a caller-supplied Ref.IntRef rather than in this
 * collector.
 */
package coroutines.flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Skips the first [limit] values, then forwards the rest downstream. */
public class LimitedCollector : FlowCollector<Any?> {
    private val counter: Ref.IntRef
    private val limit: Int
    private val next: FlowCollector<Any?>

    public constructor(counter: Ref.IntRef, limit: Int, next: FlowCollector<Any?>) {
        this.counter = counter
        this.limit = limit
        this.next = next
    }

    override suspend fun emit(value: Any?) {
        // With limit 2 and a zero counter, a and b only raise the count and c is emitted; a limit
        // of 0 forwards everything.
        if (counter.element < limit) {
            counter.element++
        } else {
            next.emit(value)
        }
    }
}
