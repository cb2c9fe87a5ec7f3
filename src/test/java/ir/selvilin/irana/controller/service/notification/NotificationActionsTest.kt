package ir.selvilin.irana.controller.service.notification

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract

import ir.selvilin.irana.controller.service.BackgroundTestKit
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 2, notification actions: the incoming-call notification's answer and reject actions and the
 * reminder's accept action, each fired the way the system fires a notification's PendingIntent.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationActionsTest {

    /** The device calendar as CalendarContract serves it: one writable calendar, events recorded. */
    class FakeCalendarProvider : ContentProvider() {
        val events = mutableListOf<ContentValues>()

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.IS_PRIMARY))
            if (uri.toString().startsWith(CalendarContract.Calendars.CONTENT_URI.toString())) cursor.addRow(arrayOf<Any>(1L, "Phone", 1))
            return cursor
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            if (uri.toString().startsWith(CalendarContract.Events.CONTENT_URI.toString())) events.add(ContentValues(values))
            return ContentUris.withAppendedId(uri, events.size.toLong())
        }

        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private lateinit var kit: BackgroundTestKit
    private lateinit var service: NotifService

    @Before
    fun setUp() {
        kit = BackgroundTestKit()
        shadowOf(kit.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        service = Robolectric.buildService(NotifService::class.java).create().get()
    }

    @After
    fun tearDown() {
        kit.close()
    }

    private fun push(vararg data: Pair<String, String>) {
        val extras = Bundle().apply {
            data.forEach { putString(it.first, it.second) }
            putLong("google.sent_time", System.currentTimeMillis())
            putString("google.message_id", "0:${System.nanoTime()}")
        }
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras))
    }

    /** Fires a notification's PendingIntent as the system does; a broadcast reaches NotificationReceiver. */
    private fun fire(pendingIntent: PendingIntent) {
        val intent = shadowOf(pendingIntent).savedIntent
        if (shadowOf(pendingIntent).isBroadcast) NotificationReceiver().onReceive(kit.app, intent)
        else pendingIntent.send()
    }

    private fun ringingCall(room: String, sender: String): Notification {
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 5))
        push(
            "tag" to "call", "roomName" to room, "roomId" to "r-$room", "fullName" to "Ali",
            "profilePic" to "", "senderId" to sender, "receiverId" to "5", "isVoiceCall" to "true"
        )
        waitUntil("call notification") { kit.notifications.getNotification(324) != null }
        return kit.notifications.getNotification(324)
    }

    @Test
    fun rejectingTheCallTellsTheServerAndClearsTheNotification() {
        val call = ringingCall("room-reject", "911")
        val reject = call.extras.getParcelable<PendingIntent>(Notification.EXTRA_DECLINE_INTENT) ?: call.deleteIntent
        assertEquals("REJECT", shadowOf(reject).savedIntent.action)

        fire(reject)

        assertNull(kit.notifications.getNotification(324))
        waitUntil("call response") { kit.requests("POST api/CallResponse").isNotEmpty() }
    }

    @Test
    fun answeringTheCallOpensTheCallScreenAnswered() {
        val call = ringingCall("room-answer", "912")
        val answer = call.extras.getParcelable<PendingIntent>(Notification.EXTRA_ANSWER_INTENT)
            ?: call.actions.last().actionIntent

        fire(answer)

        val started = shadowOf(kit.app).nextStartedActivity
        assertEquals(WebRTCCallActivity::class.java.name, started.component!!.className)
        assertEquals("ACTION_ANSWER_CALL", started.action)
        assertEquals("room-answer", started.getStringExtra("roomName"))
        assertTrue(started.getBooleanExtra("fromNotificationAccept", false))
    }

    @Test
    fun acceptingAReminderWritesItToTheCalendar() {
        push("tag" to "Reminder", "title" to "Dentist", "message" to "Checkup", "date" to "12/25/2024", "time" to "09:30")
        val reminder = kit.notifications.getNotification(325)
        assertNotNull(reminder)
        val accept = reminder.actions[0].actionIntent

        val calendar = Robolectric.setupContentProvider(FakeCalendarProvider::class.java, CalendarContract.AUTHORITY)
        shadowOf(kit.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        fire(accept)

        assertEquals(1, calendar.events.size)
        assertEquals("Checkup", calendar.events[0].getAsString(CalendarContract.Events.TITLE))
        // Re-posted without the accept button, now showing the description.
        val after = kit.notifications.getNotification(325)
        assertTrue(after.actions.isNullOrEmpty())
    }
}
