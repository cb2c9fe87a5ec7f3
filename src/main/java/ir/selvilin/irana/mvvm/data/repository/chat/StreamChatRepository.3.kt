package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.util.Log
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReactionParser
import kotlinx.coroutines.launch

/**
 * Handles saving incoming chat messages and applying, queuing and persisting
 * message reactions.
 */
class StreamChatRepository(context: Context) {

    /**
     * Uses the application context so the database does not hold on to the caller's Context.
     */
    internal val db = AppDatabase.getInstance(context.applicationContext)

    internal val streamChatDao = db.streamChatDao
    private val outboxDao = db.chatOutboxDao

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

        // Prefers serverId and falls back to parsing messageId; if neither yields a positive id,
        // the message is neither stored nor acknowledged.
        val messageIdToAck = message.serverId ?: message.messageId.toIntOrNull() ?: 0
        if (messageIdToAck <= 0) {
            Log.d(
                "[SignalRTrace]",
                "saveIncomingMessage: SKIP - invalid messageId (messageIdToAck=$messageIdToAck)"
            )
            return
        }
        // A tombstoned id is dropped before insert and before the delivery ack.
        if (outboxDao.hasTombstone(targetChatId, messageIdToAck) > 0) {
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
            // Media content may carry the file token, so the file name is picked from several
            // fields and the bubble text becomes the type caption, keeping the raw content only
            // when that caption is empty.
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
            // The payload fileName is offered as an original-name candidate only when it is not a
            // valid server key.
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
        // The row id is the acknowledged id, so local rows and delivery acks share one id.
        val messageEntity = MChatMessage(
            id = messageIdToAck,  // Use serverId as id
            chatId = targetChatId,
            content = finalContent,  // Caption or text
            senderId = message.senderId,
            timesTamp = message.serverSendDate.ifEmpty { message.time },
            replyToId = replyToId,
            replyToSenderName = finalReplyToName,
            replyToMessageText = finalReplyToText,
            emojiReaction = message.emojiReaction,
            messageType = message.messageType,
            status = "delivered",
            fileName = finalFileName,  // Server filename
            originalFileName = finalOriginalFileName,  // Original name retained
            fileSize = finalFileSize,
            duration = finalDuration // Maps video/voice duration
        )

        // Insert happens before the ack, so a failed insert throws before the server is told the
        // message was delivered.
        streamChatDao.insertChatMessage(messageEntity)

        // Acknowledge delivery using the resolved server id
        SignalRManager.acknowledgeDelivery(listOf(messageIdToAck.toString()))
    }


    /////////////////////////
    // 5. Reactions
    /////////////////////////
    /** Send a reaction: applied locally first, then queued in the outbox. */
    fun sendReaction(serverMessageId: Int, emoji: String) {
        // Returns before the reaction is stored or queued.
        chatIoScope.launch { enqueueReaction(serverMessageId, emoji) }
    }

    /**
     * Any failed precondition returns silently: non-positive id, no profile, null or zero user id,
     * or an unknown message.
     */
    suspend fun enqueueReaction(serverMessageId: Int, emoji: String?) {
        if (serverMessageId <= 0) return
        val profile = db.profileDao.getProfile() ?: return
        val appUserId = profile.appUserId ?: return
        if (appUserId == 0) return

        val message = streamChatDao.getMessageById(serverMessageId) ?: return
        val currentMyReaction = ReactionParser.currentUserEmoji(message.emojiReaction, appUserId)

        // Null or blank means remove; sending the emoji the user already has also removes it.
        val effectiveEmoji = when {
            emoji.isNullOrBlank() -> null
            emoji == currentMyReaction -> null // Toggle-off if same.
            else -> emoji
        }

        // The local update is applied even for removal, before anything is queued.
        val updatedJson = ReactionParser.applyUserReaction(message.emojiReaction, appUserId, effectiveEmoji)

        // Optimistic Update
        streamChatDao.updateMessageReaction(serverMessageId, updatedJson)

        // Replace old reaction ops with the latest desired state.
        outboxDao.deleteByMessageAndTypes(serverMessageId, listOf("SET_REACTION"))

        // Removing when the user had no reaction leaves nothing to send, so it stops here after
        // clearing pending ops. For removal, the expected reaction is the previous emoji.
        val expectedReaction = effectiveEmoji ?: currentMyReaction ?: return

        // An empty payload marks a removal.
        val effectivePayload = effectiveEmoji.orEmpty()
        outboxDao.insertOutbox(
            ChatOutboxEntry(
                chatId = message.chatId,
                serverMessageId = serverMessageId,
                type = "SET_REACTION",
                payload = effectivePayload,
                expectedReaction = expectedReaction
            )
        )

        flushOutboxIfConnected()
    }

}
