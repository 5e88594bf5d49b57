/*
 * Waits 1.5 seconds, then builds a HomeSnapshot of a row group's playlist, layout, compacted rows
 * and hero picks, and writes it as JSON to home/last.json under the cache directory through a
 * temporary file. runCatching swallows any failure.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import java.io.File
import kotlinx.coroutines.delay

internal class PutRowsBlock(private val source: RowGroup) {
    suspend fun execute() {
        delay(1_500)
        runCatching {
            val picks = HeroRepository.getPicks(source.pid)
            val snapshot = HomeSnapshot(
                playlistKey = source.key,
                playlistId = source.pid,
                providerTitle = AppSettings2.formatTime(source.pid),
                online = AppSettings2.isOnline(),
                savedAt = System.currentTimeMillis(),
                layout = source.layout,
                rows = source.items.map { HomeRowCache.compactRow(it) },
                picks = picks,
                hero = HeroRepository.restoreSelection(source.pid, picks)
            )
            val file = File(AppSettings2.appContext().cacheDir, "home/last.json")
            file.parentFile?.mkdirs()
            val temp = File(file.parentFile, "last.json.tmp")
            temp.writeText(netJson.encodeToString(HomeSnapshot.serializer(), snapshot))
            // If renaming over an existing file fails, the old file is deleted and the rename is
            // tried once more.
            if (!temp.renameTo(file)) {
                file.delete()
                temp.renameTo(file)
            }
        }
    }
}
