/*
 * Encodes a value to JSON with the shared netJson and writes it to the cache file for key,
 * returning any failure as a Result.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer

internal class StoreJsonCoroutine(
    private val owner: ContentCache,
    private val key: String,
    private val serializer: KSerializer<Any>,
    private val value: Any,
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> =
        runCatching {
            owner.getCacheFile(key).writeText(netJson.encodeToString(serializer, value))
        }
}
