/*
 * Connects the chat screens to the hub connection in both directions. Outgoing actions turn string
 * IDs into Ints and invoke named hub methods on the connection built from the application context.
 * When an ID does not parse, most of them return silently without an invoke. Delivery acks and
 * read receipts are not sent one by one. They collect in two concurrent queues, and 2-second loops
 * on an IO scope drain those queues in batches of at most 50, putting failed batches back.
 * Incoming hub callbacks are posted to the main looper and set on LiveData fields for observers,
 * while mute and auto-download changes are written straight to the local chat DAO instead.
 */
package ir.selvilin.irana.mvvm.data.signalr

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.service.ChatHubConnection
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatClearHistoryPayload
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatDeleteMessagePayload
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatEditMessagePayload
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatReactionPayload
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatSendMessagePayload
import ir.selvilin.irana.mvvm.data.repository.chat.ChatPlatformMapper
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Client for [ChatHubConnection].
 * Outgoing calls are hub invokes through [ChatHubConnection.instance]; incoming hub callbacks
 * post to [LiveData] for observers.
 */
object SignalRManager {

    /**
     * Each event is set on the main thread by its own posted Runnable, so several events that
     * arrive before it runs all reach observers, in order.
     */
    private val _chatEvent = MutableLiveData<StreamChatEvent>()
    val chatEvent: LiveData<StreamChatEvent> = _chatEvent

    private val _userStatusEvent = MutableLiveData<UserStatus>()
    val userStatusEvent: LiveData<UserStatus> = _userStatusEvent

    private val _typingStatusEvent = MutableLiveData<TypingStatus>()
    val typingStatusEvent: LiveData<TypingStatus> = _typingStatusEvent

    /** Payload = chat IDs cleared. Use [Event] so it is consumed once. */
    private val _chatHistoryClearedEvent = MutableLiveData<Event<List<String>>>()
    val chatHistoryClearedEvent: LiveData<Event<List<String>>> = _chatHistoryClearedEvent

    /** Emitted when the hub sends UnreadCountSync. The manager only posts, never resets. */
    private val _unreadCountSyncEvent = MutableLiveData<UnreadCountSync?>()
    val unreadCountSyncEvent: LiveData<UnreadCountSync?> = _unreadCountSyncEvent

    /** Delivery acks queued for batched AcknowledgeDelivery invokes. */
    private val ackQueue: ConcurrentLinkedQueue<Int> = ConcurrentLinkedQueue()
    /**
     * Null until the first ack is queued; it is replaced only when null or cancelled, so it tracks
     * the single running ack drain loop.
     */
    private var ackJob: Job? = null

    /** Read receipts queued for batched MarkRead invokes, like acks. */
    private val readQueue: ConcurrentLinkedQueue<Int> = ConcurrentLinkedQueue()
    private var readJob: Job? = null
    /**
     * Holds the pending debounced flush so that the next markMessagesAsRead call can cancel it
     * before launching its own.
     */
    private var readDebounceJob: Job? = null
    /**
     * The IO dispatcher keeps hub invokes off the caller's thread, and the SupervisorJob stops a
     * failed child coroutine from cancelling its siblings in this scope.
     */
    private val batchingScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Resolved on every access rather than stored, so each invoke goes to whatever
     * ChatHubConnection.instance returns at that moment.
     */
    private val chatHub get() = ChatHubConnection.instance(MApp.applicationContext())

    /**
     * Keeps only strings that parse as positive Ints: for ["12", "abc", "0", "-5"] the result is
     * [12]. Callers return early on an empty result, so no empty batch is queued or invoked.
     */
    private fun toIntIds(ids: List<String>): List<Int> = ids.mapNotNull { it.toIntOrNull() }.filter { it > 0 }

    private fun ensureAckBatching() {
        // True when no loop has started yet (null) or the last one was cancelled; a running loop
        // is reused, so repeated calls do not stack extra drain loops.
        if (ackJob?.isCancelled != false) {
            ackJob = batchingScope.launch {
                // Runs until cancelled, ticking every 2 seconds even when the queue is empty, in
                // which case the flush does nothing.
                while (true) {
                    delay(2000L)
                    flushAckQueue()
                }
            }
        }
    }

