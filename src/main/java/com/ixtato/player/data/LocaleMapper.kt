/*
 * Maps a VersionInfo to text for the given locale, choosing the form by kind; both forms come from
 * LanguageTrackResolver.
 */
package com.ixtato.player.data

import java.util.Locale

class LocaleMapper : (com.ixtato.player.data.VersionInfo) -> kotlin.Any {
    val kind: Int
    val locale: Locale
    constructor(kind: Int, locale: Locale) {
        this.kind = kind
        this.locale = locale
    }


    override operator fun invoke(it: com.ixtato.player.data.VersionInfo): kotlin.Any =
        when (kind) {
            // Kind 0 lowercases under the same locale, not the device default.
            0 -> com.ixtato.player.data.LanguageTrackResolver.localizedLanguageName(it.lgRelease, locale).lowercase(locale)
            else -> com.ixtato.player.data.LanguageTrackResolver.formatOptionLabel(it, locale)
        }

}
