/*
 * Wraps source in an ActionCollector and passes it, with a new IntRef counter, to the flow's
 * collection.
 */
package com.ixtato.player.data

import kotlin.jvm.internal.Ref

internal class FlowCollectJob(
    @JvmField val flow: Q4.i_2,
    @JvmField val source: P4.i_2
) {
    suspend fun run() {
        val counter = Ref.IntRef()
        Q4.Q_2.h(this.flow).b(Q4.u_2(counter, 1, ActionCollector(this.source)))
    }
}
