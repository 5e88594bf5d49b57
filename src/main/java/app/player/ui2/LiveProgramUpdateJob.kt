/*
 * Fills the now and next rows for a live channel from its source's now-and-next data. A missing or
 * failed lookup blanks the now row and hides the next row.
 */
package app.player.ui2

import android.view.View
import android.widget.TextView
import com.ixtato.player.R
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.AppSettings2
import app.ui3.TimeFormatter
import kotlin.coroutines.cancellation.CancellationException

private class LiveProgramUpdateJob(
    private val program: MediaRef,
    private val view: BrowseFragment,
) {
    suspend fun run() {
        // For example, "live:123" yields 123; a key such as "vod:5" keeps its text, fails to
        // parse, and returns without touching the views.
        val streamId = program.key.removePrefix("live:")
            .toLongOrNull() ?: return
        // Resolve the API for the channel's source, falling back to the view's client.
        val api = AppSettings2.apiForSource(program.src) ?: view.client
        // Cancellation passes through, while any other failure becomes null so the rows are
        // cleared rather than left stale.
        val nn = try { api.lazyStore.getNowAndNext(streamId) } catch (e: CancellationException) { throw e } catch (_: Throwable) { null }
        val time: TextView = view.time
        time.text = nn?.now?.let { "${TimeFormatter.formatTime(it.startMs)}  ${it.title}" }.orEmpty()
        val next = nn?.next
        val nextRow: TextView = view.nextRow
        if (next != null) {
            nextRow.text = view.context.getString(R.string.jump_nextLabel, TimeFormatter.formatTime(next.startMs), next.title)
            nextRow.visibility = View.VISIBLE
        } else {
            nextRow.text = ""
            nextRow.visibility = View.GONE
        }
    }
}
