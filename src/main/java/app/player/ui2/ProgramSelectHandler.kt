/*
 * Acts as the selection callback for a guide programme. The chosen Programme becomes a catchup
 * MediaRef built from the held source and channel. That MediaRef is passed to callback, and then
 * the shared selection state is cleared. kind chooses a branch, and each branch performs the same
 * steps in the same order.
 */
package app.player.ui2

import androidx.compose.runtime.MutableState
import app.navigation.Analytics
import app.ui.content.SeriesEncoderBase
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository

private class ProgramSelectHandler(
    private val callback: (MediaRef) -> Unit,
    private val source: XtreamCatalogRepository,
    private val program: MediaRef,
    private val selectedState: MutableState<Any?>,
    val kind: Int,
) : (Programme) -> Unit {

    override fun invoke(prog: Programme) {
        when (kind) {
            0 -> {
                Analytics.logProgramSelect()
                // Build the catchup item for the selected programme.
                val synth = SeriesEncoderBase.catchupItem(source, program, prog)
                callback(synth)
                // The state is cleared only after the callback has received the item, so observers
                // see null once the choice has been handed on.
                selectedState.value = null
            }
            else -> {
                Analytics.logProgramSelect()
                // Build the catchup item for the selected programme.
                val synth = SeriesEncoderBase.catchupItem(source, program, prog)
                callback(synth)
                selectedState.value = null
            }
        }
    }

}
