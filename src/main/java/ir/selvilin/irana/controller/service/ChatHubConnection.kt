/*
 * Keeps one app-wide SignalR WebSocket connection to the chat hub and turns the hub's events into
 * local database changes and live notifications. connect first drops any earlier connection, then
 * registers this object as listener. On each (re)connect the open chat is rejoined and caught up,
 * or else the outbox is flushed. Incoming messages pass from onMessage to dispatch, which decodes
 * the payload with Gson, starts the database work on an IO coroutine and notifies SignalRManager
 * at once.
 */
package ir.selvilin.irana.controller.service

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.signalr.ChatHubEvents
import ir.selvilin.irana.model.signalr.ChatHubMethods
import ir.selvilin.irana.mvvm.appUtils.SessionRevokedHelper
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatClearHistoryPayload
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationSettingPayload
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatDeliveryUpdateDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMessageDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMessageRemovedDto
import ir.selvilin.irana.mvvm.data.repository.chat.ActiveChatTracker
import ir.selvilin.irana.mvvm.data.repository.chat.ChatListRepository
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.data.signalr.TypingStatus
import ir.selvilin.irana.mvvm.data.signalr.UnreadCountSync
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.HubConnection
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.HubConnectionListener
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.HubMessage
import ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava.WebSocketHubConnectionP2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The chat hub connection ({base}/ChatHub). Client calls go out through [invoke]; the events the
 * hub pushes ([ChatHubEvents]) are stored through the chat repositories and handed to
 * [SignalRManager] for the screens. It is connected and disconnected together with the app hub
 * (SignalRWebSocket.connectToHub / destroyConnection).
 */
class ChatHubConnection private constructor(private val appContext: Context) : HubConnectionListener {

    companion object {
        private const val TAG = "[ChatHub]"
        private const val HUB_PATH = "/ChatHub"

        /**
         * Volatile, together with the synchronized block, lets only one instance be created when
         * several threads ask at once.
         */
        @Volatile
        private var instance: ChatHubConnection? = null

        fun instance(context: Context): ChatHubConnection {
            return instance ?: synchronized(this) {
                instance ?: ChatHubConnection(context.applicationContext).also { instance = it }
            }
        }
    }

    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed database job from cancelling the others; the scope is never
     * cancelled, just as the singleton is never released.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var hubConnection: HubConnection? = null

    val isConnected: Boolean get() = hubConnection?.isConnected == true

    /** Opens the hub with the same query parameters as the app hub, plus the device id. */
    fun connect(params: Map<String, String>, deviceId: Int = 0) {
        // A second connect therefore replaces the socket and listener rather than adding another.
        disconnect()
        // Keys and values go into the URL as given, so they must already be URL-safe. With params
        // {token=abc} and deviceId 7 the path is /ChatHub?token=abc&deviceId=7; an empty map gives
        // /ChatHub?deviceId=7.
        val query = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        val url = ApiService.getBaseUrl().trimEnd('/') + HUB_PATH + "?" +
            (if (query.isEmpty()) "" else "$query&") + "deviceId=$deviceId"
        Log.d(TAG, "connect $url")
        val connection = WebSocketHubConnectionP2(url, "")
        connection.addListener(this)
        // Set before connect() so that onConnected, which reaches invoke through joinConversation,
        // already finds this connection.
        hubConnection = connection
        connection.connect()
    }

    fun disconnect() {
        // Clearing the field first makes invoke fail its check and makes a repeated disconnect a
        // no-op.
        val connection = hubConnection ?: return
        hubConnection = null
        connection.removeListener(this)
        // A failed close is only logged, so connect can still open the new connection.
        try {
            connection.disconnect()
        } catch (e: Exception) {
            Log.w(TAG, "disconnect failed", e)
        }
    }

    /** Calls a hub method. Throws when the hub is not connected, so callers can queue a retry. */
    fun invoke(method: String, vararg args: Any?) {
        val connection = hubConnection
        check(connection != null && connection.isConnected) { "Chat hub is not connected ($method)" }
        connection.invoke(method, *args)
    }

