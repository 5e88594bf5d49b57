/*
 * Copies text to the system clipboard as plain text and returns a short line-count message.
 */
package com.ixtato.player.data

import android.content.Context

internal class CopyLogsCoroutine(
    private val context: Context,
    private val text: String,
    private val logs: String,
) {
    suspend operator fun invoke(): String {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        cm.setPrimaryClip(android.content.ClipData.newPlainText("M3UTool logs", text))
        // Counts newlines in logs rather than text, so a last line without a trailing newline is
        // not counted.
        val lines = logs.count { it == '\n' }
        return "Copied $lines lines of logs"
    }
}
