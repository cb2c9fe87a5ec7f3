/*
 * Tests the app's SignalR hub client against a hub served by the backend. Setup signs in through
 * ShellTestKit so the main screen opens the connection, then waits until the client reports
 * connected and the hub holds a connection. Teardown unlocks and destroys the singleton connection
 * before closing the kit. Each test broadcasts targets from the hub and polls for their effects:
 * posted events, database rows, a toast, backend requests, or queued reconnect work and its
 * delays.
 */
package ir.selvilin.irana.controller.service

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.*
import ir.selvilin.irana.mvvm.data.models.constants.VIDEO_FROM_SIGNALR
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.local.survey.Survey
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.ui.activity.main.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import standin.*
import java.util.concurrent.*

/**
 * Job 3: the app hub, connected by the signed-in main screen; each server target gives its result
 * (PaymentSuccess is in the payment tests of forms and commerce, IncomingCallRequest in CallTest).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignalRWebSocketTest {
    private lateinit var kit: BackgroundTestKit
    private lateinit var hub: Hub

    @Before
    fun start() {
        kit = BackgroundTestKit()
        // The hub is looked up before the app starts, so the connection that the main screen opens
        // is recorded on it.
        hub = kit.backend.hub("AppuserHub")
        ShellTestKit.start(kit.backend) // signed in: the welcome screen opens the main screen, which connects
        // Both sides are checked, because the client's flag and the server's list of connections
        // can be updated at different moments.
        waitUntil("hub connected") { SignalRWebSocket.instance(kit.app).isConnected && hub.connections.isNotEmpty() }
    }

    @After
    fun close() {
        SignalRWebSocket.unlockConnection()
        SignalRWebSocket.instance(kit.app).destroyConnection()
        kit.close()
    }

    @Test
    fun screenTargetsReachTheApp() {
        // The connection carries the signed-in mobile number and a serverDeviceId query value that
        // must parse as an integer.
        assertEquals(ShellTestKit.MOBILE, hub.connections.last().mobile)
        assertNotNull(hub.connections.last().query["serverDeviceId"]?.toIntOrNull())
        // The app sends its position after connecting; the test waits until the backend has stored
        // one for this mobile.
        waitUntil("position") { kit.backend.module(AppHubRoutes::class.java).position(ShellTestKit.MOBILE) != null }

        hub.broadcast("showMessage", mapOf("msg" to "hello there"))
        hub.broadcast("showVideo", mapOf("msg" to "v.mp4"))
        hub.broadcast("GetWalletHistory", listOf(mapOf("id" to 1, "title" to "Top up", "amount" to "1000")))
        hub.broadcast("ExFileInfo", listOf(mapOf("tileId" to 4101, "link" to "v.mp4")))
        hub.broadcast("ReciveMessage", mapOf("id" to 1))
        hub.broadcast("sync")
        waitUntil("message") { kit.event<PushEvent> { it.message == "showMessage" }?.contents == "hello there" }
        // The video arrives as an Event whose item is a TileAdapterModel, with the file name in
        // eventData.
        waitUntil("video") { (kit.event<Event> { it.message == VIDEO_FROM_SIGNALR }?.item as? TileAdapterModel)?.eventData == "v.mp4" }
        // The wallet list is read back as WalletHistory objects, and exactly one must carry the
        // broadcast title.
        waitUntil("wallet") { (kit.event<GenericEvent> { it.message == "GetWalletHistory" }?.dataModel as? List<*>)?.filterIsInstance<WalletHistory>()?.single()?.title == "Top up" }
        waitUntil("ex file") { kit.event<SignalREvent> { it.message == "ExFileInfo" } != null }
        waitUntil("new message") { kit.event<LoadAppEvent> { it.message == "ReciveMessage" } != null }
        waitUntil("synced") { kit.requests("POST api/sync").isNotEmpty() }

        hub.broadcast("closeApp")
        hub.broadcast("forceLogout")
        waitUntil("close") { kit.event<LoadAppEvent> { it.message == "closeApp" } != null }
        // The logout event's message is forceLogOut, with a capital O, not the target's own name.
        waitUntil("logout") { kit.event<PushEvent> { it.message == "forceLogOut" } != null }
    }

    @Test
    fun storedTargetsChangeTheDatabaseAndATileClickOpensTheTile() {
        // The DAO calls are suspend functions, so the rows are seeded inside runBlocking before
        // the targets arrive.
        runBlocking {
            kit.db.mChatDao.insertChatMember(MChatMember(id = 31, firstName = "Nima"))
            kit.db.surveyDao.upsertSurvey(Survey(id = 8, question = "Q?"))
        }
        // Tile 4101 is stored with a Toast event, so a later tileClick on it must show its
        // eventData as a toast.
        hub.broadcast("tilesArray", listOf(mapOf("serverId" to 4101, "title" to "Pushed tile", "parentId" to 0, "event" to "Toast", "eventData" to "Hi from the hub")))
        waitUntil("tile") { kit.db.fullTilesDao.getTile(4101)?.title == "Pushed tile" }
        hub.broadcast("TileInfo", listOf(mapOf("tileId" to 4101, "isLiked" to true, "likeCount" to 12, "commentCount" to 3, "viewedCount" to 40)))
        hub.broadcast("setOnlineMember", mapOf("userId" to 31))
        hub.broadcast("SetSurveys", mapOf("id" to 8, "question" to "Q?"))
        hub.broadcast("SetRate", mapOf("rateId" to "r1", "rateValue" to 4, "result" to 1))

        waitUntil("tile info") { kit.db.fullTilesDao.getTile(4101).let { it.likeCount == 12 && it.liked } }
        waitUntil("online") { runBlocking { kit.db.mChatDao.getMemberById("31") }!!.isOnline == true }
        waitUntil("survey done") { kit.db.surveyDao.getSurveyId(8)?.isDone == true }
        waitUntil("rate") { kit.event<GenericEvent> { it.message == "SetRate" } != null }
        // The rate row is read through raw SQL on Room's open helper, and its value must come back
        // as 4.0.
        kit.db.openHelper.readableDatabase.query("SELECT rateValue FROM Rate WHERE rateId = 'r1'").use { assertTrue(it.moveToFirst()); assertEquals(4f, it.getFloat(0)) }

        // The tile is named by its id as a string.
        hub.broadcast("tileClick", mapOf("msg" to "4101"))
        waitUntil("tile opened") { ShadowToast.getTextOfLatestToast() == "Hi from the hub" }

        hub.broadcast("setOfflineMember", mapOf("userId" to 31, "lastOnlineAt" to "2024-05-01T10:00:00"))
        waitUntil("offline") { runBlocking { kit.db.mChatDao.getMemberById("31") }!!.let { it.isOnline == false && it.lastOnlineAt == "2024-05-01T10:00:00" } }
    }

    @Test
    fun aLostConnectionIsRetriedWithGrowingDelaysAndReconnects() {
        val socket = SignalRWebSocket.instance(kit.app)
        val first = hub.connections.last()
        // the server ends the connection with a close message, as on a restart
        (Hub.Connection::class.java.getDeclaredField("socket").apply { isAccessible = true }.get(first) as okhttp3.WebSocket).send("{\"type\":7}\u001e")
        // retries that a reconnect cancelled stay listed as CANCELLED; only queued ones count
        val work = { WorkManager.getInstance(kit.app).getWorkInfosByTag("SignalReconnect").get().filter { it.state == WorkInfo.State.ENQUEUED } }
        waitUntil("disconnected, a retry queued") { !socket.isConnected && work().isNotEmpty() }
        // A call made while disconnected; after it the test expects at least two retries to be
        // queued.
        socket.invokeMethod("setPosition", mapOf("position" to 1))

        waitUntil("retries queued") { work().size >= 2 }
        // Each queued retry's initialDelay is read from its WorkSpec on another thread, since Room
        // rejects main-thread queries.
        val delays = Executors.newSingleThreadExecutor().submit<List<Long>> {
            work().map { WorkManagerImpl.getInstance(kit.app).workDatabase.workSpecDao().getWorkSpec(it.id.toString())!!.initialDelay }
        }.get()
        // Sorting and taking two makes the check independent of queue order: the shortest delays
        // must be 1000 ms and then 2000 ms, twice the first.
        assertEquals(listOf(1000L, 2000L), delays.sorted().take(2))

        // Runs the first queued retry as WorkManager would; a connection other than the first
        // proves a new socket was opened.
        kit.runQueued("SignalReconnect")
        waitUntil("reconnected") { hub.connections.any { it !== first } && SignalRWebSocket.instance(kit.app).isConnected }
    }
}
