/*
 * Writes the current repository into the output state holder each time load runs.
 */
package app.player.ui3

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

internal class CurrentSourceLoader(private val output: L.d0_2) {
    suspend fun load(scope: CoroutineScope) {
        output.value = AppSettings2.getCurrentRepository()
    }
}
