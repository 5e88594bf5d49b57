/*
 * Refreshes updatedAt on one entry of the JSON progress map kept in the given preferences, writes
 * the re-encoded map back under the same key and sets touched to record the write.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import com.ixtato.player.core.net.netJson
import kotlin.jvm.internal.Ref

internal suspend fun CacheTimestampTouch(repository: ProgressRepository, cacheKey: String, progressKey: String, touched: Ref.BooleanRef, b: MutablePreferences) {
    val map = repository.decodeProgressMap(b[repository.progressStore(cacheKey)]).toMutableMap()
    // A missing entry returns here, so nothing is written and touched keeps its value.
    val e = (map[progressKey] ?: return).copy(updatedAt = System.currentTimeMillis())
    map[progressKey] = e
    b[repository.progressStore(cacheKey)] = netJson.encodeToString(repository.getSerializer(), map)
    touched.element = true
}
