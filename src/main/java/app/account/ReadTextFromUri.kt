package app.account

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.ixtato.player.data.AppSettings2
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
    // The imported language and text size apply through their "ixtato_locale" mirror, as their rows write it, in
    // the recreated activity.
    val imported = AppSettings2.settings().readSettings()
    context.getSharedPreferences("ixtato_locale", Context.MODE_PRIVATE).edit()
        .putString("lang", imported.appLanguage).putInt("text_scale", imported.textScale).apply()
    (context as? Activity)?.recreate()
}
