package com.ixtato.player.data

import kotlinx.coroutines.channels.SendChannel
import metrics.Logger
import java.util.concurrent.CancellationException

/**
 * Loads a single Home row and sends the result to [load]'s output channel.
 * On failure the last good data for the row is sent instead, else an empty row.
 */
class HomeRowLoader(
    private val fetchRow: suspend (HomeRow) -> HomeRowData,
) {
    /**
     * Loads [row] and sends the result into [output]. Always sends, even when
     * fetching fails.
     */
    suspend fun load(
        row: HomeRow,
        fetchedAtMillis: Long,
        filter: CacheInputs,
        lastGood: HomeRowData? = null,
        output: SendChannel<HomeRowData>,
    ) {
        val outcome = try {
            val data = fetchRow(row)
            data.copy(
                row = row,
                at = fetchedAtMillis,
                deps = HomeRowCache.computeInputHash(row.kind, filter),
            )
        } catch (e: CancellationException) {
            // This has to come before the generic catch, or cancellation would be swallowed and
            // fallback data sent anyway.
            throw e  // cancellation must propagate
        } catch (e: Exception) {
            // Wrapped so that a failing logger cannot stop the fallback from being sent.
            runCatching { Logger.log("home", "row ${row.kind} failed: $e") }
            // Zeroing the fetch time keeps reused data from looking freshly fetched.
            lastGood?.copy(at = 0L)
                ?: HomeRowData(row = row, title = row.title, items = emptyList())
        }
        output.send(outcome)
    }
}
