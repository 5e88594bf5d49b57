/*
 * Applies a stored suspend block to each value and emits the result to the collector, choosing the
 * call shape by arity.
 */
package coroutines.flow

import kotlinx.coroutines.flow.FlowCollector

public class SuspendLambdaImpl {
    private val block: Function<*>
    private val arity: Int

    public constructor(block: Function<*>, arity: Int) {
        this.block = block
        this.arity = arity
    }

    @Suppress("UNCHECKED_CAST")
    public suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        when (arity) {
            0 -> collector.emit((block as suspend (Any?) -> Any?).invoke(value))
            else -> {
                // Non-zero arity expects an array and passes only its first two elements; a
                // shorter array throws.
                val args = value as Array<Any?>
                collector.emit((block as suspend (Any?, Any?) -> Any?).invoke(args[0], args[1]))
            }
        }
    }
}
