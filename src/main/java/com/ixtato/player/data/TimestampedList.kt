/*
 * Pairs a programme list with an `at` value, printed under the label Entry.
 */
package com.ixtato.player.data

data class TimestampedList(val at: Long, val list: List<Programme>) {
    override fun toString(): String = "Entry(at=$at, list=$list)"
}
