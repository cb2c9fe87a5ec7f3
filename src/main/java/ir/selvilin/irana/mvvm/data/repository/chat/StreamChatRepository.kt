package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.MediaUploadWorker
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.db.chat.VChatMessages
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import org.joda.time.DateTimeZone

// Repository that stores and sends stream chat messages.
class StreamChatRepository @Inject constructor(
    private val db: AppDatabase,
) {
    private val streamChatDao: StreamChatDao = db.streamChatDao()
    private val outboxDao: ChatOutboxDao = db.chatOutboxDao()

    private val chatListRepository: ChatListRepository by lazy {
        ChatListRepository.getInstance(db.getMChatDao())
    }

    private val outboxFlushMutex = Mutex()

    /**
     * Pending acknowledgement waiters for delete and reaction sends.
     */
    private val deleteAckWaiters = ConcurrentHashMap<Int, CompletableDeferred<Boolean>>()
    private val reactionAckWaiters = ConcurrentHashMap<Int, CompletableDeferred<String>>()

    @Volatile
    private var currentChatType: Int? = null

    /**
     * Records the chat type and channel-manager flag used to gate sends.
     */
    fun updateChatAccess(chatId: Int, chatType: Int, isChannelManager: Boolean) {
        // One field holds the chat type for every chat, so the most recent call decides the gate
        // for all sends.
        currentChatType = chatType
        setChannelManager(chatId, isChannelManager)
    }

    /**
     * Returns `true` when it is OK to send to the chat. When blocked it logs a warning
     * and returns `false`.
     */
    private fun ensureCanSend(chatId: Int): Boolean {
        if (!canSendToChat(chatId, currentChatType)) {
            Log.w("StreamChat", "Blocked send to channel $chatId — not a manager")
            return false
        }
        return true
    }

    /**
     * Optimistic UI / local-first strategy:
     * Generate a NEGATIVE Int id for locally-created messages so they never collide
     * with the server's positive ids: positive = server ids, negative = client-local ids.
     */
    private fun genLocalMessageId(): Int {
        // Combine system time (ms) shifted left by 16 bits with the low 16 bits of nanoTime,
        // then truncate to Int and map into the negative range.
        val ts = System.currentTimeMillis()
        val nano = (System.nanoTime() and 0xFFFF)
        // Shifting the milliseconds left by 16 bits leaves room for the low 16 bits of nanoTime,
        // so two ids made in the same millisecond still usually differ.
        val combined = (ts shl 16) or nano
        // Only the low 32 bits survive: the low 16 bits of the milliseconds and the 16 nanoTime
        // bits. For example, millisecond low bits 1 and nano 5 give 0x00010005 = 65541, which
        // becomes -65541.
        val asInt = combined.toInt()
        // Positive values are negated. Zero and negative values are moved down by one, so a zero
        // result becomes -1 rather than staying 0.
        val finalId = if (asInt <= 0) asInt - 1 else -asInt
        return if (finalId == 0) -1 else finalId
    }

    // ══════════════════════════════════════════════════════
    // Send / Receive
    // ══════════════════════════════════════════════════════
    fun getMessagesForChat(chatId: Int): LiveData<List<VChatMessages>> {
        return streamChatDao.getChatMessages(chatId)
    }

    fun getMemberStatus(memberId: String): LiveData<MChatMember> = streamChatDao.getMemberStatusAsLiveData(memberId)

    suspend fun sendMessage(text: String, chatId: Int, replyInfo: ChatMessageItem?) {
        if (!ensureCanSend(chatId)) {
            Log.w("ChatUI", "sendMessage BLOCKED ensureCanSend chatId=$chatId"); return
        }
        val profileDao = db.getProfileDao()
        val senderId = profileDao.getProfile()?.appUserId ?: 0
        // With no profile the sender id falls back to 0. The send is dropped before anything is
        // stored.
        if (senderId == 0) { Log.e("ChatUI", "sendMessage BLOCKED senderId=0"); return }
        // The key is chatId plus the current milliseconds, for example "7_1712" for chat 7. It
        // links the local row to the item sent over SignalR.
        val localKey = "${chatId}_${System.currentTimeMillis()}"
        // A target id of 0 means there is no reply. Only a positive id is passed on as
        // replyToMessageId.
        val replyTargetId = replyInfo?.replyTargetServerId() ?: 0
        val replyToId = replyTargetId
        val replyName = replyInfo?.replyQuoteName() ?: ""
        val replyMessage = replyInfo?.replyQuoteText() ?: ""
        val localId = genLocalMessageId()
        val nowDate = nowServerLikeDate()
        val typeStr = MessageType.TEXT.value
        val localMessage = MChatMessage(
            id = localId, chatID = chatId, text = text,
            appUserID = senderId, date = nowDate,
            replyToID = replyToId, replyName = replyName, replyMessage = replyMessage,
            type = typeStr, _localKey = localKey,
            _sendStatus = "pending"
        )
        // The pending row is written before the SignalR call, so the message shows in the UI even
        // if sending fails.
        streamChatDao.insertChatMessage(localMessage)
        Log.d("ChatUI", "sendMessage INSERTED id=${localMessage.id} localKey=$localKey chatId=$chatId senderId=$senderId")
        chatListRepository.syncChatEntryForMessage(localMessage)
        val localDirectMessage = ChatMessageItem(
            id = localKey, uniqueId = localKey, channelId = chatId,
            message = text, time = "هم اکنون",
            sendStatus = MessageSendStatus.PENDING, _isMine = true,
            localId = localId,
            replyToMessageId = if (replyTargetId > 0) replyTargetId.toString() else null,
            replyName = replyName.ifEmpty { null },
            replyMessage = replyMessage.ifEmpty { null },
            type = replyInfo?.messageType,
            replyImageUrl = replyInfo?.replyQuoteImageUrl(),
            senderId = senderId
        )
        SignalRManager.sendMessage(localDirectMessage)
        Log.d("ChatUI", "sendMessage SignalR invoked localKey=$localKey")
    }

    suspend fun sendImageMessage(context: Context, imageUri: Uri, chatId: Int, replyInfo: ChatMessageItem?) {
        if (!ensureCanSend(chatId)) return
        val profileDao = db.getProfileDao()
        val senderId = profileDao.getProfile()?.appUserId ?: 0
        if (senderId == 0) return
        val fileSize = getFileSize(context, imageUri)
        // 30 × 1024 × 1024 = 31,457,280 bytes.
        val maxSize = 30 * 1024 * 1024L
        if (fileSize > maxSize) {
            // A Toast has to be shown on the main thread, while this function may be running on a
            // background dispatcher.
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "حجم فایل بیش از حد مجاز است", Toast.LENGTH_SHORT).show()
            }
            return
        }
        val localKey = "${chatId}_${System.currentTimeMillis()}"
        val replyTargetId = replyInfo?.replyTargetServerId() ?: 0
        val replyToId = replyTargetId
        val replyName = replyInfo?.replyQuoteName() ?: ""
        val replyMessage = replyInfo?.replyQuoteText() ?: ""
        val localId = genLocalMessageId()
        val nowDate = nowServerLikeDate()
        val typeStr = MessageType.IMAGE.value
        val localMessage = MChatMessage(
            id = localId, chatID = chatId, text = "در حال ارسال فایل تصویری...",
            appUserID = senderId, date = nowDate,
            replyToID = replyToId, replyName = replyName, replyMessage = replyMessage,
            type = typeStr, fileURL = imageUri.toString(), _localKey = localKey,
            _sendStatus = "uploading",
        )
        Log.d("Dina_Cancel", "sendImageMessage: insert localKey=$localKey")
        // The row is inserted with status "uploading" before the worker is queued, so the worker
        // can find it by localKey.
        streamChatDao.insertChatMessage(localMessage)
        MediaUploadWorker.enqueue(context, localKey, chatId, typeStr, imageUri.toString())
    }

    companion object {
        private const val FULL_READ_ACK_LIMIT = 200
        /**
         * 12000 ms is 12 seconds.
         */
        private const val OUTBOX_ACK_TIMEOUT_MS = 12000L
        /**
         * This pattern has millisecond precision and no zone; SERVER_ZONE supplies the zone.
         */
        private const val SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS"

        @Volatile
        private var instance: StreamChatRepository? = null

        /**
         * This set lives in the companion object, so it is shared by every repository instance.
         */
        private val cancelledUploads: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
        private val SERVER_ZONE: DateTimeZone = DateTimeZone.forID("Asia/Tehran")

        // IO scope with a supervisor job for background chat work.
        private val chatIoScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        /**
         * Keyed by chat id and shared across instances.
         */
        private val channelManagerCache = ConcurrentHashMap<Int, Boolean>()
        private val pendingSyncMaxIds = ConcurrentHashMap<Int, Int>()
    }
}
