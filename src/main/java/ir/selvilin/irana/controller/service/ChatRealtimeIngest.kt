/*
 * Handles the chat hub's realtime events: an incoming message, a confirmation of a message this
 * device sent, and an update to an existing message. For an incoming message it fills in missing
 * fields and checks whether the sender is the signed-in profile. It then repairs the media fields,
 * blocking on IO, and merges them with any stored copy. It saves the message in a background
 * coroutine and pushes a UI item and a chat-list notification through SignalRManager. A
 * confirmation goes straight to SignalRManager as a SENT item keyed by its local key. An update
 * writes reaction, content, pin and voice-listened state to the database on IO, then notifies
 * SignalRManager on the main thread.
 */
package ir.selvilin.irana.controller.service

import android.util.Log
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMessageDto
import ir.selvilin.irana.mvvm.data.repository.chat.ActiveChatTracker
import ir.selvilin.irana.mvvm.data.repository.chat.ChatListRepository
import ir.selvilin.irana.mvvm.data.repository.chat.ChatPlatformMapper
import ir.selvilin.irana.mvvm.data.repository.chat.ChatServerFileKey
import ir.selvilin.irana.mvvm.data.repository.chat.ProactiveChatSyncer
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object ChatRealtimeIngest {

    /**
     * The two blocking sections must finish before the UI item is built, because that item reads
     * fileName, originalFileName and fileSize after those sections rewrite them. The database
     * insert runs later in its own coroutine.
     */
    fun onMessageReceived(dto: ChatMessageDto) {
        val msg = sanitize(ChatPlatformMapper.toMChatMessage(dto))
        // A missing database or DAO, or any exception, gives null, so isFromMe is false and the
        // message is handled as incoming.
        val myAppUserId = try {
            runBlocking(Dispatchers.IO) {
                val db = MApp.database ?: return@runBlocking null
                val dao = db.getMChatDao() ?: return@runBlocking null
                dao.getProfileAppUserId()
            }
        } catch (e: Exception) {
            null
        }
        val isFromMe = myAppUserId != null && msg.senderId == myAppUserId
        // checkNotNull throws IllegalStateException when the database is not set, which ends the
        // handler before anything is saved or shown.
        val repo = ChatListRepository.getInstance(checkNotNull(MApp.database).getMChatDao())

        // Keep an already known server file key for own messages and normalize the media fields
        runBlocking(Dispatchers.IO) {
            val streamDao = MApp.database?.streamChatDao()
            var preservedFileNameForMine: String? = null
            // For an own message, the pending row saved under its local key may already hold a
            // valid server file key; that key becomes the first candidate below.
            if (isFromMe && !msg.localKey.isNullOrEmpty()) {
                val dbMsg = streamDao?.getChatMessageByLocalKey(msg.localKey!!)
                if (dbMsg != null && ChatServerFileKey.isValid(dbMsg.fileName)) {
                    preservedFileNameForMine = dbMsg.fileName
                }
            }

            // Types at or below zero, and stickers, keep their fields as received.
            if (msg.messageType > 0 && msg.messageType != MessageType.STICKER.value) {
                // fileName is passed as a fallback for the original name only when it is not a
                // valid server key.
                val resolvedOrigin = ChatServerFileKey.resolveOriginalFromServer(
                    msg.originalFileName,
                    if (ChatServerFileKey.isValid(msg.fileName)) null else msg.fileName
                )
                if (!resolvedOrigin.isNullOrBlank()) {
                    msg.originalFileName = resolvedOrigin
                }
                val normalizedSize = ChatServerFileKey.normalizeFileSize(msg.fileSize)
                if (normalizedSize != null) {
                    msg.fileSize = normalizedSize
                }

                // Candidates are passed in priority order: preserved key, then content, then
                // fileName. When pick returns null, an invalid fileName is cleared so it is never
                // used to build a URL.
                val serverName = ChatServerFileKey.pick(
                    preservedFileNameForMine,
                    msg.content,
                    msg.fileName
                )
                if (serverName != null) {
                    msg.fileName = serverName
                } else if (!ChatServerFileKey.isValid(msg.fileName)) {
                    msg.fileName = null
                }
                // The content becomes the type's local caption, or stays the received content when
                // localCaptionForType returns an empty string.
                var caption = ChatServerFileKey.localCaptionForType(msg.messageType)
                if (caption.isEmpty()) {
                    caption = msg.content ?: ""
                }
                msg.content = caption
            }

            try {
                // A row with the same server id already exists when the message is delivered
                // again. Its valid file key, original name and size are kept where the incoming
                // message lacks them. A lookup failure is only logged, and the message keeps its
                // own fields.
                val old = streamDao?.getMessageById(msg.id)
                if (old != null) {
                    if (ChatServerFileKey.isValid(old.fileName) && !ChatServerFileKey.isValid(msg.fileName)) {
                        msg.fileName = old.fileName
                    }
                    if (msg.originalFileName.isNullOrBlank() && !old.originalFileName.isNullOrBlank()) {
                        msg.originalFileName = old.originalFileName
                    }
                    if (msg.fileSize.isNullOrBlank() && !old.fileSize.isNullOrBlank()) {
                        msg.fileSize = old.fileSize
                    }
                }
            } catch (e: Exception) {
                Log.e("[ChatHub]", "MessageReceived lookup failed id=" + msg.id, e)
            }
        }

        // This coroutine is not awaited, so the UI item below can be dispatched before the row is
        // inserted.
        GlobalScope.launch(Dispatchers.IO) {
            val mChatDao = checkNotNull(MApp.database).getMChatDao()
            val streamChatDao = MApp.database?.streamChatDao()

            val isOpenChat = ActiveChatTracker.isViewing(msg.chatId)
            // This replaces the "delivered" default from sanitize: own messages are "sent", and
            // incoming ones are "read" only if their chat is on screen.
            msg.sendStatus = when {
                isFromMe -> "sent"
                isOpenChat -> "read"
                else -> "delivered"
            }

            try {
                mChatDao.insertChatMessage(msg)
                // Once the server copy is stored, the optimistic row saved under the same local
                // key is removed.
                if (isFromMe && !msg.localKey.isNullOrEmpty() && streamChatDao != null) {
                    streamChatDao.deleteLocalPendingMessage(msg.localKey!!, msg.id)
                }
                repo.updateChatEntryForNewMessage(msg)
            } catch (e: Exception) {
                Log.e("[ChatHub]", "MessageReceived insert failed id=" + msg.id, e)
            }

            // This runs even if the insert failed, because it sits outside the try. An incoming
            // message in the open chat is reported read at once, its chat's unread count is set to
            // 0, and the chat list is told to refresh.
            if (!isFromMe && isOpenChat) {
                SignalRManager.markMessagesAsReadImmediate(listOf(msg.id.toString()))
                mChatDao.updateUnreadCount(msg.chatId, 0)
                EventBus.getDefault().post(GenericEvent("chatListDataChanged"))
            }
        }

        // Both branches make the same call, so a sync is scheduled for every message except an
        // incoming one in the chat being viewed. isViewing is read again here and can differ from
        // the value read inside the coroutine.
        val shouldSyncMissing = !isFromMe && !ActiveChatTracker.isViewing(msg.chatId)
        if (shouldSyncMissing) {
            ProactiveChatSyncer.scheduleSyncForChat(msg.chatId)
        } else if (isFromMe) {
            ProactiveChatSyncer.scheduleSyncForChat(msg.chatId)
        }

        val baseUrl = ApiService.getFile()
        // This falls back to the raw fileName, then to "". With no name at all, the media URLs
        // below are just baseUrl.
        val serverName = ChatServerFileKey.pick(msg.fileName) ?: msg.fileName ?: ""

        // The replied-to row is looked up synchronously, and only when replyId is positive.
        val replyRow = if (msg.replyId > 0) {
            runBlocking(Dispatchers.IO) {
                MApp.database?.streamChatDao()?.getChatMessageById(msg.replyId)
            }
        } else null
        val replyMessageType = replyRow?.messageType
        // Only image and video replies get a preview URL; other reply types leave it null.
        val replyFileUrl = if (replyRow != null &&
            (replyRow.messageType == MessageType.IMAGE.value || replyRow.messageType == MessageType.VIDEO.value)
        ) {
            var fileName = replyRow.content ?: ""
            val fileNameInColumn = replyRow.fileName
            // Media content starting with an emoji is a caption; the server file name is in its own column
            if ((fileName.startsWith(0xD83D.toChar()) || fileName.startsWith(0xD83C.toChar())) &&
                fileNameInColumn != null
            ) {
                fileName = fileNameInColumn
            }
            // If the name is a JSON object such as {"fileName":"a.jpg"}, "a.jpg" is used. Text
            // that does not parse stays as it is.
            try {
                val obj = JSONObject(fileName)
                fileName = obj.optString("fileName", fileName)
            } catch (_: Exception) {
            }
            baseUrl + fileName
        } else null

        // The local key is preferred as the item id, so the item keeps the id of the bubble
        // created at send time. sanitize turned a null key into "", and takeIf makes that fall
        // back to the server id.
        val chatMessageItem = ChatMessageItem(
            messageId = msg.localKey?.takeIf { it.isNotEmpty() } ?: msg.id.toString(),
            chatId = msg.chatId,
            messageType = msg.messageType,
            content = msg.content ?: "",
            time = msg.sendDate ?: "",
            status = if (isFromMe) MessageSendStatus.SENT else MessageSendStatus.DELIVERED,
            isSentByUser = isFromMe,
            serverId = msg.id,
            emojiReaction = msg.emojiReaction,
            senderId = msg.senderId,
            fileName = msg.fileName,
            originalFileName = msg.originalFileName,
            fileSize = msg.fileSize,
            imageUrl = when {
                // For stickers, content holds the sticker id; empty content gives a null imageUrl.
                msg.messageType == MessageType.STICKER.value -> {
                    (msg.content ?: "").takeIf { it.length > 0 }?.let { stickerId -> StickerLoader.getStickerUrl(stickerId) }
                }
                // Image, video, voice and file URLs are all baseUrl joined with serverName.
                msg.messageType == MessageType.IMAGE.value -> baseUrl + serverName
                else -> null
            },
            videoUrl = when {
                msg.messageType == MessageType.VIDEO.value -> baseUrl + serverName
                else -> null
            },
            voiceUrl = when {
                msg.messageType == MessageType.VOICE.value -> baseUrl + serverName
                else -> null
            },
            fileUrl = when {
                msg.messageType == MessageType.FILE.value -> baseUrl + serverName
                else -> null
            },
            replyToSenderName = msg.replyName.takeIf { it.isNullOrEmpty() == false },
            replyToMessageText = msg.replayText.takeIf { it.isNullOrEmpty() == false },
            replyToMessageType = replyMessageType,
            replyToImageUrl = replyFileUrl,
            isEdited = msg.isEdited,
            editedAt = msg.editedAt,
            isPinned = msg.isPinned,
            pinnedAt = msg.pinnedAt,
            pinnedBy = msg.pinnedBy,
            voiceDuration = msg.mediaDuration,
            videoDuration = msg.mediaDuration,
            isVoiceListened = msg.isVoiceListened,
            replyToMessageId = when {
                // replyId values at or below zero mean no reply.
                msg.replyId > 0 -> msg.replyId.toString()
                else -> null
            }
        )
        SignalRManager.onReceiveMessage(chatMessageItem)
        SignalRManager.notifyNewMessageForChatList(msg)
    }

    /**
     * Returns without doing anything when the local key is missing or empty, or the server id is
     * not positive. The item carries identifiers, sender and server send date, while content and
     * time are left empty.
     */
    fun onMessageConfirmed(dto: ChatMessageDto) {
        val localKey = dto.localKey ?: ""
        if (localKey.isEmpty() || dto.messageId <= 0) return
        val chatMessageItem = ChatMessageItem(
            messageId = localKey,
            serverId = dto.messageId,
            chatId = dto.conversationId,
            content = "",
            time = "",
            status = MessageSendStatus.SENT,
            serverSendDate = dto.sendDate,
            senderId = dto.senderId,
            isSentByUser = true
        )
        SignalRManager.onMessageSent(chatMessageItem)
    }

    /**
     * Does nothing unless both ids are positive; all database work runs on IO in a coroutine that
     * is not awaited.
     */
    fun onMessageUpdated(dto: ChatMessageDto) {
        val messageId = dto.messageId
        val conversationId = dto.conversationId
        if (messageId > 0 && conversationId > 0) {
            GlobalScope.launch(Dispatchers.IO) {
                val streamChatDao = MApp.database?.streamChatDao()
                val db = MApp.database
                // The reaction goes through StreamChatRepository when the database is available.
                val repo = db?.let { StreamChatRepository.getInstance(it) }
                if (repo != null) repo.onServerReactionUpdated(messageId, dto.emojiReaction)
                else streamChatDao?.updateMessageReaction(messageId, dto.emojiReaction)

                val content = dto.content
                // Blank content is not treated as an edit. A missing editedAt is stored as "".
                if (!content.isNullOrBlank()) {
                    streamChatDao?.updateMessageContent(messageId, content, dto.editedAt ?: "")
                }

                // Pin status is written on every update, so the stored values always match the
                // DTO.
                streamChatDao?.updateMessagePinStatus(messageId, dto.isPinned, dto.pinnedAt, dto.pinnedBy)
                if (dto.isVoicePlayed) {
                    streamChatDao?.markMessagesVoiceListened(listOf(messageId))
                }

                // The UI is notified on the main thread, after the database writes. The raw
                // content is passed even when blank, which is why it was not written as an edit.
                withContext(Dispatchers.Main) {
                    SignalRManager.onMessageUpdated(
                        messageId,
                        conversationId,
                        dto.emojiReaction,
                        content,
                        dto.isEdited,
                        dto.editedAt,
                        true
                    )
                    if (dto.isVoicePlayed) {
                        SignalRManager.onVoicePlayed(listOf(messageId.toString()))
                    }
                }
            }
        }
    }

    /**
     * Replaces nulls with defaults so later steps can rely on non-null strings. A missing sendDate
     * becomes the current server-style date. It changes the given object and returns that same
     * object.
     */
    private fun sanitize(msg: MChatMessage): MChatMessage {
        msg.content = msg.content ?: ""
        msg.sendDate = msg.sendDate ?: StreamChatRepository.nowServerLikeDate()
        msg.replyName = msg.replyName ?: ""
        msg.replayText = msg.replayText ?: ""
        msg.localPath = msg.localPath ?: ""
        msg.localKey = msg.localKey ?: ""
        msg.sendStatus = msg.sendStatus ?: "delivered"
        return msg
    }
}
