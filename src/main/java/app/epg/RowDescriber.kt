/*
 * Turns a ListRow into a string key, "h:" plus a header title or "p:" plus an item key; kind 0
 * returns Unit instead, and other row types throw NavException.
 */
package app.epg

import app.ui3.HeaderRow
import app.ui3.ItemRow
import app.ui3.ListRow

import errors.NavException

public class RowDescriber(private val kind: Int) : (Int, Any?) -> Any {
    override fun invoke(index: Int, value: Any?): Any = when (kind) {
        0 -> Unit
        else -> when (val row = value as ListRow) {
            is HeaderRow -> "h:" + row.title
            is ItemRow -> "p:" + row.item.key()
            else -> throw NavException()
        }
    }
}
