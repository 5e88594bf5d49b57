/*
 * Writes kind into the channel sort preference, clamped to 0..3, so 7 becomes 3.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

internal class AudioSettingsSaver(
    private val kind: Int,
    private val store: AppSettings,
) {
    operator fun invoke(editor: MutablePreferences) {
        editor[store.chSort] = kind.coerceIn(0, 3)
    }
}
