/*
 * Two Robolectric tests drive reminders through the repository, AlarmScheduler and
 * ReminderReceiver, and check the results in the shadowed AlarmManager and NotificationManager.
 * The first test saves a future reminder and a past one, re-arms them, then hands the scheduled
 * alarm's own intent to the receiver. The second fires two reminders by hand and opens
 * MainActivity from the first one's notification. PendingChannel.url is shared static state, so
 * each test resets it to null once checked.
 */
package com.ixtato.player.playback

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.playback.AlarmScheduler
import app.playback.MediaTest
import app.startup.PendingChannel
import com.ixtato.player.MainActivity
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Reminder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start's re-arm pass over the reminders, a reminder's alarm posting its notification and leaving the list, and the tap on it. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun futureReminderIsReArmedPastOneDroppedAndTheAlarmPostsTheNotification() = runBlocking {
        // One hour ahead, so its alarm (a minute earlier) is still in the future; gone's start of
        // 1,000 ms after the epoch is long past.
        val startAt = System.currentTimeMillis() + 3_600_000
        val news = Reminder("n1", 7L, "live:7", "http://127.0.0.1/live/u/p/7.ts", "One", null, "News at ten", startAt)
        val gone = Reminder("g1", 7L, "live:7", "http://127.0.0.1/live/u/p/7.ts", "One", null, "Over", 1_000L)
        AppSettings2.reminderRepository().saveReminder(news)
        AppSettings2.reminderRepository().saveReminder(gone)

        AlarmScheduler.REMINDERS.scheduleAll(app)
        assertEquals(listOf(news), AppSettings2.reminderRepository().remindersFlow().first())
        // single() fails unless exactly one alarm was set, so the past reminder got none.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        // A minute before the programme starts.
        assertEquals(startAt - 60_000, alarm.triggerAtTime)

        // The alarm's PendingIntent keeps the intent it would deliver, so the receiver gets what a
        // fired alarm would send.
        ReminderReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("reminders", posted.channelId)
        assertEquals("News at ten", shadowOf(posted).contentTitle)
        assertEquals(news.url, PendingChannel.url)
        PendingChannel.url = null
        // The reminder leaves the list asynchronously, so the repository is polled until it is
        // empty.
        assertTrue(MediaTest.until { runBlocking { AppSettings2.reminderRepository().remindersFlow().first() }.isEmpty() })
    }

    @Test
    fun tappingAnOlderReminderOpensItsOwnChannelAfterALaterOneFired() {
        fun fire(id: String, n: Int) = ReminderReceiver().onReceive(app, Intent().putExtra("id", id)
            .putExtra("url", "http://127.0.0.1/live/u/p/$n.ts").putExtra("channel", "Channel $n").putExtra("key", "live:$n"))
        fire("r1", 1)
        fire("r2", 2)
        // Notifications are keyed by the reminder id's hashCode, so r2 did not replace r1.
        val first = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification("r1".hashCode())
        val tap = Robolectric.buildActivity(MainActivity::class.java, shadowOf(first.contentIntent).savedIntent).create()
        // Channel 1's URL, not that of r2, which fired later.
        assertEquals("http://127.0.0.1/live/u/p/1.ts", PendingChannel.url)
        tap.destroy()
        PendingChannel.url = null
    }
}
