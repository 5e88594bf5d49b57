/*
 * Stores kind under getChNownext through PlayerUtils.putPreference, clamped to 0..2, so 5 becomes
 * 2 and -1 becomes 0.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import app.util.PlayerUtils

internal class VideoSettingsSaver(
    private val kind: Int,
    private val store: AppSettings,
) {
    operator fun invoke(editor: MutablePreferences) {
        PlayerUtils.putPreference(kind.coerceIn(0, 2), editor, store.getChNownext)
    }
}
