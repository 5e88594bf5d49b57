package app.guide

import android.content.Context
import android.widget.Toast
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.GuideHit
import com.ixtato.player.data.StreamListRepository
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.flow.first
import programme.ProgrammeActions

/** Sets a reminder for the programme of a guide search hit. */
class FavoriteAdder(
    private val request: GuideHit,
    private val fallbackProvider: XtreamCatalogRepository,
    private val context: Context
) {

    /** Add the selected programme unless a matching entry already exists;
     *  the saved toast is shown unless saving the programme fails. */
    suspend fun add() {
        // Only the first emission of the reminders flow is read, so this checks a snapshot of the
        // current reminders.
        val isFaved = StreamListRepository.hasReminderMatch(
            AppSettings2.reminderRepository().remindersFlow().first(), request)

        if (!isFaved) {
            val ch = request.channel
            // The item's own source wins; fallbackProvider is used only when no provider matches
            // ch.src.
            val p = AppSettings2.clientFor(ch.src) ?: fallbackProvider
            runCatching {
                ProgrammeActions.runProgrammeAlternateAction(context, p, ch, request.toMediaItem())
            }.onFailure { return }
        }
        Toast.makeText(context, context.getString(R.string.toast_reminder_saved), Toast.LENGTH_SHORT).show()
    }
}
