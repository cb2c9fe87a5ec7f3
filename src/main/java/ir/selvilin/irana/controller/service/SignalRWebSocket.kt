/*
 * Keeps a single SignalR hub client for the app-user hub. It queues outgoing calls while offline
 * and schedules WorkManager reconnect attempts with a growing delay. It also dispatches
 * server-pushed messages to the database, EventBus and the main view model. Nearly all state lives
 * in the companion object and is shared by every instance, including the pending queue, last
 * position, retry flags and a call lock. connectToHub builds the connection and registers this
 * object as its listener, after which onConnected flushes the queue, and onDisconnected or onError
 * schedule a reconnect worker. Incoming messages go through handleMessage, which switches on the
 * message target.
 */
package ir.selvilin.irana.controller.service

import android.content.Context
import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.extention.AppUtils
import ir.selvilin.irana.controller.utils.insertTilesDataToDB
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.KeyData
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.eventBus.SignalREvent
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.model.signalr.SignalRSetPosition
import ir.selvilin.irana.model.signalr.SignalTileInfoData
import ir.selvilin.irana.mvvm.appUtils.SessionRevokedHelper
import ir.selvilin.irana.mvvm.appUtils.getTileById
import ir.selvilin.irana.mvvm.appUtils.loadAppData
import ir.selvilin.irana.mvvm.data.models.constants.VIDEO_FROM_SIGNALR
import ir.selvilin.irana.mvvm.data.models.local.rate.Rate
import ir.selvilin.irana.mvvm.data.models.local.survey.Survey
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory
import ir.selvilin.irana.mvvm.data.repository.chat.ChatListRepository
import ir.selvilin.irana.mvvm.data.repository.chat.ProactiveChatSyncer
import ir.selvilin.irana.mvvm.data.repository.rate.RateRepository
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.data.signalr.UserStatus
import ir.selvilin.irana.mvvm.other.enums.CallStatus
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.HubConnection
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.HubConnectionListener
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.HubEventListener
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.HubMessage
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.WebSocketHubConnectionP2
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.survey.SurveyRepository
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Listens to both connection lifecycle callbacks and hub events. Only onMessage feeds
 * handleMessage; onEventMessage does nothing.
 */
