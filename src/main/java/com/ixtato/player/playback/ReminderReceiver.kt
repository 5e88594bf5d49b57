package com.ixtato.player.playback

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.playback.RecordingDeleteTask
import app.startup.PendingChannel
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * A programme reminder's alarm (AlarmScheduler.reminderIntent): hands the channel over to the app
 * and posts a notification on the "reminders" channel that opens the app with it, where home then plays it;
 * the fired reminder leaves the list (RecordingDeleteTask).
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getStringExtra("id") ?: return
        val url = intent.getStringExtra("url") ?: return
        val channel = intent.getStringExtra("channel")
        PendingChannel.url = url
        PendingChannel.title = channel
        PendingChannel.key = intent.getStringExtra("key")

        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: context.packageManager.getLeanbackLaunchIntentForPackage(context.packageName)
        // The tap hands this reminder's channel over again (MainActivity.loadWatchSession), since a
        // later reminder may have taken the slot.
        val prefs = context.getSharedPreferences("ixtato_entry", Context.MODE_PRIVATE)
        val token = prefs.getString("watch_token", null)?.takeIf { it.isNotBlank() }
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("watch_token", it).apply() }
        val open = launch?.let {
            it.putExtra("watch_token", token).putExtra("watch_url", url).putExtra("watch_title", channel)
                .putExtra("watch_key", intent.getStringExtra("key"))
            PendingIntent.getActivity(context, id.hashCode(), it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val notification = NotificationCompat.Builder(context, "reminders")
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(intent.getStringExtra("programme"))
            .setContentText(channel)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // The reminder's id keeps one notification per reminder.
        (context.getSystemService(NotificationManager::class.java) as NotificationManager).notify(id.hashCode(), notification)
        AppSettings2.scope.launch { RecordingDeleteTask(id).run() }
    }
}
