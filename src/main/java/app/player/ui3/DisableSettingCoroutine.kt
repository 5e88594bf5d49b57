package app.player.ui3

import com.ixtato.player.data.AppSettings2

/** Turns a remembered track choice off: kind 1 the audio language, kind 2 the subtitle language. */
class DisableSettingCoroutine(private val kind: Int) {
    suspend fun run() {
        val store = AppSettings2.settings()
        val settings = store.readSettings()
        // Written only while a language is still remembered.
        when (kind) {
            1 -> if (settings.lastAudioLang.isNotEmpty()) store.setLastAudioLang("")
            else -> if (settings.lastSubLang.isNotEmpty()) store.setLastSubLang("")
        }
    }
}
