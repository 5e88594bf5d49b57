/*
 * Wraps an upstream flow and picks a collection strategy by kind. Kind 0 runs the block first
 * against a SafeCollector bound to the current coroutine context, then relays upstream values to
 * the original collector. Kind 1 routes upstream values through a RefCollector. Any other kind
 * collects through an AbortCollector and ends quietly when that same collector aborts.
 */
package coroutines.flow

import callbacks.AbortCollector

import coroutines.flow.internal.AbortFlowException
import coroutines.flow.internal.AbstractFlow
import coroutines.flow.internal.SafeCollector

import kotlin.coroutines.coroutineContext

public class FlowWrapper : Flow {
    private val upstream: Flow
    private val block: suspend (Any?) -> Any?
    private val kind: Int

    public constructor(upstream: AbstractFlow, block: suspend (Any?) -> Any?, kind: Int) {
        this.kind = kind
        this.upstream = upstream
        this.block = block
    }

    public constructor(block: suspend (Any?) -> Any?, upstream: Flow) {
        this.kind = 0
        this.block = block
        this.upstream = upstream
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> {
                // Run the block against a safe collector first, then forward the upstream values.
                val safe = SafeCollector(collector, coroutineContext)
                try {
                    block.invoke(safe)
                } finally {
                    // Released in finally so the safe collector is cleaned up even when the block
                    // throws; upstream is then collected only if the block completed.
                    safe.releaseIntercepted()
                }
                upstream.collect(collector)
            }
            1 -> {
                val ref = kotlin.jvm.internal.s_2()
                upstream.collect(RefCollector(ref, collector, block))
            }
            else -> {
                val token = AbortCollector(block, 5, collector)
                try {
                    upstream.collect(token)
                } catch (e: AbortFlowException) {
                    // Only swallow the abort raised by this collector.
                    if (e.owner !== token) throw e
                }
            }
        }
    }
}
