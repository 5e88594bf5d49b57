/*
 * Reacts to boot broadcasts by launching the app's own entry activity, but only when the stored
 * startOnBoot setting is on; a settings read that throws counts as off, and launch failures are
 * only logged.
 */
package com.ixtato.player.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.runBlocking
import metrics.Logger

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON" -> Unit
            else -> return
        }

        val enabled = runCatching {
            // runBlocking holds onReceive until the settings read returns, because its result
            // decides whether to go on.
            runBlocking {
                AppSettings2.settings().readSettings().startOnBoot
            }
        }.getOrDefault(false)
        Logger.log("boot", "BOOT_COMPLETED startOnBoot=$enabled")
        if (!enabled) return

        val pm = context.packageManager
        // Falls back to the leanback (TV) entry when there is no regular launcher entry; NEW_TASK
        // is needed to start an activity from a receiver.
        val launch = (pm.getLaunchIntentForPackage(context.packageName)
            ?: pm.getLeanbackLaunchIntentForPackage(context.packageName))
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (launch == null) {
            Logger.log("boot", "no launcher activity for ${context.packageName}")
            return
        }
        runCatching { context.startActivity(launch) }
            .onFailure { Logger.log("boot", "launch failed: ${it.message}") }
    }
}
