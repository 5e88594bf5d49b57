package app.account

import android.content.Context
import android.net.Uri
import com.ixtato.player.data.SettingsBackup

// Reads a settings snapshot from the given content URI and imports it.
// Nothing is imported when the URI can't be read.
internal suspend fun readTextFromUri(
    context: Context,
    uri: Uri
) {
    // A thrown error or a null stream yields null, so importSnapshot is never called with partial
    // input.
    val text = runCatching {
        context.contentResolver.openInputStream(uri)
            ?.bufferedReader()
            ?.use { reader -> reader.readText() }
    }.getOrNull() ?: return

    SettingsBackup.importSnapshot(text)
}
