/*
 * Runs once per group against a MutablePreferences, adding the popular-movies and popular-series
 * sections to the stored home layout. It decodes the layout, inserts any missing sections,
 * re-encodes the result and raises the shared flag only if something was added. It then records
 * the intro key as done, so later calls return at once even if nothing could be inserted.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson
import kotlin.jvm.internal.Ref

internal class InsertPopularRowsCoroutine(
    private val repository: HomeDataRepository,
    private val groupKey: String,
    private val changedFlag: Ref.BooleanRef,
) {
    suspend operator fun invoke(
        collector: MutablePreferences,
    ) {
        // A missing intro key reads as false, so a group that was never processed goes on to the
        // insert step.
        val introDone = collector[repository.introPopularKey(groupKey)] ?: false
        if (introDone) return
        val hadRows = repository.parseHomeItems(collector[repository.homeKey(groupKey)])
        // Insert the popular rows after "continue" (or after an already present popular row); null when nothing was added.
        val next = hadRows?.let { old ->
            val rows = old.toMutableList()
            // If there is no "continue" row, indexOfFirst gives -1 and the cursor becomes 0, so
            // the sections go at the top.
            var cursor = rows.indexOfFirst { it.kind == "continue" } + 1
            listOfNotNull(HomeSections.sectionFor("popular_movies"), HomeSections.sectionFor("popular_series")).forEach { section ->
                val position = rows.indexOfFirst { it.kind == section.kind || it.id == section.id }
                // A section that is already present is left alone and moves the cursor past
                // itself, so the next section lands right after it. For example, with [continue,
                // A] both sections go in at 1 and 2, giving [continue, movies, series, A].
                if (position >= 0) cursor = position + 1
                else rows.add(cursor.coerceIn(0, rows.size), section).also { cursor += 1 }
            }
            // Rows are only ever added, so an unchanged size means nothing was inserted and the
            // result is null.
            rows.takeIf { it.size != old.size }
        }

        if (next != null) {
            collector[repository.homeKey(groupKey)] = netJson.encodeToString(repository.serializer, next)
            changedFlag.element = true
        }

        // Set even when the layout could not be parsed or needed no change, so the insert is
        // attempted only once per group.
        collector[repository.introPopularKey(groupKey)] = true
    }
}
