package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope
import metrics.Logger

/**
 * Captures this process's recent logcat tail and sanitizes it.
 */
class LogcatReader : suspend (CoroutineScope) -> String {
    /** Only reads this process's own logs. */
    override suspend fun invoke(scope: CoroutineScope): String = runCatching {
        val pid = android.os.Process.myPid()
        // -d dumps and exits, -T 400 keeps the last 400 lines, and --pid limits output to this
        // process.
        val command = listOf(
            "logcat", "-d", "-T", "400",
            "--pid=$pid", "*:V",
        )
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        // stderr is merged into stdout, and the output is read fully before waitFor.
        val raw = process.inputStream.bufferedReader().use { it.readText() }
        process.waitFor()
        Logger.sanitize(raw)
    }.getOrElse { Logger.sanitize(it.stackTraceToString()) }
}
