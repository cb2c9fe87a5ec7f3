package ir.selvilin.irana.controller.service.notification

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.os.Bundle

import androidx.work.WorkManager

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
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity

import kotlinx.coroutines.runBlocking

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
 * Job 1, the push router: each message tag, handed to NotifService the way Firebase hands it (the
 * RECEIVE intent through handleIntent), gives its notification, event or stored change.
 */
@RunWith(RobolectricTestRunner::class)
class NotifServiceTest {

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

    /** Delivers a data message as Firebase does: a c2dm RECEIVE intent handled by the service. */
    private fun push(vararg data: Pair<String, String>, sentTime: Long = System.currentTimeMillis()) {
        val extras = Bundle().apply {
            data.forEach { putString(it.first, it.second) }
            putLong("google.sent_time", sentTime)
            putString("google.message_id", "0:${System.nanoTime()}")
        }
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras))
    }

    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    @Test
    fun storeOrderPushShowsTheOrderNotificationAndReportsReceipt() {
        push("tag" to "StoreOrder", "title" to "Order", "message" to "Shipped", "orderId" to "12345")

        val n = kit.notifications.getNotification(94100 + 345)
        assertNotNull(n)
        assertEquals("Order", title(n))
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals(12345, open.getIntExtra("orderId", 0))
        assertEquals("StoreOrder", open.getStringExtra("tag"))
        waitUntil("receipt report") { kit.requests("POST api/ReceiveNotification").isNotEmpty() }
    }

    @Test
    fun appTicketPushOpensTheTicket() {
        push("tag" to "AppTicket", "title" to "Support", "message" to "Answered", "ticketId" to "12345")

        val n = kit.notifications.getNotification(92000 + 2345)
        assertNotNull(n)
        val open = shadowOf(n.contentIntent).savedIntent
        assertTrue(open.getBooleanExtra("extra_open_app_ticket", false))
        assertEquals(12345, open.getIntExtra("extra_app_ticket_id", 0))
    }

    @Test
    fun userEventPushFetchesTheEventAndOpensTheCalendar() {
        push("tag" to "UserEvent", "title" to "Meeting", "message" to "At ten", "eventId" to "1234")

        val n = kit.notifications.getNotification(326 + 34)
        assertNotNull(n)
        val open = shadowOf(n.contentIntent).savedIntent
        assertTrue(open.getBooleanExtra("open_user_calendar", false))
        assertEquals(1234, open.getIntExtra("user_calendar_server_id", 0))
        waitUntil("calendar fetch") { kit.requests("POST api/UserCalendar/Get").isNotEmpty() }
    }

    @Test
    fun reminderPushAsksToAcceptWhenTheCalendarIsNotAllowed() {
        push("tag" to "Reminder", "title" to "Dentist", "message" to "Checkup", "date" to "12/25/2024", "time" to "09:30")

        val n = kit.notifications.getNotification(325)
        assertNotNull(n)
        assertEquals(1, n.actions.size)
        val accept = shadowOf(n.actions[0].actionIntent).savedIntent
        assertEquals("ACCEPT_REMINDER", accept.action)
        assertEquals("Checkup", accept.getStringExtra("description"))
        assertEquals("12/25/2024", accept.getStringExtra("date"))
        assertEquals("09:30", accept.getStringExtra("time"))
    }

    @Test
    fun chatMessagePushStoresTheMessageAcknowledgesAndNotifies() {
        push(
            "tag" to "chatMessage", "messageId" to "501", "chatId" to "77", "senderId" to "9",
            "message" to "hello", "messageType" to "0", "title" to "Sara"
        )

        waitUntil("stored message") { runBlocking { kit.db.streamChatDao().getMessageById(501) } != null }
        val stored = runBlocking { kit.db.streamChatDao().getMessageById(501) }!!
        assertEquals("hello", stored.content)
        assertEquals("delivered", stored.sendStatus)

        val n = kit.notifications.getNotification(77)
        assertNotNull(n)
        assertEquals("Sara", title(n))
        val open = shadowOf(n.contentIntent).savedIntents.last()
        assertEquals(NotifService.ACTION_OPEN_STREAM_CHAT, open.action)
        assertEquals("9", open.getStringExtra("senderId"))

        val acks = WorkManager.getInstance(kit.app).getWorkInfosByTag(AcknowledgeWorker::class.java.name).get()
        assertTrue(acks.isNotEmpty())
    }

    @Test
    fun ownChatMessageEchoIsNotShown() {
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 9))
        push(
            "tag" to "chatMessage", "messageId" to "502", "chatId" to "78", "senderId" to "9",
            "message" to "mine", "messageType" to "0", "title" to "Me"
        )
        assertNull(kit.notifications.getNotification(78))
    }

    @Test
    fun incomingCallPushRingsRecordsAndReportsDelivery() {
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 5))
        push(
            "tag" to "call", "roomName" to "room-call", "roomId" to "r1", "fullName" to "Ali",
            "profilePic" to "", "senderId" to "901", "receiverId" to "5", "isVoiceCall" to "true"
        )

        waitUntil("call notification") { kit.notifications.getNotification(324) != null }
        val n = kit.notifications.getNotification(324)
        val ring = shadowOf(n.fullScreenIntent).savedIntent
        assertEquals(WebRTCCallActivity::class.java.name, ring.component!!.className)
        assertEquals("room-call", ring.getStringExtra("roomName"))
        assertTrue(kit.events.any { it is LoadAppEvent && it.message == "PAUSE_MUSIC_PLAYER" })

        waitUntil("call history") { kit.db.callHistoryDao.getCallHistoryByRoomName("room-call") != null }
        assertEquals(901, kit.db.callHistoryDao.getCallHistoryByRoomName("room-call")!!.userId)
        waitUntil("delivery report") { kit.requests("POST api/CallDelivery").isNotEmpty() }
    }

    @Test
    fun staleCallPushDoesNotRingWithoutAWorldClock() {
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 5))
        push(
            "tag" to "call", "roomName" to "room-stale", "roomId" to "r2", "fullName" to "Ali",
            "profilePic" to "", "senderId" to "902", "receiverId" to "5", "isVoiceCall" to "true",
            sentTime = System.currentTimeMillis() - 60_000
        )
        Thread.sleep(500)
        waitUntil("settled") { true }
        assertNull(kit.notifications.getNotification(324))
    }

    @Test
    fun missedCallStatusShowsTheMissedCallNotification() {
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 5))
        push(
            "tag" to "call", "roomName" to "room-miss", "roomId" to "r3", "fullName" to "Reza",
            "profilePic" to "", "senderId" to "903", "receiverId" to "5", "isVoiceCall" to "false"
        )
        waitUntil("call history") { kit.db.callHistoryDao.getCallHistoryByRoomName("room-miss") != null }

        push("tag" to "ResponseStatus", "conrout_Status" to CallStatus.MISS_CALL.value.toString(), "roomName" to "room-miss")

        assertTrue(kit.events.any { it is ActionEvent && it.message == "RTC_MISS_CALL" })
        waitUntil("missed-call notification") {
            kit.notifications.allNotifications.any { it.contentView?.layoutId == R.layout.layout_miss_call_notif }
        }
        assertNull(kit.notifications.getNotification(324))
        waitUntil("history marked missed") { kit.db.callHistoryDao.getCallHistoryByRoomName("room-miss")!!.status == 0 }
    }

    @Test
    fun endCallPushPostsTheEndEvent() {
        push("tag" to "EndCall", "roomName" to "room-end", "fullName" to "Ali", "senderId" to "1", "receiverId" to "2")
        assertTrue(kit.events.any { it is ActionEvent && it.message == "RTC_END_CALL" && it.contents!!.contains("room-end") })
    }

    @Test
    fun deleteTablesPushClearsLocalData() {
        kit.db.keyValueDataDao.insertKeyValueData(KeyValueData(keyData = "k", valueData = "v"))
        push("tag" to "deleteTables")
        waitUntil("tables cleared") { kit.db.keyValueDataDao.getKeyValueData("k") == null }
    }

    @Test
    fun isInstalledPushAnswersTheServer() {
        push("tag" to "IsInstalled", "requestId" to "42")
        waitUntil("installed report") { kit.requests("POST api/installed").isNotEmpty() }
    }

    @Test
    fun messageDeletedPushRemovesTheMessage() {
        runBlocking {
            kit.db.streamChatDao().insertChatMessage(MChatMessage(id = 601, chatId = 80, content = "x", senderId = 3))
        }
        push("tag" to "messageDeleted", "messageId" to "601", "chatId" to "80")
        waitUntil("message removed") { runBlocking { kit.db.streamChatDao().getMessageById(601) } == null }
    }

    @Test
    fun forceLogoutPushClearsDataAndReturnsToWelcome() {
        kit.db.keyValueDataDao.insertKeyValueData(KeyValueData(keyData = "k2", valueData = "v"))
        push("tag" to "SESSION_REVOKED")
        waitUntil("welcome started") {
            shadowOf(kit.app).peekNextStartedActivity()?.component?.className == WelcomeActivity::class.java.name
        }
        assertNull(kit.db.keyValueDataDao.getKeyValueData("k2"))
    }

    @Test
    fun otherPushShowsARichNotificationWithButtonsAndLink() {
        push(
            "tag" to "promo", "title" to "News", "body" to "Read more",
            "custom_click_action" to "selvilin://tileid/5",
            "custom_btn1_title" to "Open", "custom_btn1_link" to "https://example.org/a",
            "custom_btn2_title" to "Later", "custom_btn2_link" to "selvilin://tileid/6",
            "custom_message_id" to "77"
        )
        val n = kit.notifications.allNotifications.single { title(it) == "News" }
        assertEquals(2, n.actions.size)
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("selvilin://tileid/5", open.dataString)
        assertEquals("richNotification", open.getStringExtra("tag"))
        assertEquals("https://example.org/a", shadowOf(n.actions[0].actionIntent).savedIntent.dataString)
    }
}
