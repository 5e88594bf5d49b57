/*
 * Fills the produce-state value with the settings read from the settings store.
 */
package app.player.ui3

import androidx.compose.runtime.ProduceStateScope
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppSettings

internal suspend fun loadState(state: ProduceStateScope<AppSettings?>) {
    state.value = AppSettings2.settingsStore().readSettings()
}
