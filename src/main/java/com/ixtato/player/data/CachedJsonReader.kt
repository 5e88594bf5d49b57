package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import kotlinx.serialization.KSerializer
import java.io.File

class CachedJsonReader(val file: File, private val serializer: KSerializer<Any>) {
    /** Returns when the on-disk snapshot was written together with the snapshot, or null. */
    suspend fun read(): Pair<Long, Any>? {
        if (!file.exists()) return null
        // A file that cannot be read or decoded gives null, the same as a missing file; the Long
        // is its modification time.
        return runCatching { netJson.decodeFromString(serializer, file.readText()) }.getOrNull()?.let { file.lastModified() to it }
    }
}
