package ir.selvilin.irana.controller.service

import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.eventBus.SignalREvent
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.other.enums.CallStatus
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.util.Utils

import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import standin.Hub

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Job 3, the app hub: SignalRWebSocket connected to the stand-in's AppuserHub with the parameters
 * MainViewModel.reCreateSignalR gives it; each server target gives its event, stored change or
 * screen, and a lost connection schedules the reconnect worker.
 */
@RunWith(RobolectricTestRunner::class)
class SignalRWebSocketTest {

    private lateinit var kit: BackgroundTestKit
    private lateinit var hub: Hub
    private lateinit var socket: SignalRWebSocket
    private val acks = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        kit = BackgroundTestKit()
        hub = kit.backend.hub("AppuserHub")
        listOf("sync", "tilesArray", "tileClick", "showMessage", "showVideo", "closeApp", "TileInfo", "ExFileInfo", "setPosition")
            .forEach { target -> hub.on(target) { _, args -> acks.add("$target:$args") } }

        SignalRWebSocket.unlockConnection()
        SignalRWebSocket.destroyInstance()
        socket = SignalRWebSocket.instance(kit.app)
        socket.connectToHub(
            Utils.getInstance().getuserToken("09120000000", MApp.dataParser.getAppKey()),
            7
        )
        waitUntil("hub connected") { socket.isConnected && hub.connections.isNotEmpty() }
    }

    @After
    fun tearDown() {
        SignalRWebSocket.unlockConnection()
        socket.destroyConnection()
        SignalRWebSocket.destroyInstance()
        kit.close()
    }

    private fun send(target: String, vararg args: Any) = hub.broadcast(target, *args)

    private fun obj(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (k, v) ->
            when (v) {
                is Number -> addProperty(k, v)
                is Boolean -> addProperty(k, v)
                else -> addProperty(k, v.toString())
            }
        }
    }

    @Test
    fun hubUrlNamesTheHubOnceAndCarriesTheServerDeviceId() {
        val connection = hub.connections.first()
        assertEquals("7", connection.query["serverDeviceId"])
        assertEquals("09120000000", connection.mobile)
        assertTrue(kit.backend.log.any { it == "GET AppuserHub" })
        waitUntil("position sent on connect") { acks.any { it.startsWith("setPosition:") } }
    }

    @Test
    fun showMessageShowsTheTextAndAcknowledges() {
        send("showMessage", obj("msg" to "hello there"))
        waitUntil("message event") { kit.events.any { it is PushEvent && it.message == "showMessage" } }
        assertEquals("hello there", kit.events.filterIsInstance<PushEvent>().first { it.message == "showMessage" }.contents)
        waitUntil("ack") { acks.contains("showMessage:[\"3\"]") }
    }

    @Test
    fun closeAppAndForceLogoutReachTheApp() {
        send("closeApp")
        send("forceLogout")
        waitUntil("close") { kit.events.any { it is LoadAppEvent && it.message == "closeApp" } }
        waitUntil("logout") { kit.events.any { it is PushEvent && it.message == "forceLogOut" } }
    }

    @Test
    fun tilesArrayStoresTheTilesAndTileInfoUpdatesThem() {
        val tiles = JsonArray().apply { add(obj("serverId" to 4101, "title" to "Pushed tile", "parentId" to 0)) }
        send("tilesArray", tiles)
        waitUntil("tile stored") { kit.db.fullTilesDao.getTile(4101) != null }
        assertEquals("Pushed tile", kit.db.fullTilesDao.getTile(4101).title)

        val info = JsonArray().apply {
            add(obj("tileId" to 4101, "isLiked" to true, "likeCount" to 12, "commentCount" to 3, "viewedCount" to 40))
        }
        send("TileInfo", info)
        waitUntil("tile info") { kit.db.fullTilesDao.getTile(4101).likeCount == 12 }
        assertTrue(kit.db.fullTilesDao.getTile(4101).liked)
    }

    @Test
    fun memberStatusTargetsChangeTheMembersOnlineState() {
        runBlocking { kit.db.mChatDao.insertChatMember(MChatMember(id = 31, firstName = "Nima")) }

        send("setOnlineMember", obj("userId" to 31))
        waitUntil("online") { runBlocking { kit.db.mChatDao.getMemberById("31") }!!.isOnline == true }

        send("setOfflineMember", obj("userId" to 31, "lastOnlineAt" to "2024-05-01T10:00:00"))
        waitUntil("offline") { runBlocking { kit.db.mChatDao.getMemberById("31") }!!.isOnline == false }
        assertEquals("2024-05-01T10:00:00", runBlocking { kit.db.mChatDao.getMemberById("31") }!!.lastOnlineAt)
    }

    @Test
    fun incomingCallRequestOpensTheCallScreenAndReportsDelivery() {
        send(
            "IncomingCallRequest",
            obj(
                "senderId" to 44, "receiverId" to 5, "fullName" to "Ali", "profilePic" to "",
                "roomName" to "hub-room", "roomId" to "hr1", "isVoiceCall" to true
            )
        )
        waitUntil("call screen") { shadowOf(kit.app).peekNextStartedActivity() != null }
        val started = shadowOf(kit.app).nextStartedActivity
        assertEquals(WebRTCCallActivity::class.java.name, started.component!!.className)
        assertEquals("hub-room", started.getStringExtra("roomName"))
        assertEquals("44", started.getStringExtra("senderId"))
        assertTrue(started.getBooleanExtra("SHOW_ACCEPT_REJECT", false))
        waitUntil("delivery") { kit.requests("POST api/CallDelivery").isNotEmpty() }
    }

    @Test
    fun callStatusTargetGivesTheCallEvent() {
        send("ResponseStatus", obj("callrout_Status" to CallStatus.ANSWER.value, "callrout_RoomName" to "r", "callrout_SenderId" to 1, "callrout_ReciverId" to 2))
        waitUntil("accept event") { kit.events.any { it is ActionEvent && it.message == "RTC_CALL_ACCEPT" } }
    }

    @Test
    fun walletHistoryAndExFileInfoArePostedToTheScreens() {
        val history = JsonArray().apply { add(obj("id" to 1, "title" to "Top up", "amount" to "1000", "state" to 1)) }
        send(SignalMethods.GET_WALLET_HISTORY.value, history)
        waitUntil("wallet") { kit.events.any { it is GenericEvent && it.message == SignalMethods.GET_WALLET_HISTORY.value } }
        @Suppress("UNCHECKED_CAST")
        val rows = kit.events.filterIsInstance<GenericEvent>().first { it.message == SignalMethods.GET_WALLET_HISTORY.value }.dataModel as List<WalletHistory>
        assertEquals("Top up", rows.single().title)

        send("ExFileInfo", JsonArray().apply { add(obj("tileId" to 4101, "link" to "v.mp4", "likeCount" to 2)) })
        waitUntil("ex file") { kit.events.any { it is SignalREvent && it.message == "ExFileInfo" } }
    }

    @Test
    fun lostConnectionSchedulesTheReconnectWorker() {
        // The server ends the connection (a close message), as on a restart.
        hubClose(hub.connections.first())
        waitUntil("disconnected") { !socket.isConnected }
        waitUntil("reconnect queued") {
            WorkManager.getInstance(kit.app).getWorkInfosByTag("SignalReconnect").get()
                .any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.SUCCEEDED }
        }
        assertFalse(socket.isConnected)
    }

    private fun hubClose(connection: Hub.Connection) {
        // The stand-in's Connection keeps its socket package-private; a close record ends it.
        val field = Hub.Connection::class.java.getDeclaredField("socket").apply { isAccessible = true }
        (field.get(connection) as okhttp3.WebSocket).send("{\"type\":7}\u001e")
    }
}