    fun joinConversation(chatId: Int) {
        invoke(ChatHubMethods.JOIN_CONVERSATION, chatId)
    }

    fun leaveConversation(chatId: Int) {
        invoke(ChatHubMethods.LEAVE_CONVERSATION, chatId)
    }

    override fun onConnected() {
        Log.d(TAG, "connected")
        // Read once so the rejoin and the coroutine below use the same chat id.
        val activeChatId = ActiveChatTracker.getActiveChatId()
        // The server forgets the rooms on reconnect, so the open chat is joined again and caught up.
        if (activeChatId > 0) {
            try {
                joinConversation(activeChatId)
            } catch (e: Exception) {
                Log.w(TAG, "rejoin failed", e)
            }
        }
        // With an open chat, its missed messages are fetched; otherwise only flushOutbox runs.
        // Without a database nothing happens.
        ioScope.launch {
            val db = MApp.database ?: return@launch
            val repository = StreamChatRepository.getInstance(db)
            try {
                if (activeChatId > 0) repository.catchUpActiveChat(activeChatId) else repository.flushOutbox()
            } catch (e: Exception) {
                Log.w(TAG, "catch-up after connect failed", e)
            }
        }
    }

    override fun onDisconnected() {
        Log.d(TAG, "disconnected")
    }

    override fun onError(exception: Exception) {
        Log.w(TAG, "hub error", exception)
    }

    override fun onMessage(message: HubMessage) {
        // An exception from one event is logged with its name and not thrown back into the hub
        // connection.
        try {
            dispatch(message)
        } catch (e: Exception) {
            Log.e(TAG, "event ${message.target} failed", e)
        }
    }

    /**
     * Returns null when the message has no arguments or fewer than index + 1; Gson also yields
     * null for a JSON null.
     */
    private fun <T> argument(message: HubMessage, index: Int, type: Class<T>): T? {
        val args = message.arguments ?: return null
        if (index >= args.size) return null
        return gson.fromJson(args[index], type)
    }

