/*
 * Bundles the four values runProgrammeAlternateAction needs so a coroutine can call it later. run
 * passes them in constructor order and returns that call's result.
 */
package app.player.ui2

import android.content.Context
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository
import programme.ProgrammeActions

/** Same shape as ProgrammeActionTask but runs runProgrammeAlternateAction (remind). */
class ProgrammeAlternateActionTask(
    @JvmField val context: Context,
    @JvmField val repository: XtreamCatalogRepository,
    @JvmField val item: MediaRef,
    @JvmField val programme: Programme,
) {
    suspend fun run() = ProgrammeActions.runProgrammeAlternateAction(context, repository, item, programme)
}