class SignalRWebSocket : HubConnectionListener, HubEventListener {
    companion object {
        /**
         * Bounds in seconds for the reconnect worker's initial delay, which doubles from the
         * minimum after each scheduled attempt until it reaches the maximum.
         */
        private const val RECONNECT_MIN_DELAY = 1L // 1 seconds
        private const val RECONNECT_MAX_DELAY = 30L // 30 seconds
        private const val HEADERAUTH = ""
        /**
         * The live hub connection, replaced on every connectToHub call and read by every send
         * path; null until the first connect.
         */
        var appToServerHubConnection: HubConnection? = null
        /**
         * Last position sent or restored from the view model; resent after every successful
         * connect.
         */
        var signalRLastPosition: SignalRSetPosition = SignalRSetPosition(0, 0)
            private set
        /**
         * Set on disconnects and errors and cleared on connect or destroy; runReconnectionWorker
         * schedules nothing while it is false, and reconnect uses it as its default argument.
         */
        private var retryConnection: Boolean = false
        private var allowReConnect: Boolean = false
        private var mainViewModel: MainViewModel? = null
        /**
         * Calls made while disconnected, in arrival order, replayed by reInvoke on the next
         * onConnected. instance() replaces this list with a copy of the view model's queue
         * whenever a view model is passed.
         */
        private var invokeQueue: MutableList<KeyData> = mutableListOf()
        private var url = ""
        private var serverToAppUrl = ""
        private var webSocket: SignalRWebSocket? = null
        lateinit var mContext: Context
        lateinit var appUtils: AppUtils
        /**
         * Exposes the live queue, not a copy, so callers see later additions and removals.
         */
        val signalQueueData get() = invokeQueue
        /**
         * Initial delay in seconds used only by the device-id worker; it does not grow the way the
         * reconnect delay does.
         */
        private var reconnectPeriodTime = 5L // 5 seconds
        /**
         * Current reconnect delay in seconds; reset to the minimum in onConnected and doubled in
         * runReconnectionWorker.
         */
        private var currentReconnectDelay = RECONNECT_MIN_DELAY

        private fun appUserHubUrl(): String {
            return ApiService.baseUrl.trimEnd('/') + "/AppuserHub"
        }

        private fun serverToAppHubUrl(): String {
            return ApiService.baseUrl.trimEnd('/') + "/ServerToAppHub"
        }

        /**
         * While set, reconnect and destroyConnection return immediately. It is set when an
         * incoming call arrives and cleared only by unlockConnection, so the call screen keeps the
         * socket alive.
         */
        private var connectionLocked = false
        fun lockConnection() { if (!connectionLocked) { connectionLocked = true } }
        fun unlockConnection() { connectionLocked = false }
        val isConnectionLocked: Boolean get() = connectionLocked

        /**
         * Returns the process-wide instance, creating it on first use. Context and AppUtils are
         * refreshed on every call. Passing a view model also overwrites the companion queue and
         * position with the view model's copies, which drops anything queued here that the view
         * model did not hold.
         */
        fun instance(context: Context, viewModel: MainViewModel? = null): SignalRWebSocket {
            this.mContext = context
            this.appUtils = AppUtils(mContext)
            if (viewModel != null) {
                mainViewModel = viewModel
                invokeQueue = mainViewModel!!.invokeQueue.toMutableList()
                signalRLastPosition = mainViewModel!!.signalRLastPosition
            }
            // Later calls return the existing object, so listeners registered by it stay valid
            // across instance() calls until destroyInstance clears it.
            if (webSocket != null)
                return webSocket!!
            webSocket = SignalRWebSocket()
            return webSocket!!
        }

        /**
         * Only forgets the singleton reference; the connection and its listener are not touched,
         * so call destroyConnection first to stop callbacks.
         */
        fun destroyInstance() {
            webSocket = null
        }
    }

    /**
     * Stores the position before sending, so a failed send still leaves it in place for the resend
     * in onConnected, in addition to the queued copy.
     */
    fun setSignalPosition(signalRSetPosition: SignalRSetPosition) {
        signalRLastPosition = signalRSetPosition
        invokeMethod(SignalMethods.SET_POSITION.value, signalRLastPosition)
    }

