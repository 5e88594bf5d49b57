package contexts

import android.content.Context
import android.content.res.Configuration
import com.ixtato.player.data.LanguageCatalog
import java.util.Locale

/** The app's locale wrapper: the application, its activity and its services attach their base context through it. */
object AppContextHelper {
    /**
     * [base] in the language the user chose: the tag that the language setting keeps under "lang" in
     * `ixtato_locale` (the settings DataStore can't be read this early). Without one, [base] itself,
     * in the device's language.
     */
    @JvmStatic
    fun wrapContext(base: Context): Context {
        val tag = base.getSharedPreferences("ixtato_locale", Context.MODE_PRIVATE).getString("lang", null)?.trim()
        if (tag.isNullOrEmpty()) return base
        LanguageCatalog.setCurrentLanguage(tag)
        val config = Configuration(base.resources.configuration)
        config.setLocale(Locale.forLanguageTag(tag))
        return base.createConfigurationContext(config)
    }
}
