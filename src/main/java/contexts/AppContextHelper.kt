package contexts

import android.content.Context
import android.content.res.Configuration
import com.ixtato.player.data.LanguageCatalog
import java.util.Locale

/** The app's locale wrapper: the application, its activity and its services attach their base context through it. */
object AppContextHelper {
    /** The font scale of each text size the settings offer (small, normal, large, largest): Android's own steps. */
    private val FONT_SCALES = floatArrayOf(0.85f, 1f, 1.15f, 1.3f)

    /**
     * [base] in the language and text size the user chose: the tag that the language setting keeps under "lang" in
     * `ixtato_locale` and the text size under "text_scale" (the settings DataStore can't be read this early). Without
     * either, [base] itself, in the device's language and font scale.
     */
    @JvmStatic
    fun wrapContext(base: Context): Context {
        val prefs = base.getSharedPreferences("ixtato_locale", Context.MODE_PRIVATE)
        val tag = prefs.getString("lang", null)?.trim()
        val scale = FONT_SCALES.getOrElse(prefs.getInt("text_scale", 1)) { 1f }
        if (tag.isNullOrEmpty() && scale == 1f) return base
        val config = Configuration(base.resources.configuration)
        if (!tag.isNullOrEmpty()) {
            LanguageCatalog.setCurrentLanguage(tag)
            config.setLocale(Locale.forLanguageTag(tag))
        }
        config.fontScale *= scale
        return base.createConfigurationContext(config)
    }
}
