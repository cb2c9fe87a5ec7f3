package ir.selvilin.irana.controller.service

import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.eventBus.SignalREvent
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.constants.VIDEO_FROM_SIGNALR
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.local.survey.Survey
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.other.enums.CallStatus
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.AppHubRoutes
import standin.Hub
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** Job 3: the app hub, connected by the signed-in main screen; each server target gives its result. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignalRWebSocketTest {
    private lateinit var kit: BackgroundTestKit
    private lateinit var hub: Hub
    private lateinit var main: MainActivity
    private val acks = CopyOnWriteArrayList<String>()

    @Before
    fun start() {
        kit = BackgroundTestKit()
        ShellTestKit.signIn(kit.backend)
        ShellTestKit.seed(kit.backend)
        hub = kit.backend.hub("AppuserHub")
        listOf("sync", "tilesArray", "showMessage", "showVideo", "closeApp").forEach { t -> hub.on(t) { _, args -> acks.add("$t $args") } }
        main = ShellTestKit.launch()
        waitUntil("hub connected") { SignalRWebSocket.instance(kit.app).isConnected && hub.connections.isNotEmpty() }
    }

    @After
    fun close() {
        SignalRWebSocket.unlockConnection()
        SignalRWebSocket.instance(kit.app).destroyConnection()
        kit.close()
    }

    private fun obj(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else if (v is Boolean) addProperty(k, v) else addProperty(k, v.toString()) }
    }

    private fun array(vararg rows: JsonObject) = JsonArray().apply { rows.forEach { add(it) } }

    @Test
    fun screenTargetsReachTheApp() {
        assertEquals(ShellTestKit.MOBILE, hub.connections.last().mobile)
        assertNotNull(hub.connections.last().query["serverDeviceId"]?.toIntOrNull())
        waitUntil("position") { kit.backend.module(AppHubRoutes::class.java).position(ShellTestKit.MOBILE) != null }

        val payments = CopyOnWriteArrayList<GenericEvent>()
        main.mainViewModel.paymentResultEvent.observeForever { if (it != null) payments.add(it) }
        hub.broadcast("showMessage", obj("msg" to "hello there"))
        hub.broadcast("showVideo", obj("msg" to "v.mp4"))
        hub.broadcast("GetWalletHistory", array(obj("id" to 1, "title" to "Top up", "amount" to "1000")))
        hub.broadcast("ExFileInfo", array(obj("tileId" to 4101, "link" to "v.mp4")))
        hub.broadcast("ReciveMessage", obj("id" to 1))
        hub.broadcast("PaymentSuccess", obj("invoiceId" to 9))
        hub.broadcast("sync")
        waitUntil("message") { kit.event<PushEvent> { it.message == "showMessage" }?.contents == "hello there" }
        waitUntil("video") { (kit.event<Event> { it.message == VIDEO_FROM_SIGNALR }?.item as? TileAdapterModel)?.eventData == "v.mp4" }
        waitUntil("wallet") { (kit.event<GenericEvent> { it.message == "GetWalletHistory" }?.dataModel as? List<*>)?.filterIsInstance<WalletHistory>()?.single()?.title == "Top up" }
        waitUntil("ex file") { kit.event<SignalREvent> { it.message == "ExFileInfo" } != null }
        waitUntil("new message") { kit.event<LoadAppEvent> { it.message == "ReciveMessage" } != null }
        waitUntil("payment") { payments.any { it.message == "PaymentSuccess" } }
        waitUntil("synced") { kit.requests("POST api/sync").isNotEmpty() && acks.contains("sync [\"0\"]") }
        assertTrue(acks.containsAll(listOf("showMessage [\"3\"]", "showVideo [\"4\"]")))

        hub.broadcast("closeApp")
        hub.broadcast("forceLogout")
        waitUntil("close") { kit.event<LoadAppEvent> { it.message == "closeApp" } != null }
        waitUntil("logout") { kit.event<PushEvent> { it.message == "forceLogOut" } != null }
    }

    @Test
    fun storedTargetsChangeTheDatabase() {
        runBlocking {
            kit.db.mChatDao.insertChatMember(MChatMember(id = 31, firstName = "Nima"))
            kit.db.surveyDao.upsertSurvey(Survey(id = 8, question = "Q?"))
        }
        hub.broadcast("tilesArray", array(obj("serverId" to 4101, "title" to "Pushed tile", "parentId" to 0)))
        waitUntil("tile") { kit.db.fullTilesDao.getTile(4101)?.title == "Pushed tile" }
        hub.broadcast("TileInfo", array(obj("tileId" to 4101, "isLiked" to true, "likeCount" to 12, "commentCount" to 3, "viewedCount" to 40)))
        hub.broadcast("setOnlineMember", obj("userId" to 31))
        hub.broadcast("SetSurveys", obj("id" to 8, "question" to "Q?"))
        hub.broadcast("SetRate", obj("rateId" to "r1", "rateValue" to 4, "result" to 1))

        waitUntil("tile info") { kit.db.fullTilesDao.getTile(4101).let { it.likeCount == 12 && it.liked } }
        waitUntil("online") { runBlocking { kit.db.mChatDao.getMemberById("31") }!!.isOnline == true }
        waitUntil("survey done") { kit.db.surveyDao.getSurveyId(8)?.isDone == true }
        waitUntil("rate") { kit.event<GenericEvent> { it.message == "SetRate" } != null }
        kit.db.openHelper.readableDatabase.query("SELECT rateValue FROM Rate WHERE rateId = 'r1'").use { assertTrue(it.moveToFirst()); assertEquals(4f, it.getFloat(0)) }

        hub.broadcast("setOfflineMember", obj("userId" to 31, "lastOnlineAt" to "2024-05-01T10:00:00"))
        waitUntil("offline") { runBlocking { kit.db.mChatDao.getMemberById("31") }!!.let { it.isOnline == false && it.lastOnlineAt == "2024-05-01T10:00:00" } }
    }

    @Test
    fun incomingCallOpensTheCallScreenAndCallStatusGivesItsEvent() {
        hub.broadcast("IncomingCallRequest", obj("senderId" to 44, "receiverId" to 5, "fullName" to "Ali", "profilePic" to "", "roomName" to "hub-room", "roomId" to "hr1", "isVoiceCall" to true))
        var started: android.content.Intent? = null
        waitUntil("call screen") {
            started = generateSequence { shadowOf(kit.app).nextStartedActivity }.firstOrNull { it.component?.className == WebRTCCallActivity::class.java.name }
            started != null
        }
        assertEquals("hub-room", started!!.getStringExtra("roomName"))
        assertTrue(started!!.getBooleanExtra("SHOW_ACCEPT_REJECT", false))
        waitUntil("delivery") { kit.routes.deliveredRooms.contains("hub-room") }

        hub.broadcast("ResponseStatus", obj("callrout_Status" to CallStatus.ANSWER.value, "callrout_RoomName" to "hub-room"))
        waitUntil("accepted") { kit.event<ActionEvent> { it.message == "RTC_CALL_ACCEPT" } != null }
    }

    @Test
    fun aLostConnectionIsRetriedWithGrowingDelaysAndReconnects() {
        val socket = SignalRWebSocket.instance(kit.app)
        val first = hub.connections.last()
        val field = Hub.Connection::class.java.getDeclaredField("socket").apply { isAccessible = true }
        (field.get(first) as okhttp3.WebSocket).send("{\"type\":7}\u001e")
        waitUntil("disconnected") { !socket.isConnected }
        socket.invokeMethod("setPosition", obj("position" to 1))

        val work = { WorkManager.getInstance(kit.app).getWorkInfosByTag("SignalReconnect").get() }
        waitUntil("retries queued") { work().size == 2 }
        val delays = Executors.newSingleThreadExecutor().submit<List<Long>> {
            work().map { WorkManagerImpl.getInstance(kit.app).workDatabase.workSpecDao().getWorkSpec(it.id.toString())!!.initialDelay }
        }.get()
        assertEquals(listOf(1000L, 2000L), delays.sorted())

        kit.runQueued("SignalReconnect")
        waitUntil("reconnected") { hub.connections.any { it !== first } && SignalRWebSocket.instance(kit.app).isConnected }
    }
}
