/*
 * Keeps the local message table for stream chats in step with the chat hub. Outgoing messages are
 * stored first under a negative local id and a local key. Text and stickers then go straight to
 * SignalRManager; media waits for MediaUploadWorker to run one of the perform*Upload methods.
 * Deletes and reactions change the table at once and are also queued as outbox rows. flushOutbox
 * replays those rows in order and waits for the hub acknowledgements that onServerDeleteAcked and
 * onServerReactionUpdated deliver through per-message CompletableDeferred maps. Tombstones for
 * deleted server ids make saveIncomingMessage, syncMessagesForChat and loadOlderMessages skip
 * those ids, while the companion object holds shared state such as cancelled upload keys,
 * channel-manager flags and the background coroutine scope.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.work.WorkManager
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.controller.service.MediaUploadWorker
import ir.selvilin.irana.controller.service.ChatHubConnection
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.FileUploadResponse
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatMessageTombstone
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.db.chat.MembersInChat
import ir.selvilin.irana.mvvm.data.models.db.chat.VChatMessages
import ir.selvilin.irana.mvvm.data.signalr.DeleteMessageRequest
import ir.selvilin.irana.mvvm.data.signalr.DeletionScope
import ir.selvilin.irana.mvvm.data.signalr.EditMessageData
import ir.selvilin.irana.mvvm.data.signalr.PinMessageData
import ir.selvilin.irana.mvvm.data.signalr.ReactionData
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReactionParser
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerLoader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import retrofit2.Response

// Repository that stores and sends stream chat messages.
class StreamChatRepository @Inject constructor(
    internal val db: AppDatabase,
) {

    /**
     * Both DAOs come from the same AppDatabase: message rows go through streamChatDao, while
     * outbox entries and delete tombstones go through outboxDao.
     */
    internal val streamChatDao: StreamChatDao = db.streamChatDao()
    private val outboxDao: ChatOutboxDao = db.chatOutboxDao()

    /**
     * Resolved on first use through ChatListRepository.getInstance. Local changes that can alter a
     * chat's last message call into it: syncChatEntryForMessage after a send or upload, and
     * refreshChatEntryLastMessage after a delete.
     */
    internal val chatListRepository: ChatListRepository by lazy {
        ChatListRepository.getInstance(db.getMChatDao())
    }

    /**
     * Taken with tryLock in flushOutbox, so a flush that finds another one running returns at once
     * instead of waiting. A row queued before the running flush read the table is sent by that
     * flush; a row queued later waits for the next flush.
     */
    private val outboxFlushMutex = Mutex()

    /**
     * Pending acknowledgement waiters for delete and reaction sends.
     */
    private val deleteAckWaiters = ConcurrentHashMap<Int, CompletableDeferred<Boolean>>()
    /**
     * Both maps are keyed by server message id. flushDeleteEntry and invokeReactionAndAwait put a
     * CompletableDeferred here before sending and remove it afterwards. onServerDeleteAcked
     * completes the delete waiter with true, and onServerReactionUpdated completes the reaction
     * waiter with the hub's reaction string, which the flush then compares against the desired
     * state.
     */
    private val reactionAckWaiters = ConcurrentHashMap<Int, CompletableDeferred<String?>>()

    /**
     * Chat type per chat id, so each chat's send gate uses its own type.
     */
    private val chatTypeByChat = ConcurrentHashMap<Int, Int>()

    /**
     * Records the chat type and channel-manager flag used to gate sends.
     */
    fun updateChatAccess(chatId: Int, chatType: Int, isChannelManager: Boolean) {
        // The type is kept per repository instance, but the manager flag goes to the companion's
        // channelManagerCache, which canSendToChat reads. Until this runs for a chat,
        // ensureCanSend finds no type and lets sends through.
        chatTypeByChat[chatId] = chatType
        setChannelManager(chatId, isChannelManager)
    }

    /**
     * Returns `true` when it is OK to send to the chat. When blocked it logs a warning
     * and returns `false`.
     */
    private fun ensureCanSend(chatId: Int): Boolean {
        // chatTypeByChat[chatId] is null for a chat never passed to updateChatAccess, and
        // canSendToChat allows a null type, so only chats recorded with a channel type can be
        // blocked here.
        if (!canSendToChat(chatId, chatTypeByChat[chatId])) {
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
        // Only the low 32 bits survive toInt(): the low 16 bits of the millisecond clock become
        // the upper half and the nanoTime bits the lower half. Example: a clock value ending in
        // 0x0003 with nano 0x0005 gives 0x00030005 = 196613, which the next line turns into
        // -196613.
        val combined = (ts shl 16) or nano
        val asInt = combined.toInt()
        // A positive value is negated. Zero or a negative value (upper bit set) is moved down by
        // one, so 0 becomes -1 and -7 becomes -8.
        val finalId = if (asInt <= 0) asInt - 1 else -asInt
        // Extra guard so that 0 is never returned. In this class 0 means "none" for reply ids, and
        // a sender id of 0 blocks sends.
        return if (finalId == 0) -1 else finalId
    }

    // ══════════════════════════════════════════════════════
    // Send / Receive
    // ══════════════════════════════════════════════════════
    fun getMessagesForChat(chatId: Int): LiveData<List<VChatMessages>> {
        // The LiveData comes straight from the DAO; this class never posts to it, so observers see
        // changes only through the rows written by the other methods.
        return streamChatDao.getChatMessages(chatId)
    }

    fun getMemberStatus(memberId: String): LiveData<MChatMember?> = streamChatDao.getMemberStatusAsLiveData(memberId)

    /**
     * Local-first text send. The row is stored with a negative id, a local key and status
     * "pending" before anything goes to the hub, so the bubble appears at once and
     * sendPendingMessages can resend it later. The hub copy carries the local key as its
     * messageId, which markMessageAsSent uses to find the row and give it the server id. The
     * method returns early when the gate blocks the chat or no profile user id is stored.
     */
    suspend fun sendMessage(text: String, chatId: Int, replyInfo: ChatMessageItem?) {
        if (!ensureCanSend(chatId)) {
            Log.w("ChatUI", "sendMessage BLOCKED ensureCanSend chatId=$chatId"); return
        }
        val profileDao = db.getProfileDao()
        val senderId = profileDao.getProfile()?.appUserId ?: 0
        if (senderId == 0) { Log.e("ChatUI", "sendMessage BLOCKED senderId=0"); return }
        // Local keys have the form chatId_millis, e.g. chat 12 at millisecond 1000 gives
        // "12_1000"; enqueueDeleteMessage relies on such keys not parsing as an Int.
        val localKey = "${chatId}_${System.currentTimeMillis()}"
        // replyTargetServerId() gives 0 when there is no reply, and 0 is stored as the "no reply"
        // value; the hub copy below turns only a positive id into a reply id string.
        val replyTargetId = replyInfo?.replyTargetServerId() ?: 0
        val replyToId = replyTargetId
        val replyName = replyInfo?.replyQuoteName() ?: ""
        val replyMessage = replyInfo?.replyQuoteText() ?: ""
        val localId = genLocalMessageId()
        val nowDate = nowServerLikeDate()
        val typeStr = MessageType.TEXT.value
        val localMessage = MChatMessage(
            id = localId, chatId = chatId, content = text,
            senderId = senderId, sendDate = nowDate,
            replyId = replyToId, replyName = replyName, replayText = replyMessage,
            messageType = typeStr, localKey = localKey,
            sendStatus = "pending"
        )
        streamChatDao.insertChatMessage(localMessage)
        Log.d("ChatUI", "sendMessage INSERTED id=${localMessage.id} localKey=$localKey chatId=$chatId senderId=$senderId")
        // The chat list preview is updated from the local row right away, without waiting for the
        // server echo.
        chatListRepository.syncChatEntryForMessage(localMessage)
        // time is a fixed display label for the hub copy. The stored row keeps nowServerLikeDate,
        // which markMessageAsSent may later replace with the server's date.
        val localDirectMessage = ChatMessageItem(
            messageId = localKey, localKey = localKey, chatId = chatId,
            content = text, time = "هم اکنون",
            status = MessageSendStatus.PENDING, isSentByUser = true,
            replyToMessageId = if (replyTargetId > 0) replyTargetId.toString() else null,
            replyToSenderName = replyName.ifEmpty { null },
            replyToMessageText = replyMessage.ifEmpty { null },
            replyToMessageType = replyInfo?.messageType,
            replyToImageUrl = replyInfo?.replyQuoteImageUrl(),
            senderId = senderId
        )
        SignalRManager.sendMessage(localDirectMessage)
        Log.d("ChatUI", "sendMessage SignalR invoked localKey=$localKey")
    }

    /**
     * Media sends share one shape: the gate and profile checks, a size check against
     * MAX_FILE_SIZE_BYTES with a toast on the main thread, a row with status "uploading" and the
     * content URI in localPath, and finally MediaUploadWorker.enqueue with the same local key. The
     * upload and the hub send happen later in performImageUpload.
     */
    suspend fun sendImageMessage(context: Context, imageUri: Uri, chatId: Int, replyInfo: ChatMessageItem?) {
        if (!ensureCanSend(chatId)) return
        val profileDao = db.getProfileDao()
        val senderId = profileDao.getProfile()?.appUserId ?: 0
        if (senderId == 0) return
        // getFileSize returns 0 when the provider reports no size or the query fails, so such an
        // image passes this check.
        val fileSize = getFileSize(context, imageUri)
        val maxSize = MAX_FILE_SIZE_BYTES
        if (fileSize > maxSize) {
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
        // content holds a placeholder caption. performImageUpload sets fileName, clears localPath
        // and moves the status to "pending", but leaves this content as it is.
        val localMessage = MChatMessage(
            id = localId, chatId = chatId, content = "در حال ارسال فایل تصویری...",
            senderId = senderId, sendDate = nowDate,
            replyId = replyToId, replyName = replyName, replayText = replyMessage,
            messageType = typeStr, localPath = imageUri.toString(), localKey = localKey,
            sendStatus = "uploading",
        )
        Log.d("Dina_Cancel", "sendImageMessage: insert localKey=$localKey")
        streamChatDao.insertChatMessage(localMessage)
        // The perform*Upload methods find this row again by local key, so the key passed here must
        // be the one just stored.
        MediaUploadWorker.enqueue(context, localKey, chatId, typeStr, imageUri.toString())
    }


    suspend fun sendFileMessage(
        context: Context,
        fileUri: Uri,
        chatId: Int,
        replyInfo: ChatMessageItem? = null
    ) {
        if (!ensureCanSend(chatId)) return
        val myProfile = db.getProfileDao().getProfile()
        val myUserId = myProfile?.appUserId ?: 0
        if (myUserId == 0) return

        val localKey = "${chatId}_${System.currentTimeMillis()}"
        Log.d("Dina_Cancel", "sendFileMessage: localKey=$localKey chatId=$chatId fileUri=$fileUri")

        // getFileDetails falls back to the name "attached_file" and size 0 when the provider has
        // no such columns or the query fails, so the stored name may be that fallback and the size
        // check may pass on 0.
        val (fileName, fileSizeInBytes) = getFileDetails(context, fileUri)

        if (fileSizeInBytes > MAX_FILE_SIZE_BYTES) {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    "حجم فایل بیشتر از ۳۰ مگابایت است",
                    Toast.LENGTH_SHORT
                ).show()
            }
            return
        }

        // The readable size is stored with the row for display, e.g. 1536 bytes become "1.5 KB".
        val formattedSize = getReadableFileSize(fileSizeInBytes)

        val localId = genLocalMessageId()
        val nowDate = nowServerLikeDate()
        val fileType = MessageType.FILE.value
        val fileUriString = fileUri.toString()

        val replyId = replyInfo?.replyTargetServerId() ?: 0
        val replyName = replyInfo?.replyQuoteName() ?: ""
        val replyText = replyInfo?.replyQuoteText() ?: ""

        // content starts as the display file name. performFileUpload later moves it into
        // originalFileName and replaces content with a file caption.
        val newMessage = MChatMessage(
            id = localId,
            chatId = chatId,
            content = fileName,
            senderId = myUserId,
            sendDate = nowDate,
            replyId = replyId,
            replyName = replyName,
            replayText = replyText,
            messageType = fileType,
            localPath = fileUriString,
            localKey = localKey,
            sendStatus = "uploading",
            fileName = fileName,
            originalFileName = fileName,
            fileSize = formattedSize
        )

        Log.d("Dina_Cancel", "sendFileMessage: insert localKey=$localKey status=UPLOADING")
        Log.d("ChatUI", "sendFileMessage INSERTED localKey=$localKey chatId=$chatId status=UPLOADING")

        streamChatDao.insertChatMessage(newMessage)

        MediaUploadWorker.enqueue(
            context = context,
            localKey = localKey,
            chatId = chatId,
            type = fileType,
            uri = fileUriString
        )

    }

    suspend fun sendVoiceMessage(
        context: Context,
        voiceUri: Uri,
        chatId: Int,
        replyInfo: ChatMessageItem? = null
    ) {
        if (!ensureCanSend(chatId)) return
        val myProfile = db.getProfileDao().getProfile()
        val myUserId = myProfile?.appUserId ?: 0
        if (myUserId == 0) return

        val localKey = "${chatId}_${System.currentTimeMillis()}"
        val (fileName, size) = getFileDetails(context, voiceUri)

        if (size > MAX_FILE_SIZE_BYTES) {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    "حجم فایل صوتی بیشتر از ۳۰ مگابایت است",
                    Toast.LENGTH_SHORT
                ).show()
            }
            return
        }

        val localId = genLocalMessageId()
        val nowDate = nowServerLikeDate()
        val voiceType = MessageType.VOICE.value
        val voiceUriString = voiceUri.toString()

        // Duration is read from the media metadata before upload; "00:00" is stored when it cannot
        // be read.
        val voiceInfo = getMediaDuration(context, voiceUri)

        val replyId = replyInfo?.replyTargetServerId() ?: 0
        val replyName = replyInfo?.replyQuoteName() ?: ""
        val replyText = replyInfo?.replyQuoteText() ?: ""

        val newMessage = MChatMessage(
            id = localId,
            chatId = chatId,
            content = "درحال ارسال پیام صوتی...",
            senderId = myUserId,
            sendDate = nowDate,
            replyId = replyId,
            replyName = replyName,
            replayText = replyText,
            messageType = voiceType,
            localPath = voiceUriString,
            localKey = localKey,
            sendStatus = "uploading",
            fileName = fileName,
            mediaDuration = voiceInfo
        )

        Log.d("Dina_Cancel", "sendVoiceMessage: insert localKey=$localKey")

        streamChatDao.insertChatMessage(newMessage)

        MediaUploadWorker.enqueue(
            context = context,
            localKey = localKey,
            chatId = chatId,
            type = voiceType,
            uri = voiceUriString
        )

    }

    /**
     * Applies a status update matched by local key, since messageId holds the local key here. The
     * row is deleted under its old id before id switches to serverId and is then inserted again,
     * so the negative-id copy does not remain beside the server-id one. A missing row makes this a
     * no-op.
     */
    suspend fun updateMessage(updatedMessage: ChatMessageItem) {
        val existing = streamChatDao.getChatMessageByLocalKey(updatedMessage.messageId) ?: return
        streamChatDao.deleteChatMessageById(existing.id)

        existing.id = updatedMessage.serverId ?: existing.id
        // The status is stored as the lowercase enum name, e.g. MessageSendStatus.PENDING becomes
        // "pending", matching the strings the rest of this class writes.
        existing.sendStatus = updatedMessage.status.name.lowercase()
        existing.sendDate = updatedMessage.time
        existing.emojiReaction = updatedMessage.emojiReaction

        streamChatDao.insertChatMessage(existing)
        chatListRepository.syncChatEntryForMessage(existing)
    }

    // =============================================================================
    // SignalR Event Handlers
    // =============================================================================

    /** Stores an incoming message and acknowledges its delivery. */
    suspend fun saveIncomingMessage(message: ChatMessageItem, chatId: Int) {
        // Prefer the chatId carried on the message payload; only fall back to the
        // argument when the payload has no chatId.
        val targetChatId = if (message.chatId > 0) message.chatId else chatId
        Log.d(
            "[SignalRTrace]",
            "saveIncomingMessage called: serverId=${message.serverId} msgId=${message.messageId} " +
                "chatId=$chatId targetChatId=$targetChatId type=${message.messageType} " +
                "content=${message.content} fileName=${message.fileName} " +
                "originalFileName=${message.originalFileName}"
        )

        // The server id wins, and a numeric messageId is the fallback. Anything else gives 0, and
        // the message is then dropped without a delivery acknowledgement.
        val messageIdToAck = message.serverId ?: message.messageId.toIntOrNull() ?: 0
        if (messageIdToAck <= 0) {
            Log.d(
                "[SignalRTrace]",
                "saveIncomingMessage: SKIP - invalid messageId (messageIdToAck=$messageIdToAck)"
            )
            return
        }
        // A tombstone means this id was deleted locally or by the server; storing it again would
        // bring the deleted message back.
        if ((outboxDao.hasTombstone(targetChatId, messageIdToAck) ?: 0) > 0) {
            Log.d(
                "[SignalRTrace]",
                "saveIncomingMessage: SKIP - tombstoned id=$messageIdToAck chatId=$targetChatId"
            )
            return
        }

        // Determine if this is a file message
        val messageTypeEnum = MessageType.fromInt(message.messageType)

        // Handle FILE, IMAGE, VIDEO and VOICE messages
        val finalContent: String
        val finalFileName: String?

        when (messageTypeEnum) {
            MessageType.IMAGE, MessageType.VIDEO,MessageType.VOICE, MessageType.FILE -> {
                // FILE: content = text caption, fileName = server key
                // Keep the last meaningful token from either server or local fields.
                finalFileName = ChatServerFileKey.pick(
                    message.fileName,
                    message.voiceUrl,
                    message.imageUrl?.substringAfterLast('/'),
                    message.fileUrl?.substringAfterLast('/'),
                    message.content
                )
                // Never keep media/file token in visible text bubble.
                finalContent =
                    ChatServerFileKey.localCaptionForType(message.messageType).ifEmpty { message.content }
            }
            else -> {
                // TEXT: content = text, no fileName
                finalContent = message.content
                finalFileName = null
            }
        }

        // Recover original display filename for all file-like messages.
        val finalOriginalFileName = when (messageTypeEnum) {
            // fileName is offered as a fallback original name only when it is not a valid server
            // key, so a storage key is not used as the display name.
            MessageType.IMAGE, MessageType.VIDEO,MessageType.VOICE, MessageType.FILE -> ChatServerFileKey.resolveOriginalFromServer(
                message.originalFileName,
                message.fileName.takeUnless { ChatServerFileKey.isValid(it) }
            )
            else -> null // TEXT doesn't have originalFileName
        }

        // Handle file size
        val finalFileSize = ChatServerFileKey.normalizeFileSize(message.fileSize)

        // Extract reply info from the message payload (flat structure)
        val replyToId = message.replyToMessageId?.toIntOrNull() ?: 0
        var finalReplyToName = message.replyToSenderName ?: ""
        var finalReplyToText = message.replyToMessageText ?: ""

        // Fallback: if the payload has no reply details, fetch them from the local DB
        if (replyToId > 0 && finalReplyToName.isEmpty() && finalReplyToText.isEmpty()) {
            // Only the parent's text and its sender's member name are recovered. When the parent
            // is not stored locally, both stay empty.
            val parentMsg = streamChatDao.getChatMessageById(replyToId)
            if (parentMsg != null) {
                finalReplyToText = parentMsg.content
                val senderName = streamChatDao.getMemberNameById(parentMsg.senderId)
                finalReplyToName = senderName ?: ""
            }
        }
        Log.d(
            "[SignalRTrace]",
            "saveIncomingMessage: ready to insert id=$messageIdToAck contentToSave=$finalContent fileNameToSave=$finalFileName"
        )
        // Duration: videos use videoDuration, voice uses voiceDuration
        val finalDuration = when (messageTypeEnum) {
            MessageType.VIDEO -> message.videoDuration
            MessageType.VOICE -> message.voiceDuration
            else -> null
        }
        // A row already stored by the realtime ingest keeps its status (it may already be read).
        val storedStatus = streamChatDao.getMessageById(messageIdToAck)?.sendStatus
        // The row id is the server id, so a later sync for the same id finds this row through
        // getMessageById and updates it instead of inserting a second one.
        val messageEntity = MChatMessage(
            id = messageIdToAck,  // Use serverId as id
            chatId = targetChatId,
            content = finalContent,  // Caption or text
            senderId = message.senderId,
            sendDate = message.serverSendDate.ifEmpty { message.time },
            replyId = replyToId,
            replyName = finalReplyToName,
            replayText = finalReplyToText,
            emojiReaction = message.emojiReaction,
            messageType = message.messageType,
            sendStatus = storedStatus ?: "delivered",
            fileName = finalFileName,  // Server filename
            originalFileName = finalOriginalFileName,  // Original name retained
            fileSize = finalFileSize,
            mediaDuration = finalDuration // Maps video/voice duration
        )

        streamChatDao.insertChatMessage(messageEntity)

        // Acknowledge delivery using the resolved server id
        SignalRManager.acknowledgeDelivery(listOf(messageIdToAck.toString()))
    }


    /////////////////////////
    // 5. Reactions
    /////////////////////////
    /** Send a reaction: applied locally first, then queued in the outbox. */
    fun sendReaction(serverMessageId: Int, emoji: String?) {
        // Returns immediately. The work runs on chatIoScope, and the caller gets no result.
        chatIoScope.launch { enqueueReaction(serverMessageId, emoji) }
    }

    /**
     * Applies the reaction locally, then queues one outbox row that says what to send to the hub
     * (hubEmoji) and what the end state should be (desiredEmoji). Non-positive ids, a missing
     * profile user id and a message not stored locally all return before any change.
     */
    suspend fun enqueueReaction(serverMessageId: Int, emoji: String?) {
        if (serverMessageId <= 0) return
        val profile = db.getProfileDao().getProfile() ?: return
        val appUserId = profile.appUserId ?: return
        if (appUserId == 0) return

        val message = streamChatDao.getMessageById(serverMessageId) ?: return
        val currentMyReaction = ReactionParser.currentUserEmoji(message.emojiReaction, appUserId)

        // Tapping the emoji the user already has removes it. Example with current reaction A:
        // tapping A gives null, tapping B gives B, and a null or blank input gives null, meaning
        // removal.
        val effectiveEmoji = when {
            emoji.isNullOrBlank() -> null
            emoji == currentMyReaction -> null // Toggle-off if same.
            else -> emoji
        }

        // The new reaction string is computed and written to the row before the network is
        // involved; this is what the UI shows from now on.
        val updatedJson = ReactionParser.applyUserReaction(message.emojiReaction, appUserId, effectiveEmoji)

        // Optimistic Update
        streamChatDao.updateMessageReaction(serverMessageId, updatedJson)

        // Replace old reaction ops with the latest desired state.
        outboxDao.deleteByMessageAndTypes(serverMessageId, listOf(OUTBOX_SET_REACTION))

        // hubEmoji is the emoji actually sent: the new one when setting, or the current one when
        // removing. When there is nothing to set and nothing to remove (no current reaction and a
        // null tap), nothing is queued after the local write.
        val expectedReaction = effectiveEmoji ?: currentMyReaction ?: return

        // An empty desiredEmoji marks a removal. flushReactionEntry and onServerReactionUpdated
        // treat a blank desired value as "no reaction wanted".
        val effectivePayload = effectiveEmoji.orEmpty()
        outboxDao.insertOutbox(
            ChatOutboxEntry(
                chatId = message.chatId,
                serverMessageId = serverMessageId,
                opType = OUTBOX_SET_REACTION,
                desiredEmoji = effectivePayload,
                hubEmoji = expectedReaction
            )
        )

        // The row stays queued when the hub is not connected, and a later flushOutbox picks it up.
        flushOutboxIfConnected()
    }




    /**
     * Treated as a server delete acknowledgement: a numeric id goes through onServerDeleteAcked,
     * which handles the waiter, the outbox, the tombstone and the row delete. A non-numeric id
     * does nothing.
     */
    suspend fun deleteMessageFromLocalDb(messageId: String) {
        messageId.toIntOrNull()?.let { id -> onServerDeleteAcked(serverMessageId = id) }
    }

    /**
     * UI سریع: دستورِ دیتابیس/صف را در IO انجام می‌دهد.
     */
    fun requestDeleteMessage(message: ChatMessageItem, scope: DeletionScope) {
        chatIoScope.launch { enqueueDeleteMessage(message, scope) }
    }

    /**
     * حذف امن در سطح داده:
     * - اگر serverId نامعتبر باشد فقط پاکسازی محلی؛
     * - در غیر این صورت: حذف محلی بلافاصله + بازسازی LastMessage + درج در صف اوت‌باند برای فلاش.
     */
    suspend fun enqueueDeleteMessage(message: ChatMessageItem, scope: DeletionScope) {
        // The local key comes from the item's localKey, or else from messageId when that is not a
        // number. Example: messageId "12_1000" with no localKey gives "12_1000", while messageId
        // "845" gives null because it is a server id.
        val localKey = message.localKey?.takeIf { it.isNotBlank() }
            ?: message.messageId.takeIf { it.isNotBlank() && it.toIntOrNull() == null }
        // Server id sources in order: getServerMessageId(), a positive serverId, then a positive
        // numeric messageId; null when none applies.
        val serverMsgId = (message.getServerMessageId()
            ?: message.serverId?.takeIf { it > 0 }
            ?: message.messageId.toIntOrNull()?.takeIf { it > 0 })

        val isPendingLike =
            message.status == MessageSendStatus.PENDING ||
                    message.status == MessageSendStatus.UPLOADING ||
                    message.status == MessageSendStatus.FAILED

        // Without a positive server id the hub has nothing to delete, so only the local row is
        // removed, found by local key, whatever the send status.
        if ((serverMsgId == null || serverMsgId <= 0 || isPendingLike) && (serverMsgId == null || serverMsgId <= 0)) {
            // حذف فقط لوکال/pending
            if (localKey != null) cancelLocalPendingOnly(localKey)
            return
        }
        if (serverMsgId == null) return

        // حذف محلی
        applyLocalDeleteWithTombstone(message.chatId, serverMsgId, localKey)

        // کوئینگِ اوت‌باند (یک ردیف فعال در هر بار است)
        outboxDao.deleteAllForMessage(serverMsgId)
        // These op strings must match the ones flushOutbox dispatches on and the ones
        // onServerDeleteAcked and syncMessagesForChat clear.
        val type = if (scope == DeletionScope.FOR_ALL) "DELETE_FOR_ALL" else "DELETE_FOR_ME"
        outboxDao.insertOutbox(
            ChatOutboxEntry(
                opType = type,
                chatId = message.chatId,
                serverMessageId = serverMsgId
            )
        )

        // فقط وقتی کانکت هست فلاش کن
        flushOutboxIfConnected()
    }

    /** پاکسازی پیام محلی‌ای که هنوز serverId ندارد */
    private suspend fun cancelLocalPendingOnly(localKey: String) {
        // اگر رکورد با localKey داری که لازم است last message را هم رفرش کنی:
        val chatId = streamChatDao.getChatMessageByLocalKey(localKey)?.chatId
        streamChatDao.deleteMessageByLocalKey(localKey)
        chatId?.let { refreshChatEntryLastMessage(it) }
    }

    /**
     * حذف محلی + درج tombstone + پاکسازی رکوردهای local برای جلوگیری از نمایش دوباره.
     */
    private suspend fun applyLocalDeleteWithTombstone(
        chatId: Int,
        serverMessageId: Int,
        localKey: String? = null
    ) {
        if (serverMessageId > 0) {
            // The tombstone is written before the rows are removed, so a later sync page or
            // incoming event for this id is skipped rather than stored again.
            outboxDao.insertTombstone(
                ChatMessageTombstone(chatId = chatId, serverMessageId = serverMessageId)
            )
            streamChatDao.deleteMessageByChatAndId(chatId, serverMessageId)
            streamChatDao.deleteChatMessageById(serverMessageId)
        }
        // The local-key delete also removes a copy still stored under its negative local id.
        localKey?.takeIf { it.isNotBlank() }?.let { streamChatDao.deleteMessageByLocalKey(it) }

        // رفرش LastMessage در لیست
        refreshChatEntryLastMessage(chatId)
    }

    private suspend fun refreshChatEntryLastMessage(chatId: Int) {
        // The set of tombstoned ids for the chat is handed to ChatListRepository together with the
        // chat id for the preview rebuild.
        val tomIds = outboxDao.getTombstoneIdsForChat(chatId).toSet()
        chatListRepository.refreshChatEntryLastMessage(chatId, tomIds)
    }


    /**
     * Handles the hub's delete acknowledgement, and deleteMessageFromLocalDb reuses it. Completing
     * the waiter first lets a flushDeleteEntry that is blocked in await return true. Queued delete
     * rows for the id are then dropped, and the local delete and tombstone are applied even when
     * this device never queued the delete.
     */
    suspend fun onServerDeleteAcked(serverMessageId: Int, chatIdHint: Int? = null) {
        if (serverMessageId <= 0) return
        deleteAckWaiters.remove(serverMessageId)?.complete(true)

        outboxDao.deleteByMessageAndTypes(serverMessageId, listOf("DELETE_FOR_ME", "DELETE_FOR_ALL"))

        // Resolve the chat from the stored message, then the hint, then an existing tombstone
        val chatId = streamChatDao.getMessageById(serverMessageId)?.chatId
            ?: chatIdHint?.takeIf { it > 0 }
            ?: outboxDao.findChatIdByTombstone(serverMessageId)
        // Without a chat id, no tombstone is written and no row is deleted; only the waiter and
        // the outbox rows were handled.
        if (chatId == null || chatId <= 0) return

        outboxDao.insertTombstone(ChatMessageTombstone(chatId, serverMessageId))
        streamChatDao.deleteMessageByChatAndId(chatId, serverMessageId)
        streamChatDao.deleteChatMessageById(serverMessageId)
        refreshChatEntryLastMessage(chatId)
    }

    suspend fun onServerReactionUpdated(serverMessageId: Int, emojiReaction: String?) {
        // The waiter is completed before any database work, so a flush waiting in
        // invokeReactionAndAwait receives the same reaction string that is handled below.
        reactionAckWaiters.remove(serverMessageId)?.complete(emojiReaction)

        val entry = outboxDao.findByMessageAndType(serverMessageId, OUTBOX_SET_REACTION)
        // With no queued change for this message, the server value is stored as it is.
        if (entry == null) {
            streamChatDao.updateMessageReaction(serverMessageId, emojiReaction)
            return
        }

        val appUserId = db.getProfileDao().getProfile()?.appUserId
        if (appUserId == null ||
            !ReactionParser.matchesDesired(emojiReaction, appUserId, entry.desiredEmoji)
        ) {
            // Server state does not yet match the pending change: keep showing the local choice
            if (appUserId != null) {
                // The server string is the base, and the user's desired emoji is applied on top of
                // it, with a blank desired value passed as null for removal.
                val optimistic = ReactionParser.applyUserReaction(
                    emojiReaction,
                    appUserId,
                    entry.desiredEmoji?.takeUnless { it.isBlank() }
                )
                streamChatDao.updateMessageReaction(serverMessageId, optimistic)
            }
            return
        }

        // The server matches the desired state, so the queued row is finished and the server
        // string becomes the stored value.
        outboxDao.deleteById(entry.id)
        streamChatDao.updateMessageReaction(serverMessageId, emojiReaction)
    }

    /**
     * Checks the hub connection on chatIoScope and flushes only when it is connected; otherwise
     * the rows stay queued until something else calls flushOutbox, such as catchUpActiveChat.
     * Failures are logged and never reach the caller.
     */
    private fun flushOutboxIfConnected() {
        chatIoScope.launch {
            try {
                // The outbox goes over the chat hub, so its connection decides the flush.
                val hub = ChatHubConnection.instance(MApp.applicationContext())
                if (hub.isConnected) flushOutbox()
            } catch (e: Exception) {
                Log.e("ChatOutbox", "flushOutboxIfConnected failed", e)
            }
        }
    }




    // ── Offline-first outbox ───────────────────────────────────────────────────

    // ── Outbox helpers ────────────────────────────────────────────────────────

    /**
     * Replays queued ops in order. The Mutex prevents two concurrent flushes
     * from double-sending the same entry.
     */
    suspend fun flushOutbox() {
        if (!outboxFlushMutex.tryLock()) return
        try {
            // The rows are read once at the start, so rows queued during this flush wait for the
            // next one.
            val entries = outboxDao.getAllOrdered()
            flushLoop@ for (entry in entries) {
                // The attempt counter is raised before the send, so a send that throws or times
                // out is still counted.
                outboxDao.incrementAttempts(entry.id)
                val sent = when (entry.opType) {
                    "DELETE_FOR_ME", "DELETE_FOR_ALL" -> flushDeleteEntry(entry)
                    OUTBOX_SET_REACTION -> flushReactionEntry(entry)
                    else -> {
                        // Unknown op — drop it.
                        outboxDao.deleteById(entry.id)
                        true
                    }
                }
                // Stopping at the first failure keeps the queue order: no later row is sent before
                // one that has not gone through.
                if (!sent) {
                    Log.w("ChatOutbox", "flush stopped at id=${entry.id} op=${entry.opType}")
                    break@flushLoop
                }
            }
        } finally {
            outboxFlushMutex.unlock()
        }
    }

    private suspend fun flushDeleteEntry(entry: ChatOutboxEntry): Boolean {
        val serverMsgId = entry.serverMessageId
        // The message is looked up when a tombstone exists; the delete is sent either way.
        if ((outboxDao.hasTombstone(entry.chatId, serverMsgId) ?: 0) > 0) {
            streamChatDao.getMessageById(serverMsgId)
        }
        val scope = if (entry.opType == "DELETE_FOR_ALL")
            DeletionScope.FOR_ALL
        else
            DeletionScope.FOR_SELF
        // The waiter is registered before requestDeleteMessage, so an acknowledgement that arrives
        // quickly still finds it.
        val deferred = CompletableDeferred<Boolean>()
        deleteAckWaiters[serverMsgId] = deferred
        try {
            SignalRManager.requestDeleteMessage(
                DeleteMessageRequest(serverMsgId.toString(), scope)
            )
            // Waits at most OUTBOX_ACK_TIMEOUT_MS (12,000 ms). A timeout (null) or any value other
            // than true leaves the row queued and ends the flush.
            val acked = withTimeoutOrNull(OUTBOX_ACK_TIMEOUT_MS) { deferred.await() }
            if (acked == true) {
                outboxDao.deleteById(entry.id)
                return true
            }
            // No ack / timeout → keep queued and stop the flush loop.
            return false
        } catch (e: Exception) {
            Log.e("ChatOutbox", "flushDelete failed msg=${entry.serverMessageId}", e)
            return false
        } finally {
            // The waiter is removed in every case, so a late acknowledgement completes nothing
            // here; onServerDeleteAcked still does its own local cleanup.
            deleteAckWaiters.remove(serverMsgId)
        }
    }

    // Reactions go through outbox rows that are deleted only once the hub's reply matches the
    // desired state.

    private suspend fun flushReactionEntry(entry: ChatOutboxEntry): Boolean {
        // Nothing to send to the hub: just drop the outbox row.
        val hubEmoji = entry.hubEmoji
        if (hubEmoji.isNullOrBlank()) {
            outboxDao.deleteById(entry.id)
            return true
        }

        // Without a profile user id the hub reply cannot be checked against the desired state, so
        // the row stays and the flush stops.
        val profile = db.getProfileDao().getProfile() ?: return false
        val appUserId = profile.appUserId ?: return false
        return try {
            // The first attempt sends hubEmoji. A timeout keeps the row and stops the flush.
            val raw1 = invokeReactionAndAwait(entry, hubEmoji) ?: return false
            if (ReactionParser.matchesDesired(raw1, appUserId, entry.desiredEmoji)) {
                outboxDao.deleteById(entry.id)
                streamChatDao.updateMessageReaction(entry.serverMessageId, raw1)
                return true
            }

            // The server state does not match the desired one yet. Without a desired emoji, the
            // user's current emoji is sent again so it gets removed; with one, the desired emoji is
            // sent unless the server already holds it.
            val desiredDistinct = entry.desiredEmoji?.takeIf { it.isNotBlank() }
            val currentEmoji = ReactionParser.currentUserEmoji(raw1, appUserId)
            // Example with desired B: if the server shows the user with A, B is sent; if it
            // already shows B, nothing is sent and the row is dropped. With desired empty: if the
            // server shows A, A is sent again to remove it; if it shows none, the row is dropped.
            val nextEmoji: String? = when {
                desiredDistinct == null -> currentEmoji          // remove our current emoji, if any
                currentEmoji != desiredDistinct -> desiredDistinct // server differs from desired: send it
                else -> null                                     // server already holds desired
            }
            if (nextEmoji == null) {
                outboxDao.deleteById(entry.id)
                return true
            }
            // There are at most two hub sends per row in one flush; a second timeout also leaves
            // the row queued.
            val raw2 = invokeReactionAndAwait(entry, nextEmoji) ?: return false
            if (ReactionParser.matchesDesired(raw2, appUserId, entry.desiredEmoji)) {
                outboxDao.deleteById(entry.id)
                streamChatDao.updateMessageReaction(entry.serverMessageId, raw2)
                true
            } else {
                // Row stays for a later flush; store the locally applied reaction meanwhile.
                val local2 = ReactionParser.applyUserReaction(raw2, appUserId, desiredDistinct)
                streamChatDao.updateMessageReaction(entry.serverMessageId, local2)
                false
            }
        } catch (e: Exception) {
            Log.e("ChatOutbox", "flushReaction failed msg=${entry.serverMessageId}", e)
            false
        }
    }

    /**
     * Sends one reaction and returns the reaction string the hub reports back through
     * onServerReactionUpdated, or null after OUTBOX_ACK_TIMEOUT_MS. remove(key, deferred) drops
     * only this call's own waiter, leaving in place any newer waiter registered for the same
     * message.
     */
    private suspend fun invokeReactionAndAwait(entry: ChatOutboxEntry, emoji: String): String? {
        val deferred = CompletableDeferred<String?>()
        reactionAckWaiters[entry.serverMessageId] = deferred
        return try {
            SignalRManager.sendReaction(ReactionData(entry.serverMessageId.toString(), emoji))
            withTimeoutOrNull(OUTBOX_ACK_TIMEOUT_MS) { deferred.await() }
        } finally {
            reactionAckWaiters.remove(entry.serverMessageId, deferred)
        }
    }

    // ── Edit / Pin — thin fire-and-forget wrappers ───────────────────────────────────────────────
    fun editMessage(serverMessageId: Int, newContent: String) {
        // No local row is changed and no outbox row is queued. Edited text reaches Room only when
        // the server reports it back, e.g. through the text-edit check in syncMessagesForChat.
        SignalRManager.sendEditMessage(EditMessageData(serverMessageId.toString(), newContent))
    }

    fun pinMessage(serverMessageId: Int) {
        SignalRManager.pinMessage(PinMessageData(serverMessageId.toString()))
    }

    fun unpinMessage(serverMessageId: Int) {
        SignalRManager.unpinMessage(PinMessageData(serverMessageId.toString()))
    }

    suspend fun updateLocalPinStatus(messageId: Int, isPinned: Boolean, pinnedAt: String?, pinnedBy: Int?) {
        // Stores the pin state of the message locally
        streamChatDao.updateMessagePinStatus(messageId, isPinned, pinnedAt, pinnedBy)
    }



    /**
     * Non-numeric ids are sent to the hub as given but skipped for the local update. The chat is
     * resolved from the first numeric id, first in the stream message table and then through the
     * chat DAO. When that chat is being viewed (ActiveChatTracker.isViewing), the immediate hub
     * call replaces the regular one.
     */
    suspend fun markMessagesAsRead(messageIds: List<String>) {
        if (messageIds.isEmpty()) return
        val ids = messageIds.mapNotNull { it.toIntOrNull() }
        val firstEntity = ids.firstOrNull()?.let { streamChatDao.getMessageById(it) }
        val chatId = firstEntity?.chatId ?: ids.firstOrNull()?.let { db.getMChatDao().getChatMessageById(it)?.chatId }
        if (chatId?.let { ActiveChatTracker.isViewing(it) } == true) {
            SignalRManager.markMessagesAsReadImmediate(messageIds)
        } else {
            SignalRManager.markMessagesAsRead(messageIds)
        }
        streamChatDao.markMessagesAsRead(ids)
        // The unread counters are reset in both the stream table and the chat list table, and
        // chatListDataChanged is posted on EventBus. None of this happens when no chat id was
        // found.
        if (chatId != null) {
            streamChatDao.resetUnreadMessageEntity(chatId)
            db.getMChatDao().resetUnreadMessageEntity(chatId)
            EventBus.getDefault().post(GenericEvent("chatListDataChanged"))
        }
    }

    /**
     * Acknowledges up to FULL_READ_ACK_LIMIT (200) messages received from others in one immediate
     * hub call and marks them read locally. The unread counters are reset even when there was
     * nothing to acknowledge. The method returns early without a stored profile user id.
     */
    suspend fun markChatFullyRead(chatId: Int) {
        val myId = db.getProfileDao().getProfile()?.appUserId ?: 0
        if (myId == 0) return
        val ids = streamChatDao.getReceivedServerMessageIds(chatId, myId, FULL_READ_ACK_LIMIT)
        if (ids.isNotEmpty()) {
            val mIds = ids.map { it.toString() }
            SignalRManager.markMessagesAsReadImmediate(mIds)
            streamChatDao.markMessagesAsRead(ids)
        }
        streamChatDao.resetUnreadMessageEntity(chatId)
        db.getMChatDao().resetUnreadMessageEntity(chatId)
        EventBus.getDefault().post(GenericEvent("chatListDataChanged"))
    }

    /**
     * Unlike markMessagesAsRead, this always uses the immediate hub call and sends before the
     * local update. The counters are left alone when the first numeric id's chat cannot be found.
     */
    suspend fun markMessagesAsReadImmediate(messageIds: List<String>) {
        if (messageIds.isEmpty()) return
        SignalRManager.markMessagesAsReadImmediate(messageIds)
        val ids = messageIds.mapNotNull { it.toIntOrNull() }
        streamChatDao.markMessagesAsRead(ids)
        val chatId = ids.firstOrNull()?.let {
            streamChatDao.getMessageById(it)?.chatId
                ?: db.getMChatDao().getChatMessageById(it)?.chatId
        } ?: return
        streamChatDao.resetUnreadMessageEntity(chatId)
        db.getMChatDao().resetUnreadMessageEntity(chatId)
        EventBus.getDefault().post(GenericEvent("chatListDataChanged"))
    }


    @Throws(IOException::class)
    internal fun getFileFromUri(context: Context, uri: Uri, fileName: String): File {
        // File(fileName).name keeps only the last path segment, so a display name containing
        // slashes still lands directly in cacheDir. An existing cache file with that name is
        // overwritten. When the resolver returns no stream nothing is written, and the returned
        // File may not exist.
        val file = File(context.cacheDir, File(fileName).name)
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        return file
    }

    /**
     * Reads OpenableColumns.SIZE from the first row. A missing column, an empty cursor and a
     * failed query all give 0.
     */
    private fun getFileSize(context: Context, uri: Uri): Long {
        var fileSize = 0L
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (sizeIndex != -1) {
                        fileSize = cursor.getLong(sizeIndex)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileSize
    }


    // ── File and media helpers; sending video, sticker and pending messages ──

    private fun getFileDetails(
        context: Context,
        uri: Uri
    ): Pair<String, Long> {
        // These defaults are returned for any field the provider does not report, and for both
        // fields when the query throws.
        var name = "attached_file"
        var size: Long = 0
        try {
            context.contentResolver.query(uri, null, null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val nameIndex =
                            cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (nameIndex != -1) name = cursor.getString(nameIndex)
                        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                        if (sizeIndex != -1) size = cursor.getLong(sizeIndex)
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Pair(name, size)
    }

    private fun getReadableFileSize(size: Long): String {
        // Example: 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, so group 1 and 1536 / 1024 =
        // 1.5, shown as "1.5 KB"; 31,457,280 bytes gives group 2 and "30 MB". Non-positive sizes
        // return early because their logarithm is not finite.
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups =
            (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(
            size / 1024.0.pow(digitGroups.toDouble())
        ) + " " + units[digitGroups]
    }

    /**
     * Example: 125,000 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as "02:05". Minutes are
     * not wrapped into hours, so 3,725,000 ms gives "62:05". A missing or unparsable value gives
     * "00:00", as does any exception.
     */
    private fun getMediaDuration(context: Context, uri: Uri): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            val time =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val millis = time?.toLongOrNull() ?: 0L
            String.format(
                "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millis)
                )
            )
        } catch (e: Exception) {
            "00:00"
        } finally {
            // release() runs in every case, and its own errors are ignored so they cannot replace
            // the returned text.
            try {
                retriever.release()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The same local-first upload path as the other media sends. Here the display name goes into
     * originalFileName rather than fileName, and the duration is read before upload so the pending
     * bubble can show it.
     */
    suspend fun sendVideoMessage(
        context: Context,
        videoUri: Uri,
        chatId: Int,
        replyInfo: ChatMessageItem? = null
    ) {
        if (!ensureCanSend(chatId)) return
        val currentUser = db.getProfileDao().getProfile()
        val senderId = currentUser?.appUserId ?: 0
        if (senderId == 0) return
        val localKey = "${chatId}_${System.currentTimeMillis()}"
        val (fileName, fileSizeBytes) = getFileDetails(context, videoUri)
        // 30 MB upload limit
        if (fileSizeBytes > MAX_FILE_SIZE_BYTES) {
            withContext(Dispatchers.Main) {
                showVideoSizeLimitToast(context)
            }
            return
        }
        val duration = getMediaDuration(context, videoUri)
        val replyId = replyInfo?.replyTargetServerId() ?: 0
        // replayText holds the quoted sender name and replayPic the quoted text; they are stored
        // in replyName and replayText respectively.
        val replayText = replyInfo?.replyQuoteName() ?: ""
        val replayPic = replyInfo?.replyQuoteText() ?: ""
        val messageEntity = MChatMessage(
            id = genLocalMessageId(), chatId = chatId,
            content = "درحال ارسال ویدیو...", senderId = senderId,
            sendDate = nowServerLikeDate(),
            replyId = replyId,
            replyName = replayText,
            replayText = replayPic,
            messageType = MessageType.VIDEO.value,
            localPath = videoUri.toString(),
            originalFileName = fileName,
            localKey = localKey,
            sendStatus = "uploading",
            mediaDuration = duration
        )
        Log.d("Dina_Cancel", "sendVideoMessage: insert localKey=$localKey")
        streamChatDao.insertChatMessage(messageEntity)
        MediaUploadWorker.enqueue(
            context, localKey, chatId, MessageType.VIDEO.value,
            videoUri.toString()
        )
    }

    /**
     * Stickers need no upload: the row is stored as "pending" with the sticker file name as
     * content, the chat list is updated, and the hub copy carries the URL from
     * StickerLoader.getStickerUrl.
     */
    suspend fun sendStickerMessage(
        stickerFileName: String,
        chatId: Int,
        replyInfo: ChatMessageItem? = null
    ) {
        if (!ensureCanSend(chatId)) return
        val currentUser = db.getProfileDao().getProfile()
        val senderId = currentUser?.appUserId ?: 0
        if (senderId == 0) return
        val localKey = "${chatId}_${System.currentTimeMillis()}"
        val replyId = replyInfo?.replyTargetServerId() ?: 0
        val replayText = replyInfo?.replyQuoteName() ?: ""
        val replayPic = replyInfo?.replyQuoteText() ?: ""
        val messageEntity = MChatMessage(
            id = genLocalMessageId(), chatId = chatId,
            content = stickerFileName, senderId = senderId,
            sendDate = nowServerLikeDate(),
            replyId = replyId,
            replyName = replayText,
            replayText = replayPic, messageType = MessageType.STICKER.value, localKey = localKey, sendStatus = "pending"
        )
        streamChatDao.insertChatMessage(messageEntity)
        chatListRepository.syncChatEntryForMessage(messageEntity)
        val uiModel = ChatMessageItem(
            messageId = localKey, localKey = localKey, chatId = chatId,
            messageType = MessageType.STICKER.value, content = stickerFileName,
            time = "هم اکنون", status = MessageSendStatus.PENDING,
            isSentByUser = true,
            imageUrl = StickerLoader.getStickerUrl(stickerFileName),
            senderId = senderId,
            replyToMessageId = if (replyId > 0) replyId.toString() else null,
            replyToSenderName = replayText.takeIf { it.isNotEmpty() },
            replyToMessageText = replayPic.takeIf { it.isNotEmpty() },
            replyToMessageType = replyInfo?.messageType,
            replyToImageUrl = replyInfo?.replyQuoteImageUrl(),
        )
        SignalRManager.sendMessage(uiModel)
    }

    /**
     * Resends every row still in "pending", whether it was sent and never confirmed or uploaded
     * and never sent; catchUpActiveChat calls it before syncing. Rows without a local key are
     * skipped, since the local key is how markMessageAsSent matches the confirmation.
     */
    suspend fun sendPendingMessages() {
        val pendingMessages = streamChatDao.getMessagesByStatus("pending")
        if (pendingMessages.isEmpty()) return
        pendingMessages.forEach { localMsg ->
            localMsg.localKey?.takeIf { it.isNotBlank() }?.let { localKey ->
                val messageType =
                    MessageType.fromInt(localMsg.messageType)
                val sendContent: String?
                val fileKeyForCache: String?
                if (messageType == MessageType.IMAGE ||
                    messageType == MessageType.VIDEO ||
                    messageType == MessageType.VOICE ||
                    messageType == MessageType.FILE
                ) {
                    // For media rows the server file key is picked from fileName, then from
                    // content. When pick returns null the row is skipped this round and stays
                    // pending.
                    fileKeyForCache =
                        ChatServerFileKey.pick(
                            localMsg.fileName,
                            localMsg.content
                        ) ?: return@let
                    sendContent = fileKeyForCache
                } else {
                    sendContent = localMsg.content
                    fileKeyForCache = localMsg.fileName
                }
                val messageForSending =
                    ChatMessageItem(
                        messageId = localKey,
                        localKey = localKey,
                        chatId = localMsg.chatId,
                        messageType = localMsg.messageType,
                        content = sendContent,
                        time = localMsg.sendDate,
                        status = MessageSendStatus.PENDING,
                        isSentByUser = true, // همیشه پیام خودمه
                        fileName = fileKeyForCache,
                        originalFileName = localMsg.originalFileName,
                        fileSize = localMsg.fileSize,
                        replyToMessageId = if (localMsg.replyId > 0) localMsg.replyId.toString() else null,
                        senderId = localMsg.senderId,
                        replyToSenderName = localMsg.replyName,
                        replyToMessageText = localMsg.replayText
                    )
                SignalRManager.sendMessage(messageForSending)
            }
        }
    }

    // ── Merges server chat history into the local message table, taking account of the
    // outbox's pending operations and delete tombstones. ──

    /**
     * Incremental sync — never lowers cursor.
     * Without local messages or a stored cursor, requests a first page of 30 messages.
     */
    suspend fun syncMessagesForChat(chatId: Int) {
        try {
            val chatDao = db.getMChatDao()
            val chat = chatDao.getChatEntryById(chatId)
            val lastSyncedId = chat?.lastSyncedServerMessageId ?: 0
            val localMinServerId = streamChatDao.getMinServerMessageId(chatId)
            val hasLocalMessages = localMinServerId != null
            // Example: lastSyncedId 500 with local rows gives sinceId 500, direction 1 and limit
            // 50. No local server rows, or a zero cursor, gives sinceId 0, direction -1 and limit
            // 30.
            val bootstrap = !hasLocalMessages || lastSyncedId == 0

            val sinceId = if (bootstrap) 0 else lastSyncedId
            val incremental = !bootstrap
            val limit = if (bootstrap) 30 else 50

            val (serverMessages, deletedIds) = ChatPlatformClient.syncMessages(
                chatId,
                sinceId,
                if (incremental) 1 else -1,
                limit,
            )

            // Messages with a queued reaction keep the local reaction instead of the server's,
            // both on insert and on update below.
            val pendingReactions = outboxDao.getMessageIdsByOp(OUTBOX_SET_REACTION).toSet()
            var advanced = false

            // Each server deletion is tombstoned and its row removed, and any queued delete for it
            // is dropped because the server has already applied it.
            if (!deletedIds.isNullOrEmpty()) {
                for (mid in deletedIds) {
                    advanced = true
                    outboxDao.insertTombstone(ChatMessageTombstone(chatId, mid))
                    streamChatDao.deleteMessageByChatAndId(chatId, mid)
                    outboxDao.deleteByMessageAndTypes(mid, listOf("DELETE_FOR_ME", "DELETE_FOR_ALL"))
                }
            }

            // On an empty page, the id stored through saveMaxMessageIdForChat is cleared once the
            // stored server ids reach it.
            if (serverMessages.isNullOrEmpty()) {
                val localMaxId = getMaxMessageIdForChat(chatId)
                val serverMax = streamChatDao.getMaxServerMessageId(chatId) ?: 0
                if (localMaxId != null && serverMax >= localMaxId) {
                    clearMaxMessageIdForChat(chatId)
                }
            } else {
                var maxServerId = lastSyncedId
                val deliveredServerIds = ArrayList<String>()

                for (serverMessage in serverMessages) {
                    // The cursor candidate is raised before the tombstone check, so tombstoned ids
                    // still move the cursor past them.
                    maxServerId = maxOf(maxServerId, serverMessage.id)
                    if ((outboxDao.hasTombstone(chatId, serverMessage.id) ?: 0) > 0) {
                        continue
                    }

                    val local = streamChatDao.getMessageById(serverMessage.id)
                    if (local == null) {
                        val messageType = serverMessage.messageType
                        if (messageType != MessageType.TEXT.value &&
                            messageType != MessageType.STICKER.value
                        ) {
                            applyIncomingServerMediaFields(serverMessage)
                        }
                        // Null fields are filled with defaults before insert; sendDate falls back
                        // to the current time in the server zone.
                        serverMessage.sendStatus = "delivered"
                        serverMessage.replyName = serverMessage.replyName ?: ""
                        serverMessage.replayText = serverMessage.replayText ?: ""
                        serverMessage.content = serverMessage.content ?: ""
                        serverMessage.sendDate = serverMessage.sendDate ?: nowServerLikeDate()
                        serverMessage.localPath = serverMessage.localPath ?: ""

                        // The server string is the base, and the user's queued desired emoji is
                        // applied on top so that the pending choice is what gets stored.
                        if (serverMessage.id in pendingReactions) {
                            val reactEntry = outboxDao.findByMessageAndType(serverMessage.id, OUTBOX_SET_REACTION)
                            val myUserId = db.getProfileDao().getProfile()?.appUserId
                            if (reactEntry != null && myUserId != null && myUserId != 0) {
                                serverMessage.emojiReaction = ReactionParser.applyUserReaction(
                                    serverMessage.emojiReaction,
                                    myUserId,
                                    reactEntry.desiredEmoji?.takeIf { it.isNotBlank() },
                                )
                            }
                        }

                        streamChatDao.insertChatMessage(serverMessage)
                        deliveredServerIds.add(serverMessage.id.toString())
                        advanced = true

                        // Media is fetched in the background unless auto-download is off for this chat
                        val chatEntry = chatDao.getChatEntryById(chatId)
                        if ((chatEntry == null || chatEntry.autoDownload) &&
                            (messageType == MessageType.IMAGE.value ||
                                messageType == MessageType.FILE.value ||
                                messageType == MessageType.VIDEO.value)
                        ) {
                            val fileName = serverMessage.fileName
                            if (ChatServerFileKey.isValid(fileName)) {
                                // The prefetch runs on chatIoScope. RuntimeExceptions are
                                // swallowed so that a failed download does not affect the sync.
                                chatIoScope.launch(Dispatchers.IO) {
                                    try {
                                        prefetchChatMedia(fileName, messageType)
                                    } catch (_: RuntimeException) {
                                    }
                                }
                            }
                        }
                    } else {
                        // Move the local status forward to what the server reports
                        if (serverMessage.sendStatus == "read" && local.sendStatus != "read") {
                            streamChatDao.overrideMessageStatus(serverMessage.id, "read")
                        } else if (serverMessage.sendStatus == "delivered" && local.sendStatus == "sent") {
                            streamChatDao.overrideMessageStatus(serverMessage.id, "delivered")
                        }

                        if (serverMessage.isVoiceListened && !local.isVoiceListened) {
                            streamChatDao.markMessagesVoiceListened(listOf(serverMessage.id))
                        }

                        // Text content is replaced when it differs from the server's, or when the
                        // server marks it edited and the local copy is not. An empty server text
                        // never overwrites.
                        if (serverMessage.messageType == MessageType.TEXT.value) {
                            val serverText = serverMessage.content ?: ""
                            if (serverText.isNotEmpty() &&
                                (local.content != serverText ||
                                    (serverMessage.isEdited && !local.isEdited))
                            ) {
                                streamChatDao.updateMessageContent(serverMessage.id, serverText, serverMessage.editedAt ?: "")
                                advanced = true
                            }
                        }
                    }

                    // A pending local reaction wins over the server's value
                    if (local != null && serverMessage.id !in pendingReactions &&
                        local.emojiReaction != serverMessage.emojiReaction
                    ) {
                        streamChatDao.updateMessageReaction(serverMessage.id, serverMessage.emojiReaction)
                    }

                    // For stored media rows the file key is replaced whenever the server's
                    // resolved key differs, while the original name and size are filled in only
                    // when empty locally.
                    if (local != null &&
                        serverMessage.messageType != MessageType.TEXT.value &&
                        serverMessage.messageType != MessageType.STICKER.value
                    ) {
                        val resolvedFileKey = ChatServerFileKey.pick(
                            serverMessage.content,
                            serverMessage.fileName,
                        )
                        val serverOriginal = ChatServerFileKey.resolveOriginalFromServer(
                            serverMessage.originalFileName,
                            serverMessage.fileName,
                        )
                        val serverSize = ChatServerFileKey.normalizeFileSize(serverMessage.fileSize)
                        val needFileKeyUpdate = resolvedFileKey != null &&
                            local.fileName != resolvedFileKey
                        val needOrigUpdate = !serverOriginal.isNullOrBlank() &&
                            local.originalFileName.isNullOrBlank()
                        val needSizeUpdate = !serverSize.isNullOrBlank() &&
                            local.fileSize.isNullOrBlank()

                        if (needFileKeyUpdate || needOrigUpdate || needSizeUpdate) {
                            streamChatDao.updateMessageFileMeta(
                                local.id,
                                if (needFileKeyUpdate) resolvedFileKey else null,
                                if (needOrigUpdate) serverOriginal else null,
                                if (needSizeUpdate) serverSize else null,
                            )
                        }
                    }
                }

                // The cursor is written only when it moved forward, or on a pass with no local
                // rows. Because maxServerId starts at lastSyncedId, it never goes back.
                if (maxServerId > 0 && (maxServerId > lastSyncedId || !hasLocalMessages)) {
                    chatDao.updateLastSyncedServerMessageId(chatId, maxServerId)
                }

                // All newly inserted messages are acknowledged as delivered in one call; already
                // stored rows are not acknowledged again.
                if (deliveredServerIds.isNotEmpty()) {
                    SignalRManager.acknowledgeDelivery(deliveredServerIds)
                }
            }

            if (advanced) {
                refreshChatEntryLastMessage(chatId)
            }
            // Repair runs after every sync pass that did not throw, even when nothing changed. An
            // exception anywhere in the pass is logged and the rest of the pass is skipped.
            repairBrokenMediaFileNames(chatId)
        } catch (e: Exception) {
            Log.e("SyncTrace", "syncMessagesForChat EXCEPTION: ${e.message}", e)
        }
    }



    /**
     * Re-fetches media messages whose file key is invalid or whose file metadata is
     * incomplete, and stores the missing fields from the server copy.
     */
    suspend fun repairBrokenMediaFileNames(chatId: Int) {
        if (chatId <= 0) return
        // Any error stops the remaining repairs without logging.
        try {
            // A row counts as broken when its fileName is not a valid key, or when it is a FILE
            // message missing its original name or size (&& binds before ||).
            val broken = streamChatDao.getMediaMessagesForChat(chatId).filter { msg ->
                !ChatServerFileKey.isValid(msg.fileName) ||
                    msg.messageType == MessageType.FILE.value &&
                    (msg.originalFileName.isNullOrBlank() || msg.fileSize.isNullOrBlank())
            }
            if (broken.isEmpty()) return
            // One server request per broken row: up to five messages from msg.id + 1 in direction
            // -1, of which only the entry with exactly msg.id is used.
            broken.forEach { msg ->
                val res = ChatPlatformClient.syncMessages(
                    chatId,
                    msg.id + 1,
                    -1,
                    5,
                )
                // return@forEach moves on to the next broken row when the page does not hold this
                // id.
                val match = res.first.find { it.id == msg.id } ?: return@forEach
                val key = ChatServerFileKey.pick(match.content, match.fileName)
                val orig = ChatServerFileKey.resolveOriginalFromServer(match.originalFileName, match.fileName)
                val size = ChatServerFileKey.normalizeFileSize(match.fileSize)
                val updateKey = key != null && msg.fileName != key
                val updateOrig = !orig.isNullOrBlank() && msg.originalFileName.isNullOrBlank()
                val updateSize = !size.isNullOrBlank() && msg.fileSize.isNullOrBlank()
                if (updateKey || updateOrig || updateSize) {
                    streamChatDao.updateMessageFileMeta(
                        msg.id,
                        key?.takeIf { updateKey },
                        orig?.takeIf { updateOrig },
                        size?.takeIf { updateSize },
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /** Normalizes the media file fields and caption of a message received from the server. */
    private fun applyIncomingServerMediaFields(serverMessage: MChatMessage) {
        // The key is picked from content before fileName. When neither yields a key and the
        // current fileName is not valid, fileName is cleared instead of keeping a bad value.
        val key = ChatServerFileKey.pick(serverMessage.content, serverMessage.fileName)
        val orig = ChatServerFileKey.resolveOriginalFromServer(serverMessage.originalFileName, serverMessage.fileName)
        if (key != null) {
            serverMessage.fileName = key
        } else if (!ChatServerFileKey.isValid(serverMessage.fileName)) {
            serverMessage.fileName = null
        }
        if (!orig.isNullOrBlank()) serverMessage.originalFileName = orig
        ChatServerFileKey.normalizeFileSize(serverMessage.fileSize)?.let { sz ->
            serverMessage.fileSize = sz
        }
        // The caption comes from the local text for the type, and the server content is kept only
        // when that text is empty, so the bubble never shows a storage key.
        serverMessage.content = ChatServerFileKey.localCaptionForType(serverMessage.messageType)
            .ifEmpty { serverMessage.content.orEmpty() }
    }


    // ── Older messages, active-chat catch-up, download and repair calls ──


    // ── Load older messages (scroll up) ───────────────────────────────────────

    /**
     * Loads one older page of messages from the server for the given chat.
     *
     * Uses the local minimum serverMessageId as the cursor so that the sync API
     * returns messages that are older than anything already in Room.
     *
     * On success:
     *   - Server-reported deletions are tombstoned and removed locally, and the
     *     chat list preview is refreshed afterwards.
     *   - Tombstoned / duplicate messages are skipped.
     *   - New messages are inserted into Room and their delivery is acknowledged.
     *
     * @return `true` if the server returned at least one message; `false` if there
     *         is no local cursor, the server returned no messages, or an error occurred.
     */
    suspend fun loadOlderMessages(chatId: Int, pageSize: Int = 30): Boolean {
        return try {
            // Local cursor: oldest server-assigned id we have
            val minLocalId = streamChatDao.getMinServerMessageId(chatId) ?: return false
            if (minLocalId <= 0) return false   // nothing loaded locally yet → skip

            val (serverMessages, deletedIds) = ChatPlatformClient.syncMessages(
                conversationId = chatId,
                fromMessageId = minLocalId,
                direction = -1,
                pageSize = pageSize
            )

            // Unlike syncMessagesForChat, queued delete rows are not dropped here, and the preview
            // is refreshed right after the deletions.
            if (!deletedIds.isNullOrEmpty()) {
                for (id in deletedIds) {
                    outboxDao.insertTombstone(ChatMessageTombstone(chatId, id))
                    streamChatDao.deleteMessageByChatAndId(chatId, id)
                }
                refreshChatEntryLastMessage(chatId)
            }

            if (serverMessages.isNullOrEmpty()) return false

            val storedIds = mutableListOf<String>()
            for (msg in serverMessages) {
                val id = msg.id
                // Tombstoned ids and ids already stored are skipped, so paging over a known range
                // writes nothing.
                if ((outboxDao.hasTombstone(chatId, id) ?: 0) > 0) continue
                if (streamChatDao.getMessageById(id) != null) continue

                val type = msg.messageType
                if (type != MessageType.TEXT.value && type != MessageType.STICKER.value) {
                    applyIncomingServerMediaFields(msg)
                }
                msg.sendStatus = "delivered"
                msg.replyName = msg.replyName ?: ""
                msg.replayText = msg.replayText ?: ""
                msg.content = msg.content ?: ""
                msg.sendDate = msg.sendDate ?: nowServerLikeDate()
                msg.localPath = msg.localPath ?: ""
                streamChatDao.insertChatMessage(msg)
                storedIds.add(id.toString())

                // Auto-download media if the chat allows it (fire and forget)
                val chatEntry = db.getMChatDao().getChatEntryById(chatId)
                // The chat entry is read for each media message, and a missing entry counts as
                // auto-download enabled.
                if ((chatEntry == null || chatEntry.autoDownload) &&
                    type in listOf(MessageType.IMAGE.value, MessageType.FILE.value, MessageType.VIDEO.value)
                ) {
                    val fileName = msg.fileName
                    if (ChatServerFileKey.isValid(fileName)) {
                        chatIoScope.launch(Dispatchers.IO) {
                            prefetchOlderMessageMedia(fileName, type)
                        }
                    }
                }
            }

            if (storedIds.isNotEmpty()) {
                SignalRManager.acknowledgeDelivery(storedIds)
            }

            // Any non-empty page returns true, even when every message was skipped as tombstoned
            // or already stored.
            true   // server returned a non-empty page
        } catch (_: Exception) {
            false  // network error or bad response
        }
    }

    /**
     * Flushing first lets queued deletes and reactions reach the hub before the sync reads server
     * state. Rows still queued afterwards are respected by the sync through tombstones and the
     * pending-reaction set.
     */
    suspend fun catchUpActiveChat(chatId: Int) {
        flushOutbox()
        sendPendingMessages()
        syncMessagesForChat(chatId)
    }

    suspend fun setDownloadIdForMessage(messageId: Int, downloadId: Long) {
        streamChatDao.setDownloadIdForMessage(messageId, downloadId)
    }

    suspend fun fixBrokenMessages(myUserId: Int) {
        streamChatDao.fixBrokenMessages(myUserId)
    }



    /** Marks the local message matched by its local key as sent, using the server id and send date. */
    suspend fun markMessageAsSent(sentConfirmation: ChatMessageItem) {
        val localMessageId = sentConfirmation.messageId
        val serverId = sentConfirmation.serverId ?: 0
        // messageId carries the local key here. A blank key or a missing or non-positive server id
        // leaves the row untouched.
        if (localMessageId.isEmpty() || serverId <= 0) return
        val existing = streamChatDao.getChatMessageByLocalKey(localMessageId)
        // Date preference: the server send date, then the row's stored date, then the current
        // server-zone time.
        val serverDate = sentConfirmation.serverSendDate
            ?.takeIf { it.isNotBlank() }
            ?: existing?.sendDate?.takeIf { it.isNotBlank() }
            ?: nowServerLikeDate()
        streamChatDao.markMessageAsSent(localMessageId, serverId, serverDate)
        // The row is looked up again after the update, first by local key and then by the server
        // id, and the chat list preview is synced from whichever copy is found.
        val synced = streamChatDao.getChatMessageByLocalKey(localMessageId)
            ?: streamChatDao.getChatMessageById(serverId)
        synced?.let { chatListRepository.syncChatEntryForMessage(it) }
    }

    suspend fun updateMessagesStatusToDelivered(messageIds: List<String>) {
        // Non-numeric ids are dropped, and an empty result skips the DAO call; the two methods
        // below follow the same rule.
        val serverIds = messageIds.mapNotNull { it.toIntOrNull() }
        if (serverIds.isNotEmpty()) streamChatDao.markMessagesAsDelivered(serverIds)
    }

    suspend fun updateMessagesStatusToRead(messageIds: List<String>) {
        val serverIds = messageIds.mapNotNull { it.toIntOrNull() }
        if (serverIds.isNotEmpty()) streamChatDao.markMessagesAsRead(serverIds)
    }

    suspend fun markVoiceListened(messageIds: List<String>) {
        val serverIds = messageIds.mapNotNull { it.toIntOrNull() }
        if (serverIds.isNotEmpty()) streamChatDao.markMessagesVoiceListened(serverIds)
    }

    /**
     * Cancels an upload: records the key as cancelled, cancels its WorkManager job and deletes
     * the local row, or queues a DELETE_FOR_ALL when the message already has a server id.
     */
    suspend fun cancelUpload(context: Context, localKey: String) {
        Log.d("Nika_Cancel", "cancelUpload: localKey=$localKey cancelledUploads.size BEFORE add=${cancelledUploads.size}")
        // The key is added before the WorkManager cancel, so an upload already past its network
        // call returns at the isCancelled check without updating the row or sending it. The key
        // stays in the set until retryUploadForMessage removes it.
        cancelledUploads.add(localKey)
        Log.d("Nika_Cancel", "cancelUpload: added to set, cancelledUploads.size=${cancelledUploads.size}, contains=${cancelledUploads.contains(localKey)}")
        // Cancels work tagged with this local key; the tag format has to match the one used when
        // the upload work is enqueued.
        WorkManager.getInstance(context).cancelAllWorkByTag("media_upload_$localKey")
        val msg = streamChatDao.getChatMessageByLocalKey(localKey)
        val chatId = msg?.chatId
        Log.d("Nika_Cancel", "cancelUpload: before delete localKey=$localKey msgFound=${msg != null} chatId=$chatId sendStatus=${msg?.sendStatus} fileName=${msg?.fileName}")
        // A pending message with a file and a server id already reached the server: delete it
        // locally with a tombstone and queue a DELETE_FOR_ALL instead of a local-only delete.
        val serverIdToDelete = msg?.takeIf { it.sendStatus == "pending" && !it.fileName.isNullOrEmpty() && it.id > 0 }?.id
        if (msg != null && serverIdToDelete != null) {
            Log.d("Nika_Cancel", "cancelUpload: post-upload cancel detected -> outbox DeleteForAll serverId=$serverIdToDelete")
            try {
                applyLocalDeleteWithTombstone(msg.chatId, serverIdToDelete, localKey)
                outboxDao.deleteAllForMessage(serverIdToDelete)
                outboxDao.insertOutbox(
                    ChatOutboxEntry(
                        opType = "DELETE_FOR_ALL",
                        chatId = msg.chatId,
                        serverMessageId = serverIdToDelete
                    )
                )
                flushOutboxIfConnected()
                Log.d("Nika_Cancel", "cancelUpload: after delete localKey=$localKey (keeping key in cancelledUploads)")
                return
            } catch (e: Exception) {
                // Fall through to the plain local delete.
                Log.d("Nika_Cancel", "cancelUpload: outbox DeleteForAll failed: ${e.message}")
            }
        }
        // The plain path removes the row by local key only, so nothing is sent to the hub and no
        // tombstone is written.
        streamChatDao.deleteMessageByLocalKey(localKey)
        Log.d("Nika_Cancel", "cancelUpload: after delete localKey=$localKey (keeping key in cancelledUploads)")
        if (chatId != null) {
            refreshChatEntryLastMessage(chatId)
        }
    }


    // ── Retry of a message upload, and the image, video, voice and file upload paths (run by
    // MediaUploadWorker). `uploader`, when given, replaces the single multipart request (chunked
    // upload of large files). ──

    /**
     * Retries a failed send for a specific message. It finds the message in the DB; text
     * messages are resent over SignalR, media messages re-enqueue the background upload work.
     */
    suspend fun retryUploadForMessage(context: Context, messageItem: ChatMessageItem) {
        val localKey = messageItem.localKey ?: run {
            Log.d("Upload_Cancel", "retryUploadForMessage: localKey is null, returning")
            return
        }
        // The key is removed from the cancelled set first; otherwise the re-enqueued upload would
        // finish and then drop its result at the isCancelled check.
        cancelledUploads.remove(localKey)
        val messageEntity = streamChatDao.getChatMessageByLocalKey(localKey)
        Log.d("Upload_Cancel", "retryUploadForMessage: localKey=$localKey messageFound=${messageEntity != null}")
        if (messageEntity == null) return

        val messageType = MessageType.fromInt(messageEntity.messageType)

        // Text rows go back to "pending" and are sent again under the same local key, so the
        // server confirmation still matches the row.
        if (messageType == MessageType.TEXT) {
            // Resend text message directly over SignalR
            messageEntity.sendStatus = "pending"
            streamChatDao.insertChatMessage(messageEntity)

            val textMessage = ChatMessageItem(
                messageId = localKey,
                localKey = localKey,
                chatId = messageEntity.chatId,
                messageType = MessageType.TEXT.value,
                content = messageEntity.content,
                time = "هم اکنون",
                status = MessageSendStatus.PENDING,
                isSentByUser = true,
                senderId = messageEntity.senderId
            )
            SignalRManager.sendMessage(textMessage)
            return
        }

        // localPath is cleared after a successful upload, so a blank path means there is no file
        // to upload again and the row is marked "failed".
        val localFilePath = messageEntity.localPath
        if (localFilePath.isNotBlank()) {
            // Update status to UPLOADING here
            messageEntity.sendStatus = "uploading"
            streamChatDao.insertChatMessage(messageEntity)

            MediaUploadWorker.enqueue(
                context = context,
                localKey = localKey,
                chatId = messageEntity.chatId,
                type = messageEntity.messageType,
                uri = localFilePath
            )
        } else {
            // Fallback if local path is lost
            messageEntity.sendStatus = "failed"
            streamChatDao.insertChatMessage(messageEntity)
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "فایل یافت نشد", Toast.LENGTH_SHORT).show()
            }
        }
    }

    internal suspend fun performImageUpload(context: Context, localKey: String, imageUri: Uri, messageItemForReply: ChatMessageItem? = null, uploader: (suspend (File, String) -> Response<FileUploadResponse>)? = null) {
        withContext(Dispatchers.IO) {
            try {
                val (fileName, _) = getFileDetails(context, imageUri)

                // file:// URIs are read directly from their path
                val imageFile = if (imageUri.scheme == "file") {
                    File(imageUri.path ?: throw Exception("File URI path is null!"))
                } else {
                    getFileFromUri(context, imageUri, fileName)
                }

                // The MIME type falls back to image/jpeg when the resolver cannot report one.
                val mimeType = context.contentResolver.getType(imageUri) ?: "image/jpeg"
                val body = UploadRequestBody(imageFile, mimeType, object : UploadRequestBody.UploadCallback {
                    override fun onProgressUpdate(percentage: Int) {
                        Log.d("StreamChatRepository", "Image upload progress: localKey=$localKey percentage=$percentage")
                    }
                })

                // The part's file name is URL-encoded with UTF-8, so non-ASCII names survive in
                // the multipart header.
                val multipartBody = MultipartBody.Part.createFormData("file", URLEncoder.encode(imageFile.name, "utf-8"), body)
                val absTitle = imageFile.name.toRequestBody("text/plain".toMediaTypeOrNull())
                val absDesc = "".toRequestBody("text/plain".toMediaTypeOrNull())

                val response = uploader?.invoke(imageFile, mimeType)
                    ?: RetrofitInstance.uploadApi.uploadFormFieldFile(absTitle, absDesc, multipartBody)

                if (response.isSuccessful && response.body() != null) {
                    val imageUrlPath = response.body()!!.file.serverFileName

                    // Cancellation is checked only after the server answers, so a cancelled upload
                    // still completes its network call; only the row update and the hub send are
                    // skipped.
                    if (isCancelled(localKey)) return@withContext
                    val messageToUpdate = streamChatDao.getChatMessageByLocalKey(localKey)

                    if (messageToUpdate != null) {
                        messageToUpdate.fileName = imageUrlPath
                        messageToUpdate.localPath = ""
                        // Back to "pending": the row now waits for the hub confirmation, and
                        // sendPendingMessages can resend it with the stored fileName if that
                        // confirmation never arrives.
                        messageToUpdate.sendStatus = "pending"
                        streamChatDao.insertChatMessage(messageToUpdate)

                        chatListRepository.syncChatEntryForMessage(messageToUpdate)

                        val messageToSend = ChatMessageItem(
                            messageId = localKey,
                            localKey = localKey,
                            chatId = messageToUpdate.chatId,
                            messageType = MessageType.IMAGE.value,
                            content = imageUrlPath,
                            fileName = messageToUpdate.fileName,
                            imageUrl = getFullUrl(imageUrlPath),
                            replyToMessageId = if (messageToUpdate.replyId > 0) messageToUpdate.replyId.toString() else null,
                            replyToSenderName = messageToUpdate.replyName.ifBlank { null },
                            replyToMessageText = messageToUpdate.replayText.ifBlank { null },
                            senderId = messageToUpdate.senderId,
                            time = "هم اکنون",
                            status = MessageSendStatus.PENDING,
                            isSentByUser = true
                        )
                        SignalRManager.sendMessage(messageToSend)
                    }

                } else {
                    throw Exception("Image upload API failed with code: ${response.code()}")
                }
            } catch (e: Exception) {
                val messageToUpdate = streamChatDao.getChatMessageByLocalKey(localKey)
                if (messageToUpdate != null) {
                    messageToUpdate.sendStatus = "failed"
                    streamChatDao.insertChatMessage(messageToUpdate)
                }
            }
        }
    }

    internal suspend fun performVideoUpload(context: Context, localKey: String, videoUri: Uri, messageItemForReply: ChatMessageItem? = null, uploader: (suspend (File, String) -> Response<FileUploadResponse>)? = null) {
        withContext(Dispatchers.IO) {
            try {
                val (fileName, _) = getFileDetails(context, videoUri)
                
                // file:// URIs are read directly from their path
                val videoFile = if (videoUri.scheme == "file") {
                    File(videoUri.path ?: throw Exception("File URI path is null!"))
                } else {
                    getFileFromUri(context, videoUri, fileName)
                }

                // Empty and oversized files are turned into exceptions so that they reach the same
                // failure path, which marks the row "failed".
                if (videoFile.length() == 0L) {
                    throw Exception("Video file is empty (0 bytes).")
                }

                if (videoFile.length() > MAX_FILE_SIZE_BYTES) {
                    throw Exception("Video exceeds 30MB limit")
                }

                val mediaDuration = getMediaDuration(context, videoUri)

                val mimeType = context.contentResolver.getType(videoUri) ?: "video/mp4"
                val body = UploadRequestBody(videoFile, mimeType, object : UploadRequestBody.UploadCallback {
                    override fun onProgressUpdate(percentage: Int) {
                        Log.d("StreamChatRepository", "Video upload progress: localKey=$localKey percentage=$percentage")
                    }
                })

                val multipartBody = MultipartBody.Part.createFormData("file", URLEncoder.encode(videoFile.name, "utf-8"), body)
                val absTitle = videoFile.name.toRequestBody("text/plain".toMediaTypeOrNull())
                val absDesc = "".toRequestBody("text/plain".toMediaTypeOrNull())

                val response = uploader?.invoke(videoFile, mimeType)
                    ?: RetrofitInstance.uploadApi.uploadFormFieldFile(absTitle, absDesc, multipartBody)

                if (response.isSuccessful && response.body() != null) {
                    val videoUrlPath = response.body()!!.file.serverFileName

                    if (isCancelled(localKey)) return@withContext
                    val messageToUpdate = streamChatDao.getChatMessageByLocalKey(localKey)

                    if (messageToUpdate != null) {
                        // Video rows get a fixed caption and the duration measured from the file,
                        // replacing what sendVideoMessage stored.
                        messageToUpdate.content = "📹 پیام ویدئویی"
                        messageToUpdate.fileName = videoUrlPath
                        messageToUpdate.localPath = ""
                        messageToUpdate.sendStatus = "pending"
                        messageToUpdate.mediaDuration = mediaDuration
                        streamChatDao.insertChatMessage(messageToUpdate)

                        chatListRepository.syncChatEntryForMessage(messageToUpdate)

                        val messageToSend = ChatMessageItem(
                            messageId = localKey,
                            localKey = localKey,
                            chatId = messageToUpdate.chatId,
                            messageType = MessageType.VIDEO.value,
                            content = videoUrlPath,
                            fileName = messageToUpdate.fileName ?: "📹 پیام ویدئویی",
                            videoUrl = getFullUrl(videoUrlPath),
                            videoDuration = mediaDuration,
                            replyToMessageId = if (messageToUpdate.replyId > 0) messageToUpdate.replyId.toString() else null,
                            replyToSenderName = messageToUpdate.replyName.ifBlank { null },
                            replyToMessageText = messageToUpdate.replayText.ifBlank { null },
                            senderId = messageToUpdate.senderId,
                            time = "هم اکنون",
                            status = MessageSendStatus.PENDING,
                            isSentByUser = true
                        )
                        SignalRManager.sendMessage(messageToSend)
                    }

                } else {
                    throw Exception("Video upload API failed with code: ${response.code()}")
                }
            } catch (e: Exception) {
                val messageToUpdate = streamChatDao.getChatMessageByLocalKey(localKey)
                if (messageToUpdate != null) {
                    messageToUpdate.sendStatus = "failed"
                    streamChatDao.insertChatMessage(messageToUpdate)
                }
            }
        }
    }



    // Uploads a recorded voice file, stores the resulting chat message and sends it;
    // on any error the stored message is marked as failed.
    internal suspend fun performVoiceUpload(context: Context, localKey: String, voiceUri: Uri, messageItemForReply: ChatMessageItem? = null, uploader: (suspend (File, String) -> Response<FileUploadResponse>)? = null) {
        withContext(Dispatchers.IO) {
            try {
                val (fileName, _) = getFileDetails(context, voiceUri)
                val file = if (voiceUri.scheme == "file") File(voiceUri.path ?: throw Exception("File URI path is null!")) else getFileFromUri(context, voiceUri, fileName)
                if (file.length() == 0L) throw Exception("Voice file is empty (0 bytes).")
                // The limit check uses the size of the copied or direct file rather than the
                // provider's reported size.
                if (file.length() > MAX_FILE_SIZE_BYTES) throw Exception("Voice exceeds ${MAX_FILE_SIZE_MB}MB limit")

                val duration = getMediaDuration(context, voiceUri)
                val mimeType = context.contentResolver.getType(voiceUri) ?: "audio/aac"
                val requestFile = UploadRequestBody(file, mimeType, object : UploadRequestBody.UploadCallback {
                    override fun onProgressUpdate(percentage: Int) {
                        chatIoScope.launch { updateImageUploadProgress(localKey, this@StreamChatRepository, percentage) }
                    }
                })
                val body = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.name, "utf-8"), requestFile)

                val response = uploader?.invoke(file, mimeType) ?: RetrofitInstance.uploadApi.uploadFormFieldFile(
                    file.name.toRequestBody("text/plain".toMediaTypeOrNull()),
                    "".toRequestBody("text/plain".toMediaTypeOrNull()),
                    body
                )

                if (response.isSuccessful && response.body() != null) {
                    val serverFileName = response.body()!!.file.serverFileName
                    if (isCancelled(localKey)) return@withContext

                    val messageEntity = streamChatDao.getChatMessageByLocalKey(localKey) ?: return@withContext
                    messageEntity.apply {
                        content = "🎵 پیام صوتی"
                        localPath = ""
                        this.fileName = serverFileName
                        sendStatus = "pending"
                        mediaDuration = duration
                    }
                    streamChatDao.insertChatMessage(messageEntity)
                    chatListRepository.syncChatEntryForMessage(messageEntity)

                    val itemToSend = ChatMessageItem(messageId = localKey, localKey = localKey, content = serverFileName, time = "هم اکنون", messageType = MessageType.VOICE.value, fileName = serverFileName, voiceUrl = getFullUrl(serverFileName), isSentByUser = true, chatId = messageEntity.chatId, status = MessageSendStatus.PENDING, voiceDuration = duration, replyToMessageId = messageEntity.replyId.takeIf { it > 0 }?.toString(), replyToSenderName = messageEntity.replyName.takeIf { it.isNotBlank() }, replyToMessageText = messageEntity.replayText.takeIf { it.isNotBlank() }, senderId = messageEntity.senderId)
                    SignalRManager.sendMessage(itemToSend)
                } else {
                    // A non-successful response is turned into an exception, so the catch below
                    // marks the row "failed".
                    response.errorBody()?.string()
                    throw Exception("Upload failed for voice. Code: ${response.code()}, Message: ${response.message()}")
                }
            } catch (e: Exception) {
                streamChatDao.getChatMessageByLocalKey(localKey)?.let {
                    it.sendStatus = "failed"
                    streamChatDao.insertChatMessage(it)
                }
            }
        }
    }




    internal suspend fun performFileUpload(
        context: Context,
        localKey: String,
        fileUri: Uri,
        messageItemForReply: ChatMessageItem? = null,
        uploader: (suspend (File, String) -> Response<FileUploadResponse>)? = null
    ) = withContext(Dispatchers.IO) {
        var fileUrlFromServer = ""
        var readableSize = ""
        try {
            val details = getFileDetails(context, fileUri)
            val fileName = details.first
            val sizeInBytes = details.second
            readableSize = getReadableFileSize(sizeInBytes)

            val file = getFileFromUri(context, fileUri, fileName)
            // The size is checked again on the cached copy; exists() covers the case where
            // getFileFromUri wrote nothing.
            if (file.exists() && file.length() > MAX_FILE_SIZE_BYTES) {
                throw Exception("File exceeds 30MB limit")
            }

            val mimeType = context.contentResolver.getType(fileUri) ?: "*/*"
            val requestFile =
                UploadRequestBody(
                    file,
                    mimeType,
                    PerformFileUploadCallback(localKey, this@StreamChatRepository)
                )
            val body = MultipartBody.Part.createFormData(
                "file",
                URLEncoder.encode(file.name, "utf-8"),
                requestFile
            )
            val caption = file.name.toRequestBody("text/plain".toMediaTypeOrNull())
            val number = "".toRequestBody("text/plain".toMediaTypeOrNull())

            val response = uploader?.invoke(file, mimeType)
                ?: RetrofitInstance.uploadApi.uploadFormFieldFile(caption, number, body)

            if (response.isSuccessful && response.body() != null) {
                fileUrlFromServer = response.body()!!.file.serverFileName

                if (isCancelled(localKey)) {
                    Log.d(
                        "Nova_Cancel",
                        "performFileUpload: CANCELLED after upload, returning for localKey=$localKey"
                    )
                    return@withContext
                }

                val msg = streamChatDao.getChatMessageByLocalKey(localKey)
                Log.d(
                    "Nova_Cancel",
                    "performFileUpload: updating msg localKey=$localKey msgFound=${msg != null}"
                )
                if (msg == null) return@withContext
                msg.apply {
                    // content still holds the display name stored by sendFileMessage, so it is
                    // moved into originalFileName before content becomes the file caption.
                    originalFileName = content
                    content = "📄 فایل"
                    this.fileName = fileUrlFromServer
                    localPath = ""
                    sendStatus = "pending"
                }
                streamChatDao.insertChatMessage(msg)
                chatListRepository.syncChatEntryForMessage(msg)

                val messageToSend = ChatMessageItem(
                    messageId = localKey,
                    localKey = localKey,
                    chatId = msg.chatId,
                    content = fileUrlFromServer,
                    time = "هم اکنون",
                    messageType = MessageType.FILE.value,
                    status = MessageSendStatus.PENDING,
                    isSentByUser = true,
                    fileUrl = getFullUrl(fileUrlFromServer),
                    fileName = msg.fileName ?: "📄 فایل",
                    originalFileName = msg.originalFileName,
                    fileSize = readableSize,
                    replyToMessageId = msg.replyId.takeIf { it > 0 }?.toString(),
                    replyToSenderName = msg.replyName.takeIf { it.isNotBlank() },
                    replyToMessageText = msg.replayText.takeIf { it.isNotBlank() },
                    senderId = msg.senderId,
                )

                SignalRManager.sendMessage(messageToSend)

            } else {
                throw Exception("Upload failed for file: ${response.code()}")
            }
        } catch (e: Exception) {
            val msg = streamChatDao.getChatMessageByLocalKey(localKey)
            msg?.let {
                it.sendStatus = "failed"
                streamChatDao.insertChatMessage(it)
            }
            e.printStackTrace()
        }
    }

    /**
     * Runs joinChatFromServer on Dispatchers.IO and returns its result.
     */
    suspend fun joinGroupChatFromServer(
        chatId: Int,
        chatName: String,
        chatType: Int,
        chatAvatar: String?
    ): Boolean = withContext(Dispatchers.IO) {
        joinChatFromServer(chatId, this@StreamChatRepository, chatType, chatName, chatAvatar)
    }

    /**
     * A non-empty member list from the server is saved and ends the call. An empty list or any
     * failure falls back to ensurePrivatePeerFromLocal.
     */
    suspend fun fetchMembersForChat(chatId: Int) {
        try {
            val list = ChatPlatformClient.members(chatId)
            if (list.isNotEmpty()) {
                db.getMChatDao().memberAddToChatTr(list, chatId)
                return
            }
        } catch (e: Exception) {
            // on failure, fall back to the local private peer
        }
        ensurePrivatePeerFromLocal(chatId)
    }


    /**
     * Rebuilds a private chat's membership from local data when no other member is stored. The
     * peer id comes from messages sent by someone other than the user, and the name comes from the
     * chat title. Every failure is swallowed.
     */
    private suspend fun ensurePrivatePeerFromLocal(chatId: Int) {
        try {
            // Already have the peer — nothing to do
            if (db.getMChatDao().getOtherMemberOfChat(chatId) != null) return

            val entry = db.getMChatDao().getChatEntryById(chatId) ?: return
            if (!ForumType.isPrivateChat(entry.chatType)) return

            val myId = try {
                db.getMChatDao().getProfileAppUserId()
            } catch (e: Exception) {
                0
            }
            if (myId <= 0) return

            // Peer's sender id comes from messages sent by someone other than me
            val peerId = db.getMChatDao().getPeerSenderId(chatId, myId) ?: return
            if (peerId <= 0) return

            // Private-chat title holds "first last"
            val fullTitle = entry.title?.trim().orEmpty()
            // Example: the title "First Last" gives first "First" and last "Last". A single word
            // "Solo" gives first "Solo" and an empty last name, because the whole title is the
            // default when there is no space.
            val first = fullTitle.substringBefore(' ', fullTitle).trim()
            val last = fullTitle.substringAfter(' ', "").trim()

            db.getMChatDao().insertChatMember(
                MChatMember(
                    peerId,
                    first,
                    last,
                    entry.chatPic,
                    mChatId = chatId,
                )
            )
            db.getMChatDao().insertToMemberChat(
                MembersInChat(
                    chatId = chatId,
                    memberId = peerId,
                )
            )
            // Link self to the chat too
            db.getMChatDao().insertToMemberChat(
                MembersInChat(
                    chatId = chatId,
                    memberId = myId,
                )
            )
        } catch (e: Exception) {
            // best effort
        }
    }

    companion object {
        /**
         * Upper bound on the ids acknowledged at once by markChatFullyRead.
         */
        private const val FULL_READ_ACK_LIMIT = 200
        /**
         * How long an outbox flush waits for one hub acknowledgement before leaving the row queued
         * and stopping.
         */
        private const val OUTBOX_ACK_TIMEOUT_MS = 12000L
        /**
         * Millisecond precision with no zone offset; the zone comes from SERVER_ZONE.
         */
        private const val SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS"
        private const val OUTBOX_SET_REACTION = "SET_REACTION"
        const val MAX_FILE_SIZE_MB = 30L
        /**
         * 30 × 1024 × 1024 = 31,457,280 bytes, shared by all the send and upload size checks.
         */
        private const val MAX_FILE_SIZE_BYTES = MAX_FILE_SIZE_MB * 1024 * 1024L

        @Volatile
        private var instance: StreamChatRepository? = null

        /**
         * Kept in the companion, so cancellations are seen by every repository instance and by the
         * upload methods. Keys are added by cancelUpload and removed by retryUploadForMessage.
         */
        private val cancelledUploads: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
        /**
         * Local timestamps are produced in this fixed zone rather than the device zone.
         */
        private val SERVER_ZONE: DateTimeZone = DateTimeZone.forID("Asia/Tehran")

        fun nowServerLikeDate(): String {
            return DateTime.now(SERVER_ZONE).toString(SERVER_DATE_PATTERN)
        }

        // IO scope with a supervisor job for background chat work.
        val chatIoScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        /**
         * Filled by updateChatAccess through setChannelManager. After clearChannelManager removes
         * a flag, canSendToChat treats that channel as not sendable.
         */
        private val channelManagerCache = ConcurrentHashMap<Int, Boolean>()
        fun setChannelManager(chatId: Int, isManager: Boolean) { channelManagerCache[chatId] = isManager }
        fun clearChannelManager(chatId: Int) { channelManagerCache.remove(chatId) }

        /**
         * Only channel types are restricted, and only a stored true flag allows them. Every other
         * type, and an unknown (null) type, returns true.
         */
        fun canSendToChat(chatId: Int, chatType: Int?): Boolean {
            if (chatType != null && ForumType.isChannelChat(chatType)) {
                return channelManagerCache[chatId] == true
            }
            return true
        }

        fun isCancelled(localKey: String): Boolean = cancelledUploads.contains(localKey)

        /**
         * Per-chat ids saved through saveMaxMessageIdForChat. syncMessagesForChat clears an entry
         * once an empty sync finds stored server ids at or above it.
         */
        private val pendingSyncMaxIds = ConcurrentHashMap<Int, Int>()
        fun saveMaxMessageIdForChat(chatId: Int, maxId: Int) { pendingSyncMaxIds[chatId] = maxId }
        fun getMaxMessageIdForChat(chatId: Int): Int? = pendingSyncMaxIds[chatId]
        fun clearMaxMessageIdForChat(chatId: Int) { pendingSyncMaxIds.remove(chatId) }

        fun getInstance(db: AppDatabase): StreamChatRepository {
            return instance ?: synchronized(this) {
                instance ?: StreamChatRepository(db).also { instance = it }
            }
        }
    }
}
