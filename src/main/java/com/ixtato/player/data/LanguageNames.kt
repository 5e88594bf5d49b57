/*
 * Converts language codes to the names of those languages as written in eight interface languages,
 * and converts names back to codes. For each upper-case code, `namesByCode` holds an array whose
 * positions follow the order of `supportedCodes`: English, German, Spanish, French, Croatian,
 * Italian, Slovenian, Serbian. Every lookup first trims and upper-cases the code, so " de" and
 * "DE" find the same entry. `getLocalizedName` picks one column using the locale's language,
 * `getNamesForCode` returns all distinct spellings of one code, and `findCodeByName` does the
 * reverse by matching a name case-insensitively. The tables are read-only, so the calls can be
 * made in any order.
 */
package com.ixtato.player.data

import java.util.Locale

object LanguageNames {
    /**
     * Position i in this list is the index into every names array, so "sl" selects the seventh
     * entry. If this list is reordered, every array must be reordered to match, or names end up
     * under the wrong language.
     */
    private val supportedCodes = listOf("en", "de", "es", "fr", "hr", "it", "sl", "sr")

    /**
     * Keys are upper-case because callers look them up with the upper-cased code. Every column of
     * "EXYU" holds the same value.
     */
    private val namesByCode: Map<String, Array<String>> = mapOf(
        "EN" to arrayOf("English", "Englisch", "Inglés", "Anglais", "Engleski", "Inglese", "Angleščina", "Engleski"),
        "DE" to arrayOf("German", "Deutsch", "Alemán", "Allemand", "Njemački", "Tedesco", "Nemščina", "Nemački"),
        "FR" to arrayOf("French", "Französisch", "Francés", "Français", "Francuski", "Francese", "Francoščina", "Francuski"),
        "ES" to arrayOf("Spanish", "Spanisch", "Español", "Espagnol", "Španjolski", "Spagnolo", "Španščina", "Španski"),
        "IT" to arrayOf("Italian", "Italienisch", "Italiano", "Italien", "Talijanski", "Italiano", "Italijanščina", "Italijanski"),
        "NL" to arrayOf("Dutch", "Niederländisch", "Neerlandés", "Néerlandais", "Nizozemski", "Olandese", "Nizozemščina", "Holandski"),
        "PT" to arrayOf("Portuguese", "Portugiesisch", "Portugués", "Portugais", "Portugalski", "Portoghese", "Portugalščina", "Portugalski"),
        "PL" to arrayOf("Polish", "Polnisch", "Polaco", "Polonais", "Poljski", "Polacco", "Poljščina", "Poljski"),
        "RU" to arrayOf("Russian", "Russisch", "Ruso", "Russe", "Ruski", "Russo", "Ruščina", "Ruski"),
        "TR" to arrayOf("Turkish", "Türkisch", "Turco", "Turc", "Turski", "Turco", "Turščina", "Turski"),
        "SR" to arrayOf("Serbian", "Serbisch", "Serbio", "Serbe", "Srpski", "Serbo", "Srbščina", "Srpski"),
        "HR" to arrayOf("Croatian", "Kroatisch", "Croata", "Croate", "Hrvatski", "Croato", "Hrvaščina", "Hrvatski"),
        "BS" to arrayOf("Bosnian", "Bosnisch", "Bosnio", "Bosniaque", "Bosanski", "Bosniaco", "Bosanščina", "Bosanski"),
        "SL" to arrayOf("Slovenian", "Slowenisch", "Esloveno", "Slovène", "Slovenski", "Sloveno", "Slovenščina", "Slovenački"),
        "MK" to arrayOf("Macedonian", "Mazedonisch", "Macedonio", "Macédonien", "Makedonski", "Macedone", "Makedonščina", "Makedonski"),
        "SQ" to arrayOf("Albanian", "Albanisch", "Albanés", "Albanais", "Albanski", "Albanese", "Albanščina", "Albanski"),
        "EL" to arrayOf("Greek", "Griechisch", "Griego", "Grec", "Grčki", "Greco", "Grščina", "Grčki"),
        "BG" to arrayOf("Bulgarian", "Bulgarisch", "Búlgaro", "Bulgare", "Bugarski", "Bulgaro", "Bolgarščina", "Bugarski"),
        "RO" to arrayOf("Romanian", "Rumänisch", "Rumano", "Roumain", "Rumunjski", "Rumeno", "Romunščina", "Rumunski"),
        "CS" to arrayOf("Czech", "Tschechisch", "Checo", "Tchèque", "Češki", "Ceco", "Češčina", "Češki"),
        "SK" to arrayOf("Slovak", "Slowakisch", "Eslovaco", "Slovaque", "Slovački", "Slovacco", "Slovaščina", "Slovački"),
        "HU" to arrayOf("Hungarian", "Ungarisch", "Húngaro", "Hongrois", "Mađarski", "Ungherese", "Madžarščina", "Mađarski"),
        "SV" to arrayOf("Swedish", "Schwedisch", "Sueco", "Suédois", "Švedski", "Svedese", "Švedščina", "Švedski"),
        "NO" to arrayOf("Norwegian", "Norwegisch", "Noruego", "Norvégien", "Norveški", "Norvegese", "Norveščina", "Norveški"),
        "DA" to arrayOf("Danish", "Dänisch", "Danés", "Danois", "Danski", "Danese", "Danščina", "Danski"),
        "FI" to arrayOf("Finnish", "Finnisch", "Finés", "Finnois", "Finski", "Finlandese", "Finščina", "Finski"),
        "UK" to arrayOf("Ukrainian", "Ukrainisch", "Ucraniano", "Ukrainien", "Ukrajinski", "Ucraino", "Ukrajinščina", "Ukrajinski"),
        "AR" to arrayOf("Arabic", "Arabisch", "Árabe", "Arabe", "Arapski", "Arabo", "Arabščina", "Arapski"),
        "HI" to arrayOf("Hindi", "Hindi", "Hindi", "Hindi", "Hindski", "Hindi", "Hindijščina", "Hindi"),
        "ZH" to arrayOf("Chinese", "Chinesisch", "Chino", "Chinois", "Kineski", "Cinese", "Kitajščina", "Kineski"),
        "JA" to arrayOf("Japanese", "Japanisch", "Japonés", "Japonais", "Japanski", "Giapponese", "Japonščina", "Japanski"),
        "KO" to arrayOf("Korean", "Koreanisch", "Coreano", "Coréen", "Korejski", "Coreano", "Korejščina", "Korejski"),
        "HE" to arrayOf("Hebrew", "Hebräisch", "Hebreo", "Hébreu", "Hebrejski", "Ebraico", "Hebrejščina", "Hebrejski"),
        "FA" to arrayOf("Persian", "Persisch", "Persa", "Persan", "Perzijski", "Persiano", "Perzijščina", "Persijski"),
        "EXYU" to arrayOf("Ex-Yu", "Ex-Yu", "Ex-Yu", "Ex-Yu", "Ex-Yu", "Ex-Yu", "Ex-Yu", "Ex-Yu")
    )

