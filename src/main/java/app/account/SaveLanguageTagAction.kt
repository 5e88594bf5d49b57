package app.account

import com.ixtato.player.data.AppSettings2

/**
 * Saves the tag to app settings and to the "ixtato_locale" preferences under "lang", then recreates
 * the Activity.
 */
internal suspend fun saveLanguageTag(
    tag: String, view: SettingsView
) {
    val s = AppSettings2.settings()
    s.setAppLanguage(tag)

    // Mirror the language tag into SharedPreferences.
    val ctx = view.context

    val prefs = ctx.getSharedPreferences("ixtato_locale", android.content.Context.MODE_PRIVATE)

    prefs.edit().putString("lang", tag).apply()

    // Recreate the hosting Activity so the new locale is applied.
    val activityContext = view.getContext() as? android.app.Activity

    if (activityContext != null) activityContext.recreate()
}
