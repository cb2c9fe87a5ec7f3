package ir.selvilin.irana.controller.service.notification

import android.app.Notification
import android.content.Intent
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.service.AcknowledgeWorker
import ir.selvilin.irana.controller.service.BackgroundTestKit
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.other.enums.CallStatus
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Job 1, the push router: each tag, as Firebase delivers it, gives its notification, event or stored change. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotifServiceTest {
    private lateinit var kit: BackgroundTestKit

    @Before
    fun start() {
        kit = BackgroundTestKit()
    }

    @After
    fun close() = kit.close()

    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    private fun opens(id: Int) = shadowOf(kit.notifications.getNotification(id).contentIntent).savedIntent

    @Test
    fun chatMessageIsStoredAcknowledgedAndShownButNotAnOwnEcho() {
        kit.push("tag" to "chatMessage", "messageId" to "501", "chatId" to "77", "senderId" to "9", "message" to "hello", "title" to "Sara")

        waitUntil("stored") { runBlocking { kit.db.streamChatDao().getMessageById(501) } != null }
        assertEquals("delivered", runBlocking { kit.db.streamChatDao().getMessageById(501) }!!.sendStatus)
        assertEquals("Sara", title(kit.notifications.getNotification(77)))
        val open = shadowOf(kit.notifications.getNotification(77).contentIntent).savedIntents.last()
        assertEquals(NotifService.ACTION_OPEN_STREAM_CHAT, open.action)
        assertEquals("9", open.getStringExtra("senderId"))
        kit.runQueued(AcknowledgeWorker::class.java.name)
        waitUntil("ack") { kit.requests("POST api/chat/conversations/77/messages/ack-delivery").isNotEmpty() }
        waitUntil("receipt") { kit.routes.receipts.any { it.startsWith("api/ReceiveNotification") && it.contains("messageId=501") } }

        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 9))
        kit.push("tag" to "chatMessage", "messageId" to "502", "chatId" to "78", "senderId" to "9", "message" to "mine")
        assertNull(kit.notifications.getNotification(78))
    }

    @Test
    fun callRingsIsRecordedAndEndsAsMissed() {
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 5))
        val call = arrayOf("tag" to "call", "roomId" to "r1", "fullName" to "Ali", "profilePic" to "", "receiverId" to "5", "isVoiceCall" to "true")
        kit.push(*call, "roomName" to "room-1", "senderId" to "901")

        waitUntil("ringing") { kit.notifications.getNotification(324) != null }
        val ring = shadowOf(kit.notifications.getNotification(324).fullScreenIntent).savedIntent
        assertEquals(WebRTCCallActivity::class.java.name, ring.component!!.className)
        assertEquals("room-1", ring.getStringExtra("roomName"))
        assertNotNull(kit.event<LoadAppEvent> { it.message == "PAUSE_MUSIC_PLAYER" })
        waitUntil("history") { kit.db.callHistoryDao.getCallHistoryByRoomName("room-1") != null }
        waitUntil("delivered") { kit.routes.deliveredRooms.contains("room-1") }
        // a push older than 40 s needs the world clock, which is not set: it never rings
        kit.push(*call, "roomName" to "room-stale", "senderId" to "900", sentTime = System.currentTimeMillis() - 60_000)
        Thread.sleep(300)
        assertNull(kit.db.callHistoryDao.getCallHistoryByRoomName("room-stale"))

        kit.push("tag" to "ResponseStatus", "conrout_Status" to CallStatus.MISS_CALL.value.toString(), "roomName" to "room-1")
        assertNotNull(kit.event<ActionEvent> { it.message == "RTC_MISS_CALL" })
        waitUntil("missed-call notification") { kit.notifications.allNotifications.any { it.contentView?.layoutId == R.layout.layout_miss_call_notif } }
        assertNull(kit.notifications.getNotification(324))
        waitUntil("marked missed") { kit.db.callHistoryDao.getCallHistoryByRoomName("room-1")!!.status == 0 }

        kit.push("tag" to "EndCall", "roomName" to "room-2", "senderId" to "1")
        assertTrue(kit.event<ActionEvent> { it.message == "RTC_END_CALL" }!!.contents!!.contains("room-2"))
    }

    @Test
    fun orderTicketCalendarAndReminderPushesOpenTheirScreens() {
        kit.push("tag" to "StoreOrder", "title" to "Order", "message" to "Shipped", "orderId" to "12345")
        kit.push("tag" to "AppTicket", "title" to "Support", "message" to "Answered", "ticketId" to "12345")
        kit.push("tag" to "UserEvent", "title" to "Meeting", "message" to "At ten", "eventId" to "1234")
        kit.push("tag" to "Reminder", "title" to "Dentist", "message" to "Checkup", "date" to "12/25/2024", "time" to "09:30")

        assertEquals(12345, opens(94100 + 345).getIntExtra("orderId", 0))
        assertEquals("Order", title(kit.notifications.getNotification(94100 + 345)))
        assertTrue(opens(92000 + 2345).getBooleanExtra("extra_open_app_ticket", false))
        assertEquals(12345, opens(92000 + 2345).getIntExtra("extra_app_ticket_id", 0))
        assertEquals(1234, opens(326 + 34).getIntExtra("user_calendar_server_id", 0))
        waitUntil("event fetched") { kit.requests("POST api/UserCalendar/Get").isNotEmpty() }
        val accept = shadowOf(kit.notifications.getNotification(325).actions.single().actionIntent).savedIntent
        assertEquals("ACCEPT_REMINDER", accept.action)
        assertEquals("12/25/2024 09:30", accept.getStringExtra("date") + " " + accept.getStringExtra("time"))
    }

    @Test
    fun dataPushesChangeWhatIsStored() {
        kit.db.keyValueDataDao.insertKeyValueData(KeyValueData(keyData = "k", valueData = "v"))
        runBlocking { kit.db.streamChatDao().insertChatMessage(MChatMessage(id = 601, chatId = 80, content = "x", senderId = 3)) }
        kit.push("tag" to "deleteTables")
        kit.push("tag" to "IsInstalled", "requestId" to "42")
        kit.push("tag" to "messageDeleted", "messageId" to "601", "chatId" to "80")

        waitUntil("tables cleared") { kit.db.keyValueDataDao.getKeyValueData("k") == null }
        waitUntil("installed") { kit.routes.receipts.any { it == "api/installed: {requestId=42, tag=IsInstalled}" } }
        waitUntil("message removed") { runBlocking { kit.db.streamChatDao().getMessageById(601) } == null }

        kit.push("tag" to "SESSION_REVOKED")
        waitUntil("welcome") { shadowOf(kit.app).peekNextStartedActivity()?.component?.className == WelcomeActivity::class.java.name }
    }

    @Test
    fun otherTagShowsARichNotificationWithButtonsAndLink() {
        kit.push(
            "tag" to "promo", "title" to "News", "body" to "Read more", "custom_click_action" to "selvilin://tileid/5",
            "custom_btn1_title" to "Open", "custom_btn1_link" to "https://example.org/a",
            "custom_btn2_title" to "Later", "custom_btn2_link" to "selvilin://tileid/6"
        )
        val n = kit.notifications.allNotifications.single { title(it) == "News" }
        assertEquals(2, n.actions.size)
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("selvilin://tileid/5", open.dataString)
        assertEquals("https://example.org/a", shadowOf(n.actions[0].actionIntent).savedIntent.dataString)
    }
}
