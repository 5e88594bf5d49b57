package com.ixtato.player.data

import android.database.sqlite.SQLiteStatement
import kotlin.jvm.internal.Ref

/**
 * Runs [insertStatement] once for every id listed under a key in [valuesByKey],
 * counting the executed inserts in [insertedCount].
 */
class RowInserter(
    val valuesByKey: Map<String, List<Number>>,
    val insertStatement: SQLiteStatement,
    val profileId: String,
    val insertedCount: Ref.IntRef,
) {
    fun insertValues(prog: Long, stop: Long, key: String, title: String) {
        // A key with no list inserts nothing and leaves the count unchanged.
        for (ch in valuesByKey[key].orEmpty()) {
            // Ids arrive as any Number; toLong truncates a fractional value.
            val channelId = ch.toLong()
            insertStatement.apply {
                // One statement is reused for every row, so bindings are cleared before all five
                // are bound again.
                clearBindings()
                bindString(1, profileId)
                bindLong(2, channelId)
                bindLong(3, prog)
                bindLong(4, stop)
                bindString(5, title)
            }.executeInsert()
            // The count is raised only after executeInsert returns.
            insertedCount.element++
        }
    }
}
