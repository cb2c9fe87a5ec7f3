package ir.selvilin.irana.controller.service.notification

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import ir.selvilin.irana.controller.service.BackgroundTestKit
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Job 2: the notifications' actions, fired as the system fires their PendingIntents. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotificationActionsTest {
    /** The device calendar: one calendar; inserted events are kept. */
    class Calendar : ContentProvider() {
        val events = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.IS_PRIMARY))
                .apply { if (uri.toString().startsWith(CalendarContract.Calendars.CONTENT_URI.toString())) addRow(arrayOf<Any>(1L, "Phone", 1)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            if (uri.toString().startsWith(CalendarContract.Events.CONTENT_URI.toString())) events.add(ContentValues(values))
            return ContentUris.withAppendedId(uri, events.size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private lateinit var kit: BackgroundTestKit

    @Before
    fun start() {
        kit = BackgroundTestKit()
    }

    @After
    fun close() = kit.close()

    private fun fire(pi: PendingIntent) {
        if (shadowOf(pi).isBroadcast) NotificationReceiver().onReceive(kit.app, shadowOf(pi).savedIntent) else pi.send()
    }

    private fun ringing(room: String): Notification {
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 5))
        kit.push("tag" to "call", "roomName" to room, "roomId" to "r", "fullName" to "Ali", "profilePic" to "", "senderId" to room.length.toString(), "receiverId" to "5", "isVoiceCall" to "true")
        waitUntil("ringing") { kit.notifications.getNotification(324) != null }
        return kit.notifications.getNotification(324)
    }

    @Test
    fun rejectTellsTheServerAndAnswerOpensTheCallScreen() {
        fire(ringing("room-reject").deleteIntent)
        assertNull(kit.notifications.getNotification(324))
        waitUntil("rejected") { kit.routes.callResponses.contains("room-reject reject") }

        val call = ringing("room-answered")
        fire(call.extras.getParcelable<PendingIntent>(Notification.EXTRA_ANSWER_INTENT) ?: call.actions.last().actionIntent)
        val started = shadowOf(kit.app).nextStartedActivity
        assertEquals(WebRTCCallActivity::class.java.name, started.component!!.className)
        assertEquals("ACTION_ANSWER_CALL", started.action)
        assertEquals("room-answered", started.getStringExtra("roomName"))
    }

    @Test
    fun acceptingAReminderWritesItToTheCalendar() {
        kit.push("tag" to "Reminder", "title" to "Dentist", "message" to "Checkup", "date" to "12/25/2024", "time" to "09:30")
        val accept = kit.notifications.getNotification(325).actions[0].actionIntent
        val calendar = Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        shadowOf(kit.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        fire(accept)

        assertEquals("Checkup", calendar.events.single().getAsString(CalendarContract.Events.TITLE))
        assertTrue(kit.notifications.getNotification(325).actions.isNullOrEmpty())
    }

    @Test
    fun showChatOpensTheMainScreenOnThatChat() {
        NotificationReceiver().onReceive(kit.app, Intent("SHOW_CHAT").putExtra("chatEntry", MChatEntry(id = 77)))
        assertEquals(MainActivity::class.java.name, shadowOf(kit.app).nextStartedActivity.component!!.className)
        waitUntil("chat asked for") { kit.event<Event> { it.message == "InvokeChat" }?.contents?.contains("\"id\":77") == true }
    }
}
