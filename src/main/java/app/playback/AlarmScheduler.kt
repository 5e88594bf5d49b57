/*
 * Arms alarm broadcasts for scheduled recordings and programme reminders, and ranks and filters
 * stream sources. The shared RECORDINGS and REMINDERS instances pick which repository scheduleAll
 * walks. Each future entry goes to scheduleRecording or scheduleReminder. Those build a
 * PendingIntent through recordingIntent or reminderIntent, and on API 31+ they use an inexact
 * alarm when exact alarms are not permitted. rankStream and excludeByFps only read a StreamSource
 * and keep no state.
 */
package app.playback

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import autofill.NotificationHelper
import com.ixtato.player.R
import com.ixtato.player.core.net.StreamSource
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Reminder
import com.ixtato.player.data.ScheduledRecording
import com.ixtato.player.playback.ReminderReceiver
import com.ixtato.player.playback.ScheduleReceiver
import contexts.AppContextHelper
import kotlinx.coroutines.flow.first

/**
 * kind picks the branch in scheduleAll: 0 walks scheduled recordings, and any other value, not
 * only 1, walks reminders.
 */
class AlarmScheduler(val kind: Int) {

    // Re-arms future alarms and drops entries whose start time has already passed.
    suspend fun scheduleAll(context: Context) {
        when (kind) {
            KIND_RECORDINGS -> {
                val now = System.currentTimeMillis()
                for (recording in AppSettings2.recordingRepository().getScheduledRecordings()) {
                    // The test is strict, so an entry starting at exactly the current millisecond
                    // counts as past and is deleted.
                    if (recording.startAt > now) {
                        scheduleRecording(context, recording)
                    } else {
                        AppSettings2.recordingRepository().deleteScheduled(recording.id)
                    }
                }
            }

            else -> {
                val now = System.currentTimeMillis()
                // first() takes only the flow's current list as one snapshot, so reminders added
                // during the loop are not armed here.
                for (reminder in AppSettings2.reminderRepository().remindersFlow().first()) {
                    if (reminder.startAt > now) {
                        scheduleReminder(context, reminder)
                    } else {
                        AppSettings2.reminderRepository().deleteReminder(reminder.id)
                    }
                }
            }
        }
    }

    companion object {
        private val KIND_RECORDINGS: Int = 0
        private val KIND_REMINDERS: Int = 1
        val RECORDINGS: AlarmScheduler = AlarmScheduler(KIND_RECORDINGS)
        val REMINDERS: AlarmScheduler = AlarmScheduler(KIND_REMINDERS)

        fun scheduleReminder(context: Context, reminder: Reminder) {
            val app = Build.VERSION.SDK_INT
            // Notification channels exist only from API 26, and the reminders channel is created
            // only when the manager does not already return one.
            if (app >= 26) {
                val manager = context.getSystemService(NotificationManager::class.java) as NotificationManager
                if (NotificationHelper.getRemindersChannel(manager) == null) {
                    NotificationHelper.doNothing()
                    val channel =
                        NotificationHelper.createRemindersChannel(AppContextHelper.wrapContext(context).getString(R.string.notification_channel_reminders))
                    channel.setDescription(AppContextHelper.wrapContext(context).getString(R.string.notification_channel_reminders_desc))
                    manager.createNotificationChannel(channel)
                }
            }
            val alarmManager = context.getSystemService("alarm") as AlarmManager
            // Fire one minute before the programme starts, but never in the past.
            val maxLong = (reminder.startAt - 60000).coerceAtLeast(System.currentTimeMillis())
            // Type 0 is RTC_WAKEUP, wall-clock time that wakes the device. Any exception from the
            // alarm call is discarded by runCatching, so the reminder is then simply not armed.
            if (app >= 31 && !alarmManager.canScheduleExactAlarms()) {
                runCatching {
                    alarmManager.set(0, maxLong, reminderIntent(context, reminder, reminder.id))
                }
            } else {
                runCatching {
                    alarmManager.setExactAndAllowWhileIdle(
                        0,
                        maxLong,
                        reminderIntent(context, reminder, reminder.id)
                    )
                }
            }
        }

        fun scheduleRecording(context: Context, recording: ScheduledRecording) {
            val alarmManager = context.getSystemService("alarm") as AlarmManager
            // Recordings fire at startAt itself, with no lead time and no clamp to the present.
            if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
                runCatching {
                    alarmManager.set(
                        0,
                        recording.startAt,
                        recordingIntent(context, recording.id, recording)
                    )
                }
            } else {
                runCatching {
                    alarmManager.setExactAndAllowWhileIdle(
                        0,
                        recording.startAt,
                        recordingIntent(context, recording.id, recording)
                    )
                }
            }
        }

