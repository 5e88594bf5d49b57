package com.ixtato.player.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.playback.RecordingCancelTask
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.launch
import metrics.Logger

/**
 * A scheduled recording's alarm (AlarmScheduler.recordingIntent): starts the recording service
 * with the recording's url, title, icon and length; the fired entry leaves the scheduled list
 * (RecordingCancelTask).
 */
class ScheduleReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val url = intent.getStringExtra("url") ?: return
        val start = Intent(context, RecordingService::class.java)
            .putExtra("url", url)
            .putExtra("title", intent.getStringExtra("title"))
            .putExtra("icon", intent.getStringExtra("icon"))
            .putExtra("duration_min", intent.getIntExtra("duration_min", 0))
        runCatching { ContextCompat.startForegroundService(context, start) }
            .onFailure { Logger.log("record", "service not started: " + it.javaClass.simpleName) }
        intent.getStringExtra("id")?.let { id -> AppSettings2.scope.launch { RecordingCancelTask(id).run() } }
    }
}
