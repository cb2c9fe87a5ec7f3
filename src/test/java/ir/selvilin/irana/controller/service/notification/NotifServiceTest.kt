/*
 * Tests push handling in NotifService and the actions of the notifications it shows, with each
 * push delivered by BackgroundTestKit.push. Results are read from the shadow NotificationManager,
 * started activities, recorded events, database rows and backend requests. A nested
 * ContentProvider serves one calendar and keeps inserted events, so a reminder's calendar action
 * can be checked. fire copies what the system does with a PendingIntent: it hands a broadcast's
 * intent to a new NotificationReceiver and sends any other kind.
 */
package ir.selvilin.irana.controller.service.notification

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.service.*
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.model.eventBus.*
import ir.selvilin.irana.mvvm.data.models.db.chat.*
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.other.enums.CallStatus
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.*
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.CallRoutes

/**
 * Jobs 1 and 2: each push tag, as Firebase delivers it, gives its notification, event or stored
 * change; the notifications' actions, fired as the system fires their PendingIntents.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotifServiceTest {
    /** The device calendar: one calendar; events are kept. */
    class Calendar : ContentProvider() {
        /**
         * Copies of the values of each inserted event, in insertion order.
         */
        val events = mutableListOf<ContentValues>()
        override fun onCreate() = true
        /**
         * Only URIs containing "calendars" get the single primary calendar row; every other query
         * gets an empty cursor with the same columns.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "calendar_displayName", "isPrimary")).apply { if ("calendars" in uri.toString()) addRow(arrayOf<Any>(1L, "Phone", 1)) }
        /**
         * The id is worked out before the add, so the first event gets id 1 and the second id 2.
         * Inserts to other URIs also get an id but are not kept.
         */
        override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, 1L + events.size).also { if ("events" in uri.toString()) events.add(ContentValues(values)) }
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

    private fun shown(id: Int) = kit.notifications.getNotification(id)
    /**
     * Chat notifications are posted with the tag "chatMessage" and the chat id as their id.
     */
    private fun chat(id: Int) = kit.notifications.getNotification("chatMessage", id)
    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    /**
     * The intent that the notification's content PendingIntent wraps; it fails if no notification
     * has that id.
     */
    private fun opens(id: Int) = shadowOf(shown(id).contentIntent).savedIntent
    private fun fire(pi: PendingIntent) = if (shadowOf(pi).isBroadcast) NotificationReceiver().onReceive(kit.app, shadowOf(pi).savedIntent) else pi.send()

    @Test
    fun chatMessageIsStoredAcknowledgedAndShownButNotAnOwnEcho() {
        kit.push("tag" to "chatMessage", "messageId" to "501", "chatId" to "77", "senderId" to "9", "message" to "hello", "title" to "Sara")

        // The message must be stored and marked delivered before its notification and
        // acknowledgement are checked.
        waitUntil("stored") { runBlocking { kit.db.streamChatDao().getMessageById(501) }?.sendStatus == "delivered" }
        assertEquals("Sara", title(chat(77)))
        // The content PendingIntent can wrap several intents; the last one is the intent that
        // opens the chat with the sender.
        val open = shadowOf(chat(77).contentIntent).savedIntents.last()
        assertEquals(NotifService.ACTION_OPEN_STREAM_CHAT + " 9", open.action + " " + open.getStringExtra("senderId"))
        kit.runQueued(AcknowledgeWorker::class.java.name)
        waitUntil("ack") { kit.requests("POST api/chat/conversations/77/messages/ack-delivery").isNotEmpty() }
        waitUntil("receipt") { kit.routes.receipts.any { it.startsWith("api/ReceiveNotification") && "messageId=501" in it } }

        // A profile with appUserId 9 makes sender 9 the user, so the next message from 9 is an
        // echo of an own message and must not be shown.
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 9))
        kit.push("tag" to "chatMessage", "messageId" to "502", "chatId" to "78", "senderId" to "9", "message" to "mine")
        assertNull(chat(78))

        // SHOW_CHAT with a chat entry must open MainActivity and post InvokeChat, whose JSON
        // contents hold id 77.
        NotificationReceiver().onReceive(kit.app, Intent("SHOW_CHAT").putExtra("chatEntry", MChatEntry(id = 77)))
        assertEquals(MainActivity::class.java.name, shadowOf(kit.app).nextStartedActivity.component!!.className)
        waitUntil("chat asked for") { kit.event<Event> { it.message == "InvokeChat" }?.contents?.contains("\"id\":77") == true }
    }

    @Test
    fun callRingsCanBeAnsweredOrRejectedAndEndsAsMissed() {
        ShellTestKit.signIn(kit.backend)
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 5))
        val rooms = kit.backend.module(CallRoutes::class.java) // the server's call rooms; the push names one
        // The fields shared by every call push; roomName and senderId are added for each ring.
        val call = arrayOf("tag" to "call", "roomId" to "r1", "fullName" to "Ali", "profilePic" to "", "receiverId" to "5", "isVoiceCall" to "true")
        // Opens a room on the backend; its status field changes as the app reports delivery,
        // answer or rejection.
        val first = rooms.ring(901, "Ali", ShellTestKit.MOBILE, true)
        kit.push(*call, "roomName" to first.name, "senderId" to "901")

        waitUntil("ringing") { shown(324) != null }
        assertEquals(first.name, shadowOf(shown(324).fullScreenIntent).savedIntent.getStringExtra("roomName"))
        assertNotNull(kit.event<LoadAppEvent> { it.message == "PAUSE_MUSIC_PLAYER" })
        waitUntil("history") { kit.db.callHistoryDao.getCallHistoryByRoomName(first.name) != null }
        // 7 is the status the room reaches once the app reports the call as delivered.
        waitUntil("delivered") { first.status == 7 }
        // Takes the answer intent from the extras if present, otherwise the notification's last
        // action.
        fire(shown(324).extras.getParcelable<PendingIntent>(Notification.EXTRA_ANSWER_INTENT) ?: shown(324).actions.last().actionIntent)
        val answered = shadowOf(kit.app).nextStartedActivity
        assertEquals(WebRTCCallActivity::class.java.name + " ACTION_ANSWER_CALL", answered.component!!.className + " " + answered.action)
        // the screen it opens answers (the app hub being down, the server hears it over http) and
        // the call outlives the 40 s unanswered-call timer
        shadowOf(kit.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        shadowOf(kit.app.getSystemService(android.app.KeyguardManager::class.java)).setKeyguardLocked(true)
        val screen = Robolectric.buildActivity(WebRTCCallActivity::class.java, answered).setup()
        waitUntil("the answer") { first.status == CallStatus.ANSWER.value }
        // 41 s of looper time passes the 40 s timer, so the answered call must still be open and
        // the room still answered.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(41))
        assertFalse(screen.get().isFinishing)
        assertEquals(CallStatus.ANSWER.value, first.status)
        screen.pause().stop().destroy()

        kit.push("tag" to "ResponseStatus", "conrout_Status" to CallStatus.MISS_CALL.value.toString(), "roomName" to first.name)
        assertNotNull(kit.event<ActionEvent> { it.message == "RTC_MISS_CALL" })
        waitUntil("missed-call notification") { kit.notifications.allNotifications.any { it.contentView?.layoutId == R.layout.layout_miss_call_notif } }
        // The missed-call push must also remove the ringing notification with id 324.
        assertNull(shown(324))
        waitUntil("marked missed") { kit.db.callHistoryDao.getCallHistoryByRoomName(first.name)!!.status == 0 }

        val second = rooms.ring(902, "Ali", ShellTestKit.MOBILE, true)
        kit.push(*call, "roomName" to second.name, "senderId" to "902")
        waitUntil("ringing again") { shown(324) != null }
        // Firing the delete intent, as swiping the notification away would, must reject the call:
        // the room goes to status 2.
        fire(shown(324).deleteIntent)
        assertNull(shown(324))
        waitUntil("rejected") { second.status == 2 }
        kit.push("tag" to "EndCall", "roomName" to second.name, "senderId" to "902")
        assertTrue(kit.event<ActionEvent> { it.message == "RTC_END_CALL" }!!.contents!!.contains(second.name))

        // a push older than 40 s needs the world clock, which is not set: it never rings
        kit.push(*call, "roomName" to "room-stale", "senderId" to "900", sentTime = System.currentTimeMillis() - 60_000)
        // An absence cannot be polled for, so a short sleep gives the push time to be handled
        // before no history row is required.
        Thread.sleep(300)
        assertNull(kit.db.callHistoryDao.getCallHistoryByRoomName("room-stale"))
    }

    @Test
    fun orderTicketCalendarAndReminderPushesOpenTheirScreens() {
        kit.push("tag" to "StoreOrder", "title" to "Order", "message" to "Shipped", "orderId" to "12345")
        kit.push("tag" to "AppTicket", "title" to "Support", "message" to "Answered", "ticketId" to "12345")
        kit.push("tag" to "UserEvent", "title" to "Meeting", "message" to "At ten", "eventId" to "1234")
        kit.push("tag" to "Reminder", "title" to "Dentist", "message" to "Checkup", "date" to "12/25/2024", "time" to "09:30")

        // The ids are a base plus part of the object's id: order 12345 gives 94100 + 345 = 94445,
        // ticket 12345 gives 92000 + 345 = 92345, and user event 1234 gives 326 + 34 = 360.
        assertEquals("Order 12345", title(shown(94100 + 345)) + " " + opens(94100 + 345).getIntExtra("orderId", 0))
        assertTrue(opens(92000 + 345).getBooleanExtra("extra_open_app_ticket", false))
        assertEquals(12345, opens(92000 + 345).getIntExtra("extra_app_ticket_id", 0))
        assertEquals(1234, opens(326 + 34).getIntExtra("user_calendar_server_id", 0))
        waitUntil("event fetched") { kit.requests("POST api/UserCalendar/Get").isNotEmpty() }

        // The calendar provider is registered and the permissions are granted before the
        // reminder's action is fired, so the event lands in the provider.
        val calendar = Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        shadowOf(kit.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        fire(shown(325).actions.single().actionIntent)
        assertEquals("Checkup", calendar.events.single().getAsString(CalendarContract.Events.TITLE))
        // After the event is added, the reminder notification is shown again without its action.
        assertTrue(shown(325).actions.isNullOrEmpty())
    }

    @Test
    fun dataPushesChangeWhatIsStored() {
        // A key-value row and a chat message are seeded, so deleteTables and messageDeleted have
        // something to remove.
        kit.db.keyValueDataDao.insertKeyValueData(KeyValueData(keyData = "k", valueData = "v"))
        runBlocking { kit.db.streamChatDao().insertChatMessage(MChatMessage(id = 601, chatId = 80, content = "x", senderId = 3)) }
        kit.push("tag" to "deleteTables")
        kit.push("tag" to "IsInstalled", "requestId" to "42")
        kit.push("tag" to "messageDeleted", "messageId" to "601", "chatId" to "80")

        waitUntil("tables cleared") { kit.db.keyValueDataDao.getKeyValueData("k") == null }
        // The receipt records the request id and the tag that the installed check sends back.
        waitUntil("installed") { kit.routes.receipts.contains("api/installed: {requestId=42, tag=IsInstalled}") }
        waitUntil("message removed") { runBlocking { kit.db.streamChatDao().getMessageById(601) } == null }

        kit.push("tag" to "SESSION_REVOKED")
        // peek leaves the started intent in place, so polling does not consume it.
        waitUntil("welcome") { shadowOf(kit.app).peekNextStartedActivity()?.component?.className == WelcomeActivity::class.java.name }
    }

    @Test
    fun otherTagShowsARichNotificationWithButtonsAndLink() {
        kit.push(
            "tag" to "promo", "title" to "News", "body" to "Read more", "custom_click_action" to "selvilin://tileid/5",
            "custom_btn1_title" to "Open", "custom_btn1_link" to "https://example.org/a", "custom_btn2_title" to "Later", "custom_btn2_link" to "selvilin://tileid/6"
        )
        // Exactly one notification must carry the title News.
        val n = kit.notifications.allNotifications.single { title(it) == "News" }
        assertEquals(2, n.actions.size)
        // Tapping the notification opens custom_click_action as a VIEW intent; the first button
        // opens its own link.
        assertEquals(Intent.ACTION_VIEW + " selvilin://tileid/5", shadowOf(n.contentIntent).savedIntent.let { it.action + " " + it.dataString })
        assertEquals("https://example.org/a", shadowOf(n.actions[0].actionIntent).savedIntent.dataString)
    }
}
