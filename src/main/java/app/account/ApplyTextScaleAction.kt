package app.account

import com.ixtato.player.data.AppSettings2

/**
 * Stores the new text scale and recreates the activity so the scaled
 * typography applies immediately.
 */
internal suspend fun applyTextScale(
    textScale: Int,
    view: SettingsView
) {
    val s = AppSettings2.settings()
    s.setTextScale(textScale)

    // Mirror the value into SharedPreferences.
    val ctx = view.context

    // Same preference file and name as the language tag, with the scale under "text_scale".
    val prefs = ctx.getSharedPreferences("ixtato_locale", android.content.Context.MODE_PRIVATE)

    prefs.edit().putInt("text_scale", textScale).apply()

    // Only a context that is itself an Activity is recreated; any other context leaves the screen
    // as is.
    val activityContext = view.getContext() as? android.app.Activity

    if (activityContext != null) activityContext.recreate()
}