    private suspend fun flushAckQueue() {
        val batch = mutableListOf<Int>()
        // At most 50 IDs per invoke, so 120 queued acks go out as 50, 50 and 20 over three ticks,
        // about 6 seconds.
        while (batch.size < 50) {
            val id = ackQueue.poll() ?: break
            batch.add(id)
        }
        if (batch.isNotEmpty()) {
            try {
                chatHub.invoke("AcknowledgeDelivery", batch)
            } catch (e: Exception) {
                // Fallback: if invoke fails, re-queue IDs so acks are not lost.
                batch.forEach { ackQueue.add(it) }
            }
        }
    }

    private fun ensureReadBatching() {
        // Same start-once rule as ensureAckBatching, applied to readJob.
        if (readJob?.isCancelled != false) {
            readJob = batchingScope.launch {
                while (true) {
                    delay(2000L)
                    flushReadQueue()
                }
            }
        }
    }

    private suspend fun flushReadQueue() {
        val batch = mutableListOf<Int>()
        // Same 50-ID cap as acks; leftover IDs wait for the next loop tick or debounced flush.
        while (batch.size < 50) {
            val id = readQueue.poll() ?: break
            batch.add(id)
        }
        if (batch.isNotEmpty()) {
            try {
                chatHub.invoke("MarkRead", batch)
            } catch (e: Exception) {
                // Failed IDs go to the tail of the queue, so they are retried after any IDs queued
                // since.
                batch.forEach { readQueue.add(it) }
            }
        }
    }

    fun sendMessage(message: ChatMessageItem) {
        try {
            // Voice duration wins over video duration. A value that does not parse as an Int, such
            // as "12.5", falls through to the video field, and if both fail the payload carries
            // null.
            val rawDurSec = message.voiceDuration?.toIntOrNull()
                ?: message.videoDuration?.toIntOrNull()
            // A blank local messageId becomes a null clientMessageId. A reply ID that is missing,
            // non-numeric or not positive, such as "0", is sent as null.
            val payload = ChatSendMessagePayload(
                chatId = message.chatId,
                clientMessageId = message.messageId.ifBlank { null },
                messageType = message.messageType,
                content = message.content,
                fileName = message.fileName,
                originalFileName = message.originalFileName,
                fileSizeBytes = ChatPlatformMapper.parseByteSize(message.fileSize),
                durationSeconds = rawDurSec,
                replyToMessageId = message.replyToMessageId?.toIntOrNull()?.takeIf { it > 0 },
                replyToMessageText = message.replyToMessageText,
                replyToSenderName = message.replyToSenderName,
            )
            chatHub.invoke("SendMessage", payload)
        } catch (e: Exception) {
            // Failures while building the payload or invoking are only logged; the caller gets no
            // signal that the message was not sent.
            Log.e("[SignalRTrace]", "SignalRManager.sendMessage: ERROR", e)
        }
    }

    fun requestDeleteMessage(deleteRequest: DeleteMessageRequest) {
        // A non-numeric ID ends the call with no invoke and no error; the scope enum maps to the
        // 1/0 flag the payload carries.
        val messageId = deleteRequest.messageId.toIntOrNull() ?: return
        val forEveryone = when (deleteRequest.scope) {
            DeletionScope.FOR_ALL -> 1
            DeletionScope.FOR_SELF -> 0
        }
        chatHub.invoke("DeleteMessage", ChatDeleteMessagePayload(messageId, forEveryone))
    }

    fun sendReaction(reactionData: ReactionData) {
        // A null emoji is sent as an empty string rather than skipped.
        val messageId = reactionData.messageId.toIntOrNull() ?: return
        chatHub.invoke(
            "SendReaction",
            ChatReactionPayload(messageId, reactionData.emoji.orEmpty()),
        )
    }

    fun sendEditMessage(editData: EditMessageData) {
        val messageId = editData.messageId.toIntOrNull() ?: return
        chatHub.invoke(
            "EditMessage",
            ChatEditMessagePayload(messageId, editData.newContent),
        )
    }

    fun pinMessage(pinData: PinMessageData) {
        val messageIdInt = pinData.messageId.toIntOrNull() ?: return
        // Pin and unpin pass the bare Int ID instead of a payload object.
        chatHub.invoke("PinMessage", messageIdInt)
    }