    /**
     * Rebuilds both hub URLs from the current base URL, appends the params as a query string,
     * creates a fresh connection with this object as listener, and then starts the chat hub.
     */
    fun connectToHub(params: Map<String, String>, deviceId: Int = 0) {
        url = appUserHubUrl()
        serverToAppUrl = serverToAppHubUrl()
        Log.d("[SignalRTrace]", "connectToHub AppuserHub=$url base=${ApiService.baseUrl}")
        // The first entry opens the query with "?" and later ones use "&"; for params {a=1, b=2}
        // the URL becomes ".../AppuserHub?a=1&b=2". Keys and values are inserted as given, without
        // encoding.
        for ((index, item) in params.entries.withIndex()) {
            url = if (index == 0)
                "$url?${item.key}=${item.value}"
            else
                "$url&${item.key}=${item.value}"
        }
        url += "$deviceId"

        // A new connection object is created on every call; the previous one is only replaced, not
        // disconnected here.
        appToServerHubConnection =
            WebSocketHubConnectionP2(url, HEADERAUTH).apply {
                addListener(this@SignalRWebSocket)
            }

        // Connect failures are only logged; no retry is scheduled from here. A throw from the app
        // hub also skips connecting the chat hub.
        try {
            appToServerHubConnection?.connect()

            ChatHubConnection.instance(mContext).connect(params, deviceId)
        } catch (e: Exception) {
            Log.e("WALLET_DEBUG", "Connection Exception: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * The default reads retryConnection at call time. The reconnect is delegated to the view
     * model, and only while MainActivity is the current activity; elsewhere the call has no
     * effect.
     */
    fun reconnect(retry: Boolean = retryConnection) {
        if (connectionLocked) return
        if (retry && MApp.applicationContext().currentActivity is MainActivity) {
            mainViewModel?.reCreateSignalR()
        }
    }

    /**
     * Turns off retrying, so runReconnectionWorker enqueues nothing until a later disconnect sets
     * the flag again.
     */
    fun destroyConnection() {
        if (connectionLocked) return
        retryConnection = false
        allowReConnect = false
        // The listener is detached before disconnecting, and it is re-attached only when
        // connectToHub builds a new connection.
        appToServerHubConnection?.removeListener(this)
        appToServerHubConnection?.disconnect()
        // Chat hub disconnect errors are swallowed so the app hub teardown above is not affected.
        try { ChatHubConnection.instance(mContext).disconnect() } catch (e: Exception) { }
    }

    /**
     * Shared failure path for send errors and connection errors: mark for retry, schedule a
     * worker, and report offline to the UI.
     */
    private fun connectionProblem() {
        retryConnection = true
        runReconnectionWorker()
        mainViewModel?.setSignalRConnectionStatus(false)
    }

    /**
     * Used for acknowledgements in handleMessage. It sends only while connected and, unlike
     * invokeMethod, neither queues nor schedules a reconnect when offline.
     */
    private fun sendMessage(method: String, msg: String) {
        if (appToServerHubConnection!!.isConnected) {
            appToServerHubConnection?.invoke(method, msg)
        }
    }

    /**
     * False when there is no connection as well as when it is not connected.
     */
    val isConnected: Boolean get() = appToServerHubConnection?.isConnected == true

    /**
     * Sends immediately when connected. Otherwise it queues and triggers a reconnect. A non-null
     * index marks a replay from reInvoke: on success that queue slot is removed, and on failure it
     * is not queued again because it is already in the queue.
     */
    fun invokeMethod(method: String, data: Any?, index: Int? = null) {
        Log.d("[SignalRTrace]", "invokeMethod: $method data=$data")
        try {
            // With no connection at all, the !! throws and the catch below handles it exactly like
            // a disconnected state.
            if (appToServerHubConnection?.isConnected!!) {
                appToServerHubConnection?.invoke(method, data)
                if (index != null) invokeQueue.removeAt(index)
            } else {
                // Stream-message deletions and reactions are never queued, so they are lost if
                // sent while offline.
                if (index == null && method != SignalMethods.DELETE_STREAM_MESSAGE.value && method != SignalMethods.SEND_REACTION.value) invokeQueue.add(KeyData(method, data))
                connectionProblem()
            }
        } catch (_: Exception) {
            // Same rule as the offline branch, applied when invoke itself throws.
            if (index == null && method != SignalMethods.DELETE_STREAM_MESSAGE.value && method != SignalMethods.SEND_REACTION.value) invokeQueue.add(KeyData(method, data))
            connectionProblem()
        }
    }

    /**
     * Drops any deletions or reactions that entered the queue through instance() before replaying
     * everything else.
     */
    private fun reInvoke() {
        invokeQueue.removeAll { it.key == SignalMethods.DELETE_STREAM_MESSAGE.value || it.key == SignalMethods.SEND_REACTION.value }
        if (invokeQueue.isEmpty()) return
        // Iterate over a snapshot; sent items are removed from the live queue at their current index
        invokeQueue.toList().forEach {
            // Each item's index is looked up in the live queue just before sending, because
            // earlier successful sends have already shifted the positions. If the link drops
            // mid-replay, unsent items stay queued and each failure calls connectionProblem again.
            invokeMethod(it.key, it.data, invokeQueue.indexOf(it))
        }
    }

    /**
     * Runs in a fixed order: reset retry state, cancel pending reconnect work, report online,
     * flush the queue, and then resend the position and refresh chat data.
     */
    override fun onConnected() {
        retryConnection = false
        currentReconnectDelay = RECONNECT_MIN_DELAY
        // Cancels every job tagged "SignalReconnect", which includes device-id workers because
        // they share the tag.
        WorkManager.getInstance().cancelAllWorkByTag("SignalReconnect")
        mainViewModel?.setSignalRConnectionStatus(true)
        // The queue is flushed before the position is sent, so a queued SET_POSITION and this
        // fresh one can both go out.
        reInvoke()
        // The connection is checked again because reInvoke may have seen a failure and started a
        // reconnect.
        if (appToServerHubConnection!!.isConnected) {
            invokeMethod(SignalMethods.SET_POSITION.value, signalRLastPosition)

            // Chat sync runs off the main thread; a missing database skips it, and errors are only
            // logged.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    MApp.database?.let { db ->
                        ProactiveChatSyncer.initialize(db)

                        val chatListRepo = ChatListRepository.getInstance(db.mChatDao)
                        chatListRepo.refreshChatList(true)
                    }
                } catch (e: Exception) {
                    Log.e("[SignalRTrace]", "Post-reconnect sync error", e)
                }
            }
        }
    }

