/*
 * Saves the chosen app language, then recreates the panel's activity so the new language is
 * loaded; a non-Activity context only saves it.
 */
package app.account

import android.app.Activity
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

class RecreateActivityJob(private val language: String, private val panel: SettingsView) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(p: CoroutineScope)
    {
        AppSettings2.appSettings().setAppLanguage(language)
        (panel.context as? Activity)?.recreate()
    }
}