    fun unpinMessage(pinData: PinMessageData) {
        val messageIdInt = pinData.messageId.toIntOrNull() ?: return
        chatHub.invoke("UnpinMessage", messageIdInt)
    }

    /** Notifies the chat list of a new message. */
    private val _onNewMessageForChatList = MutableLiveData<MChatMessage?>()
    val onNewMessageForChatList: LiveData<MChatMessage?> = _onNewMessageForChatList

    fun notifyNewMessageForChatList(message: MChatMessage) {
        // A new main-looper Handler is made per call, so this can be called from any thread; each
        // value is set in its own Runnable, in call order.
        Handler(Looper.getMainLooper()).post { _onNewMessageForChatList.value = message }
    }

    // Event handlers for incoming SignalR messages
    fun onReceiveMessage(newMessage: ChatMessageItem) {
        Log.d("[SignalRTrace]", "SignalRManager.onReceiveMessage: posting MessageReceived serverId=${newMessage.serverId} chatId=${newMessage.chatId} type=${newMessage.messageType}")
        // Received, sent, deleted, read, updated, delivered and voice-played events all share
        // _chatEvent as different StreamChatEvent subtypes, so one observer sees them in posting
        // order.
        Handler(Looper.getMainLooper()).post { _chatEvent.value = StreamChatEvent.MessageReceived(newMessage) }
    }

    fun onMessageSent(confirmation: ChatMessageItem) {
        Handler(Looper.getMainLooper()).post { _chatEvent.value = StreamChatEvent.MessageSent(confirmation) }
    }

    fun onMessageDeleted(messageId: String) {
        Handler(Looper.getMainLooper()).post { _chatEvent.value = StreamChatEvent.MessageDeleted(messageId) }
    }

    fun onReceiveUserStatus(status: UserStatus) {
        Handler(Looper.getMainLooper()).post { _userStatusEvent.value = status }
    }

    fun onReceiveTypingStatus(status: TypingStatus) {
        Handler(Looper.getMainLooper()).post { _typingStatusEvent.value = status }
    }

    /** Call MarkRead immediately (no batching); on failure the IDs go back to the read queue. */
    fun markMessagesAsReadImmediate(messageIds: List<String>) {
        val ids = toIntIds(messageIds)
        if (ids.isEmpty()) return
        // Runs on batchingScope so the invoke stays off the caller's thread. If it throws, the IDs
        // move to the batched queue and the read loop is started, so they are retried within about
        // 2 seconds.
        batchingScope.launch {
            try {
                chatHub.invoke("MarkRead", ids)
            } catch (_: Exception) {
                readQueue.addAll(ids)
                ensureReadBatching()
            }
        }
    }

    fun onMessagesRead(messageIds: List<String>) {
        Handler(Looper.getMainLooper()).post { _chatEvent.value = StreamChatEvent.MessagesRead(messageIds) }
    }

    // Message update event (reaction / edit); [isEdited] true only when message content was edited
    fun onMessageUpdated(
        messageId: Int,
        chatId: Int,
        emojiReaction: String?,
        content: String?,
        isEdited: Boolean,
        editedAt: String?,
        emojiChanged: Boolean = false,
    ) {
        // Built on the calling thread and captured by the Runnable; emojiChanged defaults to false
        // for callers that pass only the edit fields.
        val update = MessageUpdateInfo(messageId, chatId, emojiReaction, content, isEdited, editedAt, emojiChanged)
        Handler(Looper.getMainLooper()).post { _chatEvent.value = StreamChatEvent.MessageUpdated(update) }
    }

    fun acknowledgeDelivery(messageIds: List<String>) {
        val ids = toIntIds(messageIds)
        if (ids.isEmpty()) return
        // Only queues the IDs. Nothing is sent until the next 2-second tick of the ack loop, which
        // this call starts if it is not already running.
        ackQueue.addAll(ids)
        ensureAckBatching()
    }

    /** Ack delivery immediately (no batching).
     * Uses batchingScope so call from main does not block the main thread on hub.invoke. */
    fun acknowledgeDeliveryImmediate(messageIds: List<String>) {
        val ids = toIntIds(messageIds)
        if (ids.isEmpty()) return
        batchingScope.launch {
            try {
                chatHub.invoke("AcknowledgeDelivery", ids)
            } catch (_: Exception) {
                // A failed immediate ack joins the batched queue and is retried on a later tick.
                ackQueue.addAll(ids)
                ensureAckBatching()
            }
        }
    }

