/*
 * Bundles a StreamItem with fraction, show, queue, index and keys; hasQueue is true only when
 * queue holds items.
 */
package com.ixtato.player.data

data class ContinueItem(val ref: StreamItem, val fraction: Float, val at: Long, val show: String, val queue: List<StreamItem>, val index: Int, val progressKey: String) {
    public val hasQueue: Boolean
        public get() = this.queue.isNotEmpty()

}
