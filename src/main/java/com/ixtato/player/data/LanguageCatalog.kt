/*
 * Keeps a fixed table of locale codes and their native display names, and turns it into picker
 * options that also cover an unknown saved code. It stores the chosen language in a volatile
 * top-level variable with a getter and setter. It also offers small helpers: folding accented
 * Latin letters for matching, picking between localized and fallback text, spotting English codes,
 * and choosing the language used for info lookups. That last helper uses the trimmed info
 * language, or the default Locale's language when that is blank.
 */
package com.ixtato.player.data

import java.util.Locale

/**
 * Pairs run code first, then native name. List order is the order the options appear.
 */
private val LANGUAGES =
    listOf(
        "af-ZA" to "Afrikaans",
        "id-ID" to "Bahasa Indonesia",
        "ms-MY" to "Bahasa Melayu",
        "bs-BA" to "Bosanski",
        "ca-ES" to "Català",
        "cs-CZ" to "Čeština",
        "cy-GB" to "Cymraeg",
        "da-DK" to "Dansk",
        "de-DE" to "Deutsch",
        "et-EE" to "Eesti",
        "en-US" to "English",
        "en-GB" to "English (UK)",
        "es-ES" to "Español (España)",
        "es-MX" to "Español (Latinoamérica)",
        "eu-ES" to "Euskara",
        "fr-FR" to "Français",
        "fr-CA" to "Français (Canada)",
        "ga-IE" to "Gaeilge",
        "gl-ES" to "Galego",
        "hr-HR" to "Hrvatski",
        "is-IS" to "Íslenska",
        "it-IT" to "Italiano",
        "sw-KE" to "Kiswahili",
        "lv-LV" to "Latviešu",
        "lt-LT" to "Lietuvių",
        "hu-HU" to "Magyar",
        "nl-NL" to "Nederlands",
        "no-NO" to "Norsk",
        "pl-PL" to "Polski",
        "pt-BR" to "Português (Brasil)",
        "pt-PT" to "Português (Portugal)",
        "ro-RO" to "Română",
        "sq-AL" to "Shqip",
        "sk-SK" to "Slovenčina",
        "sl-SI" to "Slovenščina",
        "sr-RS" to "Srpski",
        "fi-FI" to "Suomi",
        "sv-SE" to "Svenska",
        "tl-PH" to "Tagalog",
        "vi-VN" to "Tiếng Việt",
        "tr-TR" to "Türkçe",
        "el-GR" to "Ελληνικά",
        "be-BY" to "Беларуская",
        "bg-BG" to "Български",
        "kk-KZ" to "Қазақ тілі",
        "mk-MK" to "Македонски",
        "ru-RU" to "Русский",
        "uk-UA" to "Українська",
        "hy-AM" to "Հայերեն",
        "ka-GE" to "ქართული",
        "he-IL" to "עברית",
        "ar-SA" to "العربية",
        "ur-PK" to "اردو",
        "fa-IR" to "فارسی",
        "hi-IN" to "हिन्दी",
        "mr-IN" to "मराठी",
        "bn-BD" to "বাংলা",
        "pa-IN" to "ਪੰਜਾਬੀ",
        "ta-IN" to "தமிழ்",
        "te-IN" to "తెలుగు",
        "kn-IN" to "ಕನ್ನಡ",
        "ml-IN" to "മലയാളം",
        "si-LK" to "සිංහල",
        "th-TH" to "ไทย",
        "ko-KR" to "한국어",
        "ja-JP" to "日本語",
        "zh-CN" to "中文（简体）",
        "zh-TW" to "中文（繁體）",
        "zh-HK" to "中文（香港）",
    )

/**
 * Keyed by code, so languageOptions can test whether a saved code is already listed.
 */
private val LANGUAGE_NAMES: Map<String, String> = LANGUAGES.toMap()

/**
 * Volatile makes a value set on one thread visible to readers on others. It stays empty until
 * setCurrentLanguage is called.
 */
@Volatile
private var currentLanguage: String = ""

/**
 * Folds common Latin accented characters down to their base ASCII letter.
 */
private val FOLDING_MAP: Map<Char, Char> = buildMap {
    // Every character in chars maps to target. If a character appears twice, the later put wins.
    fun add(chars: String, target: Char) = chars.forEach { put(it, target) }
    add("àáâãäåāă", 'a')
    add("çćč", 'c')
    add("ďđ", 'd')
    add("èéêëēěę", 'e')
    add("ìíîïī", 'i')
    add("ñńň", 'n')
    add("òóôõöøō", 'o')
    add("řŕ", 'r')
    add("śšș", 's')
    add("ťț", 't')
    add("ùúûüūů", 'u')
    add("ýÿ", 'y')
    add("źżž", 'z')
    // Single-letter folds that have no group above.
    put('ł', 'l')
    put('ğ', 'g')
    put('ı', 'i')
    put('ş', 's')
}
object LanguageCatalog {
    /** `(label, code)` options: the auto entry, every known language, then [current] if it isn't known. */
    fun languageOptions(
        autoLabel: String,
        current: String,
    ): List<Pair<String, String>> {
        // The trimmed current code is kept only when it is non-empty and not in the table. For
        // example, "xx-YY" adds ("xx-YY", "xx-YY") at the end, while " de-DE " or "  " adds
        // nothing.
        val extra =
            current
                .trim()
                .takeIf {
                    it.isNotEmpty() && it !in LANGUAGE_NAMES
                }
        // The auto entry carries the empty code, and table pairs are flipped into (name, code).
        return listOf(autoLabel to "") + LANGUAGES.map { (code, name) -> name to code } +
            listOfNotNull(extra?.let { it to it })
    }

    fun foldAccents(s: String): String =
        buildString(
            s.length,
        ) {
            // Lowercasing first lets capitals fold too, so "Čeština" becomes "cestina". Characters
            // not in the map pass through unchanged.
            s.lowercase().forEach {
                append(
                    FOLDING_MAP[it] ?: it,
                )
            }
        }

    fun getCurrentLanguage(): String = currentLanguage

    fun setCurrentLanguage(value: String) {
        currentLanguage = value
    }

    /**
     * Returns [value] only when [field] is among [fields] and [value] isn't blank;
     * otherwise keeps [fallback].
     */
    fun pickTextField(
        field: String,
        value: String?,
        fallback: String?,
        fields: List<String>,
    ): String? =
        if (field in fields && !value.isNullOrBlank()) {
            value
        } else {
            fallback
        }

    /** Whether [lookupLang] is set and isn't an English one. */
    fun isNonEnglishLanguage(lookupLang: String): Boolean {
        if (lookupLang.isBlank()) return false
        // The check is a case-insensitive prefix test, so "EN-gb", "en" and any other code
        // starting with "en" count as English.
        return !lookupLang.lowercase().startsWith("en")
    }

    /**
     * When a name or logo is requested, [localized] if it isn't blank (else null);
     * otherwise [fallback].
     */
    fun pickNameOrLogo(
        localized: String?,
        fallback: String?,
        fields: List<String>,
    ): String? =
        if ("name" in fields || "logo" in fields) {
            // A null or blank localized value yields null here; fallback is used only when neither
            // name nor logo is requested.
            localized?.takeIf { !it.isBlank() }
        } else {
            fallback
        }

    /** The chosen [infoLang], else [appLanguage]. */
    fun resolveInfoLanguage(
        infoLang: String,
        appLanguage: String = Locale.getDefault().language,
    ): String =
        infoLang.trim().ifEmpty { appLanguage }
}