    /**
     * A branch with no decodable payload returns silently. Database work runs later on ioScope,
     * while SignalRManager is told at once, so screens may learn of a change before it is stored.
     */
    private fun dispatch(message: HubMessage) {
        when (message.target) {
            ChatHubEvents.MESSAGE_RECEIVED -> {
                val dto = argument(message, 0, ChatMessageDto::class.java) ?: return
                ChatRealtimeIngest.onMessageReceived(dto)
            }

            ChatHubEvents.MESSAGE_CONFIRMED -> {
                val dto = argument(message, 0, ChatMessageDto::class.java) ?: return
                val localKey = dto.localKey
                // Stored here as well as on the open screen, so a confirmation for a chat that
                // is not on screen still turns the pending row into the server one.
                if (!localKey.isNullOrEmpty() && dto.messageId > 0) {
                    ioScope.launch {
                        val db = MApp.database ?: return@launch
                        val dao = db.streamChatDao()
                        // A blank sendDate falls back to nowServerLikeDate so the sent row still
                        // gets a date.
                        dao.markMessageAsSent(localKey, dto.messageId, dto.sendDate.ifBlank { StreamChatRepository.nowServerLikeDate() })
                        dao.getChatMessageById(dto.messageId)?.let {
                            ChatListRepository.getInstance(db.getMChatDao()).syncChatEntryForMessage(it)
                        }
                    }
                }
                ChatRealtimeIngest.onMessageConfirmed(dto)
            }

            ChatHubEvents.MESSAGE_UPDATED -> {
                val dto = argument(message, 0, ChatMessageDto::class.java) ?: return
                ChatRealtimeIngest.onMessageUpdated(dto)
            }

            ChatHubEvents.MESSAGE_REMOVED -> {
                val dto = argument(message, 0, ChatMessageRemovedDto::class.java) ?: return
                // Ids of 0 or below are ignored; screens get the id as a string.
                if (dto.messageId <= 0) return
                ioScope.launch {
                    val db = MApp.database ?: return@launch
                    StreamChatRepository.getInstance(db).onServerDeleteAcked(dto.messageId, dto.conversationId)
                }
                SignalRManager.onMessageDeleted(dto.messageId.toString())
            }

            ChatHubEvents.DELIVERY_UPDATED, ChatHubEvents.READ_UPDATED -> {
                val dto = argument(message, 0, ChatDeliveryUpdateDto::class.java) ?: return
                val ids = dto.messageIds.map { it.toString() }
                if (ids.isEmpty()) return
                // One branch serves both events; this flag picks read or delivered for the
                // database and the screens alike.
                val isRead = message.target == ChatHubEvents.READ_UPDATED
                ioScope.launch {
                    val db = MApp.database ?: return@launch
                    val repository = StreamChatRepository.getInstance(db)
                    if (isRead) repository.updateMessagesStatusToRead(ids)
                    else repository.updateMessagesStatusToDelivered(ids)
                }
                if (isRead) SignalRManager.onMessagesRead(ids) else SignalRManager.onMessagesDelivered(ids)
            }

            ChatHubEvents.HISTORY_CLEARED -> {
                val dto = argument(message, 0, ChatClearHistoryPayload::class.java) ?: return
                ioScope.launch {
                    val db = MApp.database ?: return@launch
                    // Messages go first, then refreshChatEntryLastMessage is called with an empty
                    // set so the list entry is rebuilt from what remains.
                    db.getMChatDao().deleteMessagesOfChat(dto.conversationId)
                    ChatListRepository.getInstance(db.getMChatDao())
                        .refreshChatEntryLastMessage(dto.conversationId, emptySet())
                }
                SignalRManager.onChatHistoryCleared(listOf(dto.conversationId.toString()))
            }

            ChatHubEvents.CONVERSATION_SETTINGS_UPDATED -> {
                val dto = argument(message, 0, ChatConversationSettingPayload::class.java) ?: return
                // Only settings present in the payload are passed on, so a payload with just muted
                // leaves auto-download alone; nothing is stored here.
                dto.muted?.let { SignalRManager.onChatMuteChanged(dto.conversationId, it) }
                dto.autoDownload?.let { SignalRManager.onChatAutoDownloadChanged(dto.conversationId, it) }
            }

            ChatHubEvents.TYPING_INDICATOR -> {
                val args = message.arguments ?: return
                // Either (chatId, userId, userName) or one object with those fields.
                val status = if (args.size >= 3) {
                    // asInt throws on a non-numeric id, and onMessage logs it; a JSON null name
                    // becomes an empty string.
                    TypingStatus(args[0].asInt, args[1].asInt, args[2].asStringOrEmpty())
                } else {
                    argument(message, 0, TypingStatus::class.java) ?: return
                }
                SignalRManager.onReceiveTypingStatus(status)
            }

            ChatHubEvents.UNREAD_COUNTS_UPDATED -> {
                // An array of counts and a single count object both become a list, so either
                // payload shape updates the same chats.
                val first = message.arguments?.firstOrNull() ?: return
                val counts = if (first.isJsonArray) {
                    gson.fromJson(first, Array<UnreadCountSync>::class.java).toList()
                } else {
                    listOf(gson.fromJson(first, UnreadCountSync::class.java))
                }
                ioScope.launch {
                    val dao = MApp.database?.getMChatDao() ?: return@launch
                    // All counts are written before one chatListDataChanged event is posted, so
                    // list screens reload once per hub message.
                    counts.forEach { dao.updateUnreadCount(it.chatId, it.unReadCount) }
                    EventBus.getDefault().post(GenericEvent("chatListDataChanged"))
                }
                counts.forEach { SignalRManager.onUnreadCountSync(it.chatId, it.unReadCount) }
            }

            ChatHubEvents.FORCE_LOGOUT -> SessionRevokedHelper.triggerForceLogoutViaEventBus()

            else -> Log.d(TAG, "unhandled event ${message.target}")
        }
    }

    /**
     * asString would throw on a JSON null, so it becomes an empty string instead.
     */
    private fun JsonElement.asStringOrEmpty(): String = if (isJsonNull) "" else asString
}
