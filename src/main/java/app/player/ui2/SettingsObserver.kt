package app.player.ui2

import app.settings.SettingsCollector
import com.ixtato.player.data.AppSettings2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Collects the app settings; the collector is told whether an emission is the first one. */
class SettingsObserver(
    private val controller: app.player.ui2.BrowseFragment,
) {
    suspend fun run(scope: CoroutineScope) {
        // A new flag is made on each run, so every collection starts with first = true.
        val first = Ref.BooleanRef()
        first.element = true
        AppSettings2
            .getInstance()
            .observeSettings()
            .collect(SettingsCollector(first, controller, scope))
    }
}
