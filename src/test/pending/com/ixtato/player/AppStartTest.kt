package com.ixtato.player

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkManager
import app.navigation.startup
import app.startup.PendingChannel
import coil.Coil
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Reminder
import com.ixtato.player.playback.ReminderReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Pending until App.kt builds (it needs the download engine and the locale helper of the dljoin
 * branch, and WatchNextUpdater's resume list): the program's start as Robolectric runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun startAttachesTheLocatorSchedulesThePeriodicWorksAndBuildsTheImageLoader() {
        assertSame(app, AppSettings2.context)
        val end = System.currentTimeMillis() + 10_000
        while (WorkManager.getInstance(app).getWorkInfosForUniqueWork("epg-refresh").get().isEmpty() &&
            System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("library-sync").get().size)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("epg-refresh").get().size)
        assertNotNull(Coil.imageLoader(app).memoryCache)
    }

    @Test
    fun reminderIsReArmedAndItsAlarmPostsTheNotification() = runBlocking {
        val startAt = System.currentTimeMillis() + 3_600_000
        val news = Reminder("n1", 7L, "live:7", "http://127.0.0.1/live/u/p/7.ts", "One", null, "News at ten", startAt)
        AppSettings2.reminderRepository().saveReminder(news)
        startup(app)
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm
        assertEquals(startAt - 60_000, alarm.triggerAtTime)
        ReminderReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("reminders", posted.channelId)
        assertEquals("News at ten", shadowOf(posted).contentTitle)
        assertEquals(news.url, PendingChannel.url)
        PendingChannel.url = null
        AppSettings2.reminderRepository().deleteReminder(news.id)
    }
}