    /**
     * The array's entries are deduplicated and then sorted while ignoring case. For "hr", the
     * eight entries include "Hrvatski" twice, so seven names come back. An unknown code gives an
     * empty list, not null.
     */
    fun getNamesForCode(code: String): List<String> {
        val normalized = code.trim().uppercase()
        return namesByCode[normalized]
            ?.toSet()
            ?.toList()
            ?.sortedBy { name -> name.lowercase() }
            ?: emptyList()
    }

    /**
     * Returns null only when the code is unknown. A locale language that is missing from
     * `supportedCodes` gets index -1 and falls back to column 0, the English name. For example,
     * "pt" yields "Croatian" for "HR", while "sr" yields column 7.
     */
    fun getLocalizedName(code: String, locale: Locale): String? {
        val normalized = code.trim().uppercase()
        val names = namesByCode[normalized] ?: return null
        val index = supportedCodes.indexOf(locale.language.lowercase())
        return names[if (index >= 0) index else 0]
    }

    /**
     * `mapOf` keeps declaration order, so if a name were shared by several codes, the first code
     * declared would win. "EXYU" is skipped, so "Ex-Yu" returns null. A blank input also returns
     * null.
     */
    fun findCodeByName(name: String): String? {
        val needle = name.trim()
        if (needle.isEmpty()) return null
        for ((code, localized) in namesByCode) {
            if (code == "EXYU") continue
            if (localized.any { it.equals(needle, ignoreCase = true) }) return code
        }
        return null
    }
}