        /**
         * Lower ranks are better. A stream within the limit scores 100000 minus height: 1080p
         * gives 98920 and 720p gives 99280, so an ascending sort puts taller streams first. A
         * stream over the limit scores 200000 plus height, which is above every in-limit score. A
         * missing height counts as 720.
         */
        fun rankStream(source: StreamSource, respectBitrateLimit: Boolean, limitKbps: Int): Int {
            val height = if (source.height > 0) source.height else 720
            if (respectBitrateLimit && limitKbps > 0) {
                var bitrate: Int = source.bitrateKbps
                if (bitrate <= 0) {
                    // Estimate the bitrate from resolution and frame rate when the source reports none.
                    val h = if (source.height > 0) source.height else 720
                    val highFps2 = source.fps >= 45.0
                    // Example: a 1080-line source at 60 fps with no reported bitrate is estimated
                    // at 8000 kbps. With a 5000 kbps limit, it ranks 201080.
                    bitrate = if (h >= 2000) {
                        if (highFps2) 16000 else 12000
                    } else if (h >= 1080) {
                        if (highFps2) 8000 else 5000
                    } else if (h >= 720) {
                        if (highFps2) 4500 else 3000
                    } else if (h >= 480) {
                        1500
                    } else {
                        800
                    }
                }
                // Among over-limit streams the shorter one ranks first: 480 lines gives 200480,
                // ahead of 201080 for 1080 lines.
                if (bitrate > limitKbps) {
                    return height + 200000
                }
            }
            return 100000 - height
        }

        fun reminderIntent(
            context: Context,
            reminder: Reminder?,
            requestCode: String
        ): PendingIntent {
            val intent = Intent(context, ReminderReceiver::class.java)
            // Putting the id in the action keeps intents for different reminders distinct even
            // when two ids share a hashCode request code.
            intent.setAction("com.ixtato.player.REMIND_$requestCode")
            // With a null reminder the intent has no extras, but its action and request code are
            // the same, so it matches the PendingIntent armed for that id.
            if (reminder != null) {
                intent.putExtra("id", reminder.id)
                intent.putExtra("url", reminder.url)
                intent.putExtra("key", reminder.channelKey)
                intent.putExtra("channel", reminder.channelTitle)
                intent.putExtra("icon", reminder.icon)
                intent.putExtra("programme", reminder.programmeTitle)
            }
            val broadcast = PendingIntent.getBroadcast(
                context,
                requestCode.hashCode(),
                intent,
                201326592
            )
            return broadcast
        }

        fun recordingIntent(
            context: Context,
            requestCode: String,
            recording: ScheduledRecording?
        ): PendingIntent {
            val intent = Intent(context, ScheduleReceiver::class.java)
            // Same identity scheme as reminderIntent, but the parameter order differs: the request
            // code comes before the recording.
            intent.setAction("com.ixtato.player.REC_$requestCode")
            if (recording != null) {
                intent.putExtra("url", recording.url)
                intent.putExtra("title", recording.title)
                intent.putExtra("icon", recording.icon)
                intent.putExtra("duration_min", recording.durationMin)
                intent.putExtra("id", recording.id)
            }
            val broadcast = PendingIntent.getBroadcast(
                context,
                requestCode.hashCode(),
                intent,
                201326592
            )
            return broadcast
        }

        /**
         * fpsLimit 1 keeps only sources at 45 fps or more. fpsLimit 2 keeps only 0.1 to 31 fps, so
         * 60 is excluded, 25 is kept and 0 is excluded. Any other value excludes nothing.
         */
        fun excludeByFps(source: StreamSource, fpsLimit: Int): Boolean {
            if (fpsLimit == 1) {
                return !(source.fps >= 45.0)
            }
            if (fpsLimit != 2) {
                return false
            }
            val fps = source.fps
            return !(0.1 <= fps && fps <= 31.0)
        }
    }
}