    override fun onMessage(message: HubMessage) {
        handleMessage(message)
    }

    /**
     * Marks for retry before scheduling, because runReconnectionWorker does nothing unless
     * retryConnection is true.
     */
    override fun onDisconnected() {
        retryConnection = true
        mainViewModel?.setSignalRConnectionStatus(false)
        // Detaching here prevents this object from getting further callbacks from the dropped
        // connection; the next connectToHub attaches it to a new one.
        appToServerHubConnection?.removeListener(this)
        runReconnectionWorker()
    }

    override fun onError(exception: java.lang.Exception) {
        connectionProblem()
    }

    /**
     * Enqueues a one-shot ReconnectSignalWorker that waits for network connectivity and starts
     * after the current delay.
     */
    private fun runReconnectionWorker() {
        if (!retryConnection) return
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val reconnectWorker = OneTimeWorkRequestBuilder<ReconnectSignalWorker>().apply {
            // The delay is captured before doubling, so successive failures wait 1, 2, 4, 8, 16,
            // 30, 30 seconds until onConnected resets it.
            setInitialDelay(currentReconnectDelay, TimeUnit.SECONDS)
            setConstraints(constraints)
            // WorkManager's own exponential retry, starting at 10 seconds, applies only if the
            // worker itself asks to retry; it is separate from the doubling delay above.
            setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
            addTag("SignalReconnect")
        }.build()
        
        // minOf caps the growth: 16 doubles to 32, which is clamped to 30.
        currentReconnectDelay = minOf(currentReconnectDelay * 2, RECONNECT_MAX_DELAY)
        WorkManager.getInstance().also {
            it.enqueue(reconnectWorker)
        }
    }

    /**
     * Schedules GettDeviceIDWorker once network is available, after reconnectPeriodTime seconds.
     * It shares the reconnect tag, so onConnected cancels it too.
     */
    private fun runGetDeviceIdWorker() {
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val reconnectWorker = OneTimeWorkRequestBuilder<GettDeviceIDWorker>().apply {
            setInitialDelay(reconnectPeriodTime, TimeUnit.SECONDS)
            setConstraints(constraints)
            addTag("SignalReconnect")
        }.build()
        WorkManager.getInstance().also {
            it.enqueue(reconnectWorker)
        }
    }


