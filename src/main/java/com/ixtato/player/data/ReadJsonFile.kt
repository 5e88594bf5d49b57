package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.DeserializationStrategy

/** Decodes [file] with [s], or null when the file is missing or cannot be read or parsed. */
internal suspend fun CoroutineScope.readJsonFile(file: File, s: DeserializationStrategy<Any?>): Any? =
    if (!file.exists()) null else runCatching { netJson.decodeFromString(s, file.readText()) }.getOrNull()
