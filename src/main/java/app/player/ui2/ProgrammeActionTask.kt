/*
 * Holds the context, repository, item and programme for one call. run forwards them unchanged to
 * ProgrammeActions.runProgrammeAction and returns its result.
 */
package app.player.ui2

import android.content.Context
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository
import programme.ProgrammeActions

/** Runs ProgrammeActions.runProgrammeAction (record) once for the captured item and programme. */
class ProgrammeActionTask(
    @JvmField val context: Context,
    @JvmField val repository: XtreamCatalogRepository,
    @JvmField val item: MediaRef,
    @JvmField val programme: Programme,
) {
    suspend fun run() = ProgrammeActions.runProgrammeAction(context, repository, item, programme)
}