    /**
     * Dispatches one server push by target. Many branches first acknowledge on the same target
     * through sendMessage, which is skipped while disconnected. Unknown targets are ignored.
     */
    private fun handleMessage(message: HubMessage?) {
        message ?: return

        // The outer catch logs any parse or lookup failure so one bad message cannot escape into
        // the connection's callback thread.
        try {

        when (message.target) {
            SignalMethods.GET_WALLET_HISTORY.value -> {
                val signalData = getSignalDataArray(message)
                val walletHistories = Gson().fromJson(signalData.asJsonArray, Array<WalletHistory>::class.java).toList()
                EventBus.getDefault().post(GenericEvent(SignalMethods.GET_WALLET_HISTORY.value, walletHistories))

                return
            }
            // Acknowledges, then reloads all app data.
            SignalMethods.SYNC.value -> {
                sendMessage(message.target, "0")
                loadAppData()
                return
            }

            // The payload's first argument must be a JSON array of FullTiles; a non-array argument
            // throws from getSignalDataArray before anything is inserted.
            SignalMethods.TILES_DATA.value -> {
                sendMessage(message.target, "1")
                insertTilesDataToDB(Gson().fromJson(getSignalDataArray(message), Array<FullTiles>::class.java).toList())
                return
            }

            // Rebuilds a tile model from the stored tile and runs its click action through the
            // view model; nothing runs without a view model.
            SignalMethods.TILE_CLICK.value -> {
                sendMessage(message.target, "2")
                val tile = TileAdapterModel()
                // The "msg" field is stringified and unquoted before parsing, so both "msg":"42"
                // and "msg":42 give 42; a non-numeric value throws and the outer catch ends
                // handling.
                val tileId = getSignalData(message).get("msg").toString().replace("\"", "").toInt()
                getTileById(tileId)?.let {
                    tile.serverId = it.serverId
                    tile.parentId = it.parentId
                    tile.order = it.order
                    tile.title = it.title
                    tile.description = it.description
                    tile.coverUrl = it.coverUrl
                    tile.coverJson = it.coverJson
                    // Width is stored as text; "50.5" becomes 50, and unparseable text becomes 0.
                    tile.percentWidth = it.percentWidth.toDoubleOrNull()?.toInt() ?: 0
                    tile.backgroundImage = it.backgroundImage
                    tile.beforeVideo = it.beforeVideo
                    tile.barColor = it.barColor
                    tile.toolbarFontColor = it.barFontColor
                    tile.price = it.price
                    tile.priceActive = it.priceActive
                    tile.event = it.event
                    tile.preReqId = it.preReqId
                    tile.liked = it.liked
                    tile.comments = it.comments
                    tile.likeCount = it.likeCount
                    tile.share = it.share
                    tile.cmCount = it.cmCount
                    tile.viewCount = it.viewCount
                    tile.eventData = it.eventData
                    // preReqId is always forced to 0 after the copy, overriding the stored value
                    // assigned above.
                    tile.preReqId = 0
                }
                // If the tile id was not found, a default TileAdapterModel is still passed on.
                mainViewModel?.let { EventClickClass.create(tile, it) }
                return
            }

            // The unquoted "msg" text is shown through a PushEvent; a missing "msg" field throws
            // and nothing is posted.
            SignalMethods.SHOW_MESSAGE.value -> {
                sendMessage(message.target, "3")
                val data = getSignalData(message)
                var msg = data.get("msg").toString().replace("\"", "")
                EventBus.getDefault().post(PushEvent("showMessage", msg))
                return
            }

            // The unquoted URL is placed in both eventData and share on an otherwise empty tile
            // for the video screen.
            SignalMethods.SHOW_VIDEO.value -> {
                sendMessage(message.target, "4")
                val data = getSignalData(message).get("msg").toString()
                val url = data.replace("\"", "")
                val tile = TileAdapterModel()
                tile.eventData = url
                tile.share = url
                EventBus.getDefault().post(Event(VIDEO_FROM_SIGNALR, tile))
                return
            }

            SignalMethods.CLOSE_APP.value -> {
                sendMessage(message.target, "5")
                EventBus.getDefault().post(LoadAppEvent("closeApp"))
                return
            }

            // Each entry's social counts are written straight to the tiles table on this thread; a
            // null field in any entry throws at its !!, leaving earlier entries updated and later
            // ones skipped.
            SignalMethods.SUBSCRIBE_TILE_INFO.value -> {
                sendMessage(message.target, SignalMethods.SUBSCRIBE_TILE_INFO.value)
                val signalData = getSignalDataArray(message)
                val signalTileInfoData = Gson().fromJson(signalData.asJsonArray, Array<SignalTileInfoData>::class.java).toList()
                val fullTilesDao = MApp.database!!.fullTilesDao
                signalTileInfoData.forEach {
                    fullTilesDao.updateTileSocialInfo(
                        it.isLiked!!, it.likeCount!!, it.commentCount!!, it.viewedCount!!, it.tileId!!
                    )
                }
                return
            }

            // Posts one event per file entry, each carrying that entry re-serialised as JSON.
            SignalMethods.SUBSCRIBE_EX_FILE_INFO.value -> {
                sendMessage(message.target, SignalMethods.SUBSCRIBE_EX_FILE_INFO.value)
                val signalData = getSignalDataArray(message)
                val exFileInfoData = Gson().fromJson(signalData.asJsonArray, Array<ExFileInfo>::class.java).toList()
                exFileInfoData.forEach {
                    EventBus.getDefault().post(SignalREvent(SignalMethods.SUBSCRIBE_EX_FILE_INFO.value, Gson().toJson(it, ExFileInfo::class.java)))
                }
                return
            }

            // The survey from the payload is marked done and saved on the IO dispatcher; the event
            // is posted only after the update finishes.
            SignalMethods.SET_SURVEYS.value -> {
                val surveyRepository = SurveyRepository(MApp.database!!)
                val signalData = getSignalData(message)
                val surveyItem = Gson().fromJson(signalData.asJsonObject, Survey::class.java)
                surveyItem.isDone = true
                GlobalScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.IO) {
                        surveyRepository.updateSurvey(surveyItem)
                    }
                    EventBus.getDefault().post(GenericEvent(SignalMethods.SET_SURVEYS.value))
                }
            }
            // The payload is parsed as a Rate and its "result" field is read separately to decide
            // whether to cache it.
            SignalMethods.SET_RATE.value -> {
                val signalData = getSignalData(message)
                val rateItem = Gson().fromJson(signalData.asJsonObject, Rate::class.java)
                
                // Extract result code; defaults to 1
                var resultCode = 1
                try {
                    val resultElem = signalData.asJsonObject.get("result")
                    if (resultElem != null && !resultElem.isJsonNull) {
                        // Numeric results are used as is, and string results are parsed: 0 gives
                        // 0, "2" gives 2, while "x", a missing field or a failed read leave 1.
                        resultCode = when {
                            resultElem.isJsonPrimitive && resultElem.asJsonPrimitive.isNumber -> resultElem.asInt
                            else -> resultElem.asString.toIntOrNull() ?: 1
                        }
                    }
                } catch (_: Exception) {}

                // Only result 1 with a non-blank rateId is stored locally; the raw payload is
                // posted for every result.
                GlobalScope.launch(Dispatchers.IO) {
                    // Only cache if result is 1
                    if (resultCode == 1) {
                        if (rateItem.rateId.isNotBlank()) {
                            val rateRepository = RateRepository(MApp.applicationContext(), MApp.database!!)
                            rateRepository.insertRate(rateItem)
                        }
                    }
                    // Always post event
                    EventBus.getDefault().post(GenericEvent(SignalMethods.SET_RATE.value, signalData))
                }
            }

            // The result goes to the view model's paymentResultEvent as postValue, so it is safe
            // from this thread; without a view model it is dropped.
            SignalMethods.PAYMENT_SUCCESS.value -> {
                val signalData = getSignalData(message)
                
                val event = GenericEvent(SignalMethods.PAYMENT_SUCCESS.value, signalData)
                
                // Post directly to MainViewModel
                mainViewModel?.paymentResultEvent?.postValue(event)
            }

            // Matches both the enum's target and the literal "forceLogout".
            SignalMethods.FORCE_LOGOUT.value, "forceLogout" -> {
                SessionRevokedHelper.triggerForceLogoutViaEventBus()
                return
            }

            SignalMethods.RECEIVE_MESSAGE.value -> {
                EventBus.getDefault().post(LoadAppEvent(SignalMethods.RECEIVE_MESSAGE.value))
                return
            }

            // Any missing or mistyped field is caught and logged here; the database write runs on
            // the IO dispatcher.
            SignalMethods.RECEIVE_USER_STATUS.value -> {
                try {
                    val signalData = getSignalData(message)
                    val userId = signalData.get("userId").asInt
                    val isOnline = signalData.get("isOnline").asBoolean
                    
                    // Update local database
                    GlobalScope.launch(Dispatchers.IO) {
                        MApp.database?.mChatDao?.updateMemberOnlineStatus(userId, isOnline)
                    }
                } catch (e: Exception) {
                    android.util.Log.e("SignalRWebSocket", "Error handling ReceiveUserStatus", e)
                }
            }

            // Every field is read before anything happens, so a missing one throws into the outer
            // catch and no call screen, delivery report or ringtone starts.
            SignalMethods.INCOMING_CALL_REQUEST.value -> {
                val signalData = getSignalData(message)
                val senderId = signalData.get("senderId").asInt
                val receiverId = signalData.get("receiverId").asInt
                val fullName = signalData.get("fullName").asString
                val profilePic = signalData.get("profilePic").asString
                val roomName = signalData.get("roomName").asString
                val roomId = signalData.get("roomId").asString
                val isVoiceCall = signalData.get("isVoiceCall").asBoolean


                // The delivery report is sent in the background and its failures are ignored, so
                // the call screen opens regardless.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        ir.selvilin.irana.mvvm.data.api.RetrofitInstance.api.sendCallDelivery(roomName)
                    } catch (e: Exception) {
                    }
                }


                
                // NEW_TASK is required to start an activity from the application context. The ids
                // are passed as strings and the accept/reject buttons are requested.
                val context = MApp.applicationContext()
                val intent = android.content.Intent(context, ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity::class.java)
                intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("senderId", senderId.toString())
                intent.putExtra("receiverId", receiverId.toString())
                intent.putExtra("fullName", fullName)
                intent.putExtra("profilePic", profilePic)
                intent.putExtra("roomName", roomName)
                intent.putExtra("roomId", roomId)
                intent.putExtra("isVoiceCall", isVoiceCall)
                intent.putExtra("SHOW_ACCEPT_REJECT", true)

