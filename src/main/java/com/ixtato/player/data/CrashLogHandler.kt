/*
 * Records an uncaught exception as a plain-text report in the app cache directory, then passes the
 * same exception to the handler that was installed before this one.
 */
package com.ixtato.player.data

import android.content.Context
import android.os.Build
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import metrics.Logger

/**
 * Writes a crash report (app version, device, thread name, timestamp and the stack trace
 * sanitized by Logger.sanitize()) to pending-crash.log, then hands the exception to the
 * previous handler.
 */
internal class CrashLogHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
    private val context: Context,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // runCatching swallows any failure while building or writing the report, so the previous
        // handler is still reached.
        runCatching {
            run {
                val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
                val body = buildString {
                    appendLine("==== M3UTool Player CRASH ====")
                    appendLine("version: 1.0.38 (build 3596867, release)")
                    appendLine("device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
                    appendLine("thread: ${thread.name}")
                    appendLine("time: $time")
                    appendLine()
                }
                val stack = Logger.sanitize(throwable.stackTraceToString())
                // writeText replaces the file, so only the latest crash report is kept; the header
                // block precedes the sanitized stack trace.
                File(context.cacheDir, "pending-crash.log").writeText(body + stack)
            }
        }
        // With no previous handler the exception stops here.
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
