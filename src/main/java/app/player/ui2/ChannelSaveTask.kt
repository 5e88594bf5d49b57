package app.player.ui2

import android.widget.Toast
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.GuideHit
import com.ixtato.player.data.StreamListRepository
import programme.ProgrammeActions

// Saves a reminder for the hit unless a matching one already exists.
class ChannelSaveTask(
    private val dialog: ChannelSearchDialog,
    private val hit: GuideHit,
) {
    suspend fun run() {
        val ctx = dialog.context
        if (!StreamListRepository.hasReminderMatch(dialog.selected, hit)) {
            // Prefers the client of the hit's own source over the dialog's.
            val client = AppSettings2.clientFor(hit.channel.src) ?: dialog.client
            runCatching {
                ProgrammeActions.runProgrammeAlternateAction(ctx, client, hit.channel, hit.toMediaItem())
            }.onFailure { return }
        }
        // Shown even when a matching reminder existed.
        Toast.makeText(ctx, ctx.getString(R.string.toast_reminder_saved), Toast.LENGTH_SHORT).show()
    }
}