                // Locking keeps reconnect and destroyConnection from tearing down the socket while
                // the call is active.
                SignalRWebSocket.lockConnection()

                try {
                    // Ringtone failures are ignored so the call screen still opens.
                    ir.selvilin.irana.controller.utils.SingletonRingtonePlayer.instance(context).playRinging()
                } catch (e : Exception) {

                }

                context.startActivity(intent)
                return
            }
            // Call lifecycle status updates.
            // Payload: JSON object with callrout_Status, callrout_RoomName,
            //          callrout_SenderId, callrout_ReciverId
            SignalMethods.CALL_STATUS.value -> {
                // A missing status returns quietly; other parse errors are caught and end
                // handling.
                try {
                    val data = getSignalData(message)
                    val callStatusValue = data.get("callrout_Status")?.asInt ?: return
                    val callStatus = CallStatus.findByValue(callStatusValue)
                    val roomName = data.get("callrout_RoomName")?.asString
                    val senderId = data.get("callrout_SenderId")?.asInt
                    val receiverId = data.get("callrout_ReciverId")?.asInt

                    // Each known status becomes an ActionEvent. REJECT and RESPONSE_BY_ANOTHER
                    // share the reject event, BUSY reuses the end-call event, and unknown values
                    // post nothing.
                    when (callStatus) {
                        CallStatus.ANSWER -> {
                            EventBus.getDefault().post(ActionEvent("RTC_CALL_ACCEPT"))
                        }
                        CallStatus.RINGING -> {
                            EventBus.getDefault().post(ActionEvent("RTC_CALL_DELIVERY"))
                        }
                        CallStatus.REJECT,
                        CallStatus.RESPONSE_BY_ANOTHER -> {
                            EventBus.getDefault().post(ActionEvent("RTC_CALL_REJECT"))
                        }
                        CallStatus.END_CALL -> {
                            EventBus.getDefault().post(ActionEvent("RTC_END_CALL"))
                        }
                        CallStatus.MISS_CALL -> {
                            EventBus.getDefault().post(ActionEvent("RTC_MISS_CALL"))
                        }
                        CallStatus.BUSY -> {
                            EventBus.getDefault().post(ActionEvent("RTC_END_CALL"))
                        }
                        else -> return
                    }
                } catch (_: Exception) {
                    return
                }
            }


            // Only updates an existing member row to online; parse errors are logged.
            SignalMethods.SET_ONLINE_MEMBER.value -> {
                try {
                    val signalData = getSignalData(message)
                    val userId = signalData.get("userId").asInt
                    
                    GlobalScope.launch(Dispatchers.IO) {
                        // Only update, don't insert
                        MApp.database?.mChatDao?.updateMemberOnlineStatus(userId, true)
                    }
                } catch (e: Exception) {
                    android.util.Log.e("SignalRWebSocket", "Error handling setOnlineMember", e)
                }
            }

            SignalMethods.SET_OFFLINE_MEMBER.value -> {
                try {
                    val signalData = getSignalData(message)
                    val userId = signalData.get("userId").asInt
                    
                    // Extract lastOnlineAt if it exists in payload, otherwise use empty string
                    val lastOnlineAt = if (signalData.has("lastOnlineAt") && !signalData.get("lastOnlineAt").isJsonNull) {
                        signalData.get("lastOnlineAt").asString
                    } else {
                        ""
                    }

                    // The database writes run in the background, while the SignalRManager
                    // broadcast after this block runs immediately, so listeners may see it before
                    // the row is updated.
                    GlobalScope.launch(Dispatchers.IO) {
                        // Only update, don't insert
                        MApp.database?.mChatDao?.updateMemberOnlineStatus(userId, false)
                        if (lastOnlineAt.isNotEmpty()) {
                            MApp.database?.mChatDao?.updateMemberLastOnlineAt(userId, lastOnlineAt)
                        }
                    }
                    
                    // Broadcast via SignalRManager
                    SignalRManager.onReceiveUserStatus(UserStatus(userId.toString(), false, lastOnlineAt))
                } catch (e: Exception) {
                    android.util.Log.e("SignalRWebSocket", "Error handling setOfflineMember", e)
                }
            }

            else -> return
        }
        } catch (e: Exception) {
            // The log names the target so malformed payloads can be traced per message type.
            Log.e("[SignalRTrace]", "handleMessage: UNCAUGHT exception in target=${message.target}", e)
        }
    }

    /**
     * Parses the first argument as a JSON object. A message without arguments throws, which the
     * caller's catch handles.
     */
    private fun getSignalData(hubMessage: HubMessage): JsonObject {
        return Gson().fromJson(hubMessage.arguments[0], JsonObject::class.java)
    }

    /**
     * Logs the raw argument when it is not a JSON array and rethrows, so handleMessage's catch
     * still stops that branch.
     */
    private fun getSignalDataArray(hubMessage: HubMessage): JsonArray {
        val rawArg = hubMessage.arguments[0]
        val result = try {
            Gson().fromJson(rawArg, JsonArray::class.java)!!
        } catch (e: Exception) {
            Log.e("[SignalRTrace]", "getSignalDataArray: FAILED to parse as JsonArray. target=${hubMessage.target} raw=$rawArg")
            throw e
        }
        return result
    }

    /**
     * Parses the first argument as a single JSON value.
     */
    private fun getSignalDataPrimitive(hubMessage: HubMessage): JsonPrimitive {
        return Gson().fromJson(hubMessage.arguments[0], JsonPrimitive::class.java)
    }

    /**
     * Event messages on this channel are ignored; hub pushes are handled only through onMessage.
     */
    override fun onEventMessage(message: HubMessage) {
    }


}
