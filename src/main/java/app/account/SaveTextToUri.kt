package app.account

import android.content.Context
import android.net.Uri
import com.ixtato.player.data.SettingsBackup

// Writes the exported settings snapshot to the given content URI.
// Failures are ignored.
internal suspend fun saveTextToUri(
    context: Context,
    uri: Uri
) {
    // The snapshot is built before the stream opens, so it is built even when the write fails.
    val snapshot = SettingsBackup.exportSnapshot()

    // A thrown error and a null stream are both dropped silently.
    runCatching {
        context.contentResolver.openOutputStream(uri)?.use { out ->
            out.write(snapshot.toByteArray(Charsets.UTF_8))
        }
    }
}
