/*
 * Acts as a function that takes a Programme. Depending on kind, it launches one of four coroutine
 * tasks in scope, each built from the context, the catalog repository, the media item and the
 * programme, and then shows a short toast at once. Kinds 0 and 2 show the schedule-recording text;
 * kind 1 and any other value show the recording-scheduled text.
 */
package app.player.ui2

import android.content.Context
import android.widget.Toast
import app.player.ui3.CatalogRefreshTask
import app.player.ui3.CatalogRetryTask
import com.ixtato.player.R
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProgressCallback(
    private val scope: CoroutineScope,
    private val context: Context,
    private val source: XtreamCatalogRepository,
    private val item: MediaRef,
    private val kind: Int,
) : (Programme) -> Unit {
    override fun invoke(prog: Programme) {
        when (kind) {
            0 -> {
                // launch returns immediately, so the toast appears before the task finishes and
                // whatever its outcome.
                scope.launch(block = LabelFunctionRef(context, source, item, prog))
                Toast.makeText(context, context.getString(R.string.action_schedule_recording), Toast.LENGTH_SHORT).show()
            }
            1 -> {
                scope.launch(block = PlayerLoadAction(context, source, item, prog))
                Toast.makeText(context, context.getString(R.string.alert_recording_scheduled), Toast.LENGTH_SHORT).show()
            }
            2 -> {
                scope.launch(block = CatalogRefreshTask(context, source, item, prog))
                Toast.makeText(context, context.getString(R.string.action_schedule_recording), Toast.LENGTH_SHORT).show()
            }
            else -> {
                scope.launch(block = CatalogRetryTask(context, source, item, prog))
                Toast.makeText(context, context.getString(R.string.alert_recording_scheduled), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
