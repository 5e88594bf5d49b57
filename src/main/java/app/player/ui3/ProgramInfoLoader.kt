/*
 * Records the active profile id, refreshes app state when a key is given, then outputs the saved
 * resume position for that key, or 0.
 */
package app.player.ui3

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppStateSync
import kotlinx.coroutines.CoroutineScope

internal class ProgramInfoLoader(private val key: String?, private val input: L.d0_2, private val durationOutput: L.d0_2) {
    suspend fun load(scope: CoroutineScope) {
        val profile = AppSettings2.profileStore().activeProfile()
        input.value = profile?.id
        if (key != null) {
            val repository = AppSettings2.getCurrentRepository()
            if (repository != null) {
                AppStateSync.refreshAppState(repository, 1200L)
            }
        }
        // A null key or a missing profile sets the output to 0 with no lookup.
        if (key == null || input.value as String? == null) {
            durationOutput.value = 0L
            return
        }
        val progressRepository = AppSettings2.progressRepository()
        val value = input.value as String?
        val s = AppSettings2.normalizeKey(value!!)
        val progress = progressRepository.getProgress(s, key)
        // Hidden progress counts as none, so the output falls back to 0.
        val visible = if (progress != null && !progress.isHidden()) progress else null
        durationOutput.value = visible?.positionMs ?: 0L
    }
}
