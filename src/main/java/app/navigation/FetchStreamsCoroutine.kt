/*
 * Writes the offered version's code to the app settings as declined; run catches every Throwable,
 * so neither a failed settings load nor a failed write reaches the caller.
 */
package app.navigation

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AvailableVersion

class FetchStreamsCoroutine(private val source: AvailableVersion) {

    suspend fun run() {
        try {
            val x = AppSettings2.settings()
            x.setDeclinedUpdateCode(
                source.versionCode
            )
        } catch (ignored: Throwable) {
        }
    }

}
