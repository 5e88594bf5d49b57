/*
 * Suspend helper that deletes a reminder from the reminder repository by its id.
 */
package app.player.ui4

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Reminder

suspend fun removeReminder(reminder: Reminder) {
    AppSettings2.reminderRepository().deleteReminder(reminder.id)
}