    /**
     * Queue incoming messages to be marked as read.
     * Batches and debounces the MarkRead invoke.
     */
    fun markMessagesAsRead(messageIds: List<String>) {
        val ids = toIntIds(messageIds)
        if (ids.isEmpty()) return
        readQueue.addAll(ids)
        ensureReadBatching()
        // Cancelling and relaunching means a flush follows 1.5 seconds after the last call: calls
        // at 0 and 1000 ms flush at 2500 ms. A steady stream of calls keeps pushing this back, but
        // the 2-second loop still drains the queue meanwhile.
        readDebounceJob?.cancel()
        readDebounceJob = batchingScope.launch {
            delay(1500L)
            flushReadQueue()
        }
    }

    fun onMessagesDelivered(messageIds: List<String>) {
        Handler(Looper.getMainLooper()).post { _chatEvent.value = StreamChatEvent.MessagesDelivered(messageIds) }
    }

    // Unread count sync from the server
    fun onUnreadCountSync(chatId: Int, unReadCount: Int) {
        val sync = UnreadCountSync(chatId, unReadCount)
        // A plain value rather than an Event, so LiveData hands the last sync to each newly
        // attached observer.
        Handler(Looper.getMainLooper()).post { _unreadCountSyncEvent.value = sync }
    }

    // Delete chat history – forEveryone true = delete for all participants (shared delete)
    fun deleteChatHistory(chatIds: List<String>, forEveryone: Boolean) {
        // Sends one ClearHistory invoke per chat; IDs that do not parse are skipped, and
        // forEveryone becomes the 1/0 flag.
        chatIds.mapNotNull { it.toIntOrNull() }.forEach { chatId ->
            chatHub.invoke("ClearHistory", ChatClearHistoryPayload(chatId, if (forEveryone) 1 else 0))
        }
    }

    // Mute
    fun setChatMute(chatId: Int, muted: Boolean) {
        // Chat ID and flag go as two separate hub arguments, as in SetAutoDownload.
        chatHub.invoke("SetMuted", chatId, muted)
    }

    // Auto-download
    fun setChatAutoDownload(chatId: Int, autoDownload: Boolean) {
        chatHub.invoke("SetAutoDownload", chatId, autoDownload)
    }

    // Voice listened – recipient played the voice
    fun markVoicePlayed(messageId: String) {
        // A non-numeric ID ends the call without an invoke.
        val id = messageId.toIntOrNull() ?: return
        chatHub.invoke("MarkVoicePlayed", id)
    }

    // Incoming: server notifies that others played the voice
    fun onVoicePlayed(messageIds: List<String>) {
        Handler(Looper.getMainLooper()).post { _chatEvent.value = StreamChatEvent.VoicePlayed(messageIds) }
    }

    fun onChatMuteChanged(chatId: Int, isMuted: Boolean) {
        // Runs in GlobalScope on IO, not in batchingScope. A null database or DAO makes this a
        // no-op, any exception is dropped, and nothing is posted to LiveData here.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                MApp.database?.getMChatDao()?.setChatMuted(chatId, isMuted)
            } catch (_: Exception) { }
        }
    }

    fun onChatAutoDownloadChanged(chatId: Int, autoDownload: Boolean) {
        // Same pattern as onChatMuteChanged, writing the auto-download flag instead.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                MApp.database?.getMChatDao()?.setChatAutoDownload(chatId, autoDownload)
            } catch (_: Exception) { }
        }
    }

    fun onChatHistoryCleared(clearedChatIds: List<String>) {
        // Each call wraps the list in a new Event, so clearing the same chats twice still reaches
        // observers as two separate events.
        Handler(Looper.getMainLooper()).post { _chatHistoryClearedEvent.value = Event(clearedChatIds) }
    }

    // Send typing status
    fun sendTypingStatus(chatId: Int) {
        // Every call becomes its own invoke with the flag true; there is no batching or debounce
        // on this path.
        chatHub.invoke("SetTyping", chatId, true)
    }
}
