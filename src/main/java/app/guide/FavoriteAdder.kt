package app.guide

import android.content.Context
import android.widget.Toast
import app.reminders.RemindersController
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.GuideHit
import com.ixtato.player.data.StreamListRepository
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.flow.first

/** Adds the currently selected programme/channel to favorites. */
class FavoriteAdder(
    private val request: GuideHit,
    private val fallbackProvider: XtreamCatalogRepository,
    private val context: Context
) {

    /** Add the selected programme unless a matching entry already exists;
     *  failures are ignored. A toast is shown in every case. */
    suspend fun add() {
        // Only the first emission of the reminders flow is read, so this checks a snapshot of the
        // current reminders.
        val isFaved = StreamListRepository.hasReminderMatch(
            AppSettings2.reminderStore().reminders().first(), request)

        if (!isFaved) {
            val ch = request.item
            // The item's own source wins; fallbackProvider is used only when no provider matches
            // ch.src.
            val p = AppSettings2.findProvider(ch.src) ?: fallbackProvider
            runCatching {
                RemindersController.addToFavorites(context, p, ch, request.programme)
            }
        }
        Toast.makeText(context, context.getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
    }
}
