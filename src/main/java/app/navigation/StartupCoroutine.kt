package app.navigation

import app.playback.AlarmScheduler
import com.ixtato.player.App

/** Runs both scheduler passes for the app, one after the other. */
internal suspend fun startup(app: App) {
    // Reminders are scheduled only after the recordings pass returns.
    AlarmScheduler.RECORDINGS.scheduleAll(app)
    AlarmScheduler.REMINDERS.scheduleAll(app)
}
