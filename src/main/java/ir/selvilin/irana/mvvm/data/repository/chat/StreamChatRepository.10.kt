package ir.selvilin.irana.mvvm.data.repository.chat

import android.util.Log
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatMessageTombstone
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReactionParser
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Merges server chat history into the local message table, taking account of the outbox's pending
 * operations and delete tombstones.
 */
class StreamChatRepository
@Inject
constructor(
    private val db: AppDatabase,
    private val streamChatDao: StreamChatDao,
    private val outboxDao: ChatOutboxDao,
) {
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
            // Bootstrap fetches from id 0 with a page of 30. Otherwise the sync fetches
            // incrementally after the cursor with a page of 50.
            val bootstrap = !hasLocalMessages || lastSyncedId == 0

            val sinceId = if (bootstrap) 0 else lastSyncedId
            val incremental = !bootstrap
            val limit = if (bootstrap) 30 else 50

            val (serverMessages, deletedIds) = ChatPlatformClient.syncMessages(
                chatId,
                sinceId,
                incremental,
                limit,
            )

            // Read once before the loop. Messages with a queued reaction keep the local reaction
            // rather than the server's.
            val pendingReactions = outboxDao.getMessageIdsByOp("SET_REACTION").toSet()
            var advanced = false

            if (!deletedIds.isNullOrEmpty()) {
                for (mid in deletedIds) {
                    advanced = true
                    // The tombstone goes in before the delete, so a later page carrying the same
                    // id is skipped at the hasTombstone check. Queued delete operations for that
                    // id are then dropped.
                    outboxDao.insertTombstone(ChatMessageTombstone(chatId, mid))
                    streamChatDao.deleteMessageByChatAndId(chatId, mid)
                    outboxDao.deleteByMessageAndTypes(mid, listOf("DELETE_FOR_ME", "DELETE_FOR_ALL"))
                }
            }

            // With no messages returned, the local max-id marker is cleared once the stored server
            // ids have reached it.
            if (serverMessages.isNullOrEmpty()) {
                val localMaxId = getMaxMessageIdForChat(chatId)
                val serverMax = streamChatDao.getMaxServerMessageId(chatId) ?: 0
                if (localMaxId != null && serverMax >= localMaxId) {
                    clearMaxMessageIdForChat(chatId)
                }
            } else {
                // Starts at the cursor, so the cursor can't go down. Tombstoned ids still count
                // because the max is taken before the skip. For example, a cursor of 120 and a
                // page with ids 118 and 125 gives 125.
                var maxServerId = lastSyncedId
                val deliveredServerIds = ArrayList<String>()

                for (serverMessage in serverMessages) {
                    maxServerId = maxOf(maxServerId, serverMessage.id)
                    if (outboxDao.hasTombstone(chatId, serverMessage.id) > 0) {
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
                        // New rows are stored as delivered, and null text fields become empty
                        // strings.
                        serverMessage.sendStatus = "delivered"
                        serverMessage.replyName = serverMessage.replyName ?: ""
                        serverMessage.replayText = serverMessage.replayText ?: ""
                        serverMessage.content = serverMessage.content ?: ""
                        serverMessage.sendDate = serverMessage.sendDate ?: nowServerLikeDate()
                        serverMessage.localPath = serverMessage.localPath ?: ""

                        if (serverMessage.id in pendingReactions) {
                            val reactEntry = outboxDao.findByMessageAndType(serverMessage.id, "SET_REACTION")
                            val myUserId = db.getProfileDao().getProfile()?.appUserId
                            // A missing profile, or a user id of 0, leaves the server reaction as
                            // is.
                            if (reactEntry != null && myUserId != null && myUserId != 0) {
                                serverMessage.emojiReaction = ReactionParser.applyUserReaction(
                                    serverMessage.emojiReaction,
                                    myUserId,
                                    reactEntry.desiredEmoji?.takeIf { it.isNotBlank() },
                                )
                            }
                        }

                        streamChatDao.insertChatMessage(serverMessage)
                        // Only newly inserted messages are acknowledged. The ack is sent after the
                        // cursor write.
                        deliveredServerIds.add(serverMessage.id.toString())
                        advanced = true

                        // Media is fetched in the background unless auto-download is off for this chat
                        val chatEntry = chatDao.getChatEntryById(chatId)
                        // A missing chat entry counts as auto-download on.
                        if ((chatEntry == null || chatEntry.autoDownload) &&
                            (messageType == MessageType.IMAGE.value ||
                                messageType == MessageType.FILE.value ||
                                messageType == MessageType.VIDEO.value)
                        ) {
                            val fileName = serverMessage.fileName
                            if (ChatServerFileKey.isValid(fileName)) {
                                // Fire-and-forget. A RuntimeException from one download is ignored
                                // and does not stop the sync.
                                chatIoScope.launch(Dispatchers.IO) {
                                    try {
                                        when (messageType) {
                                            MessageType.IMAGE.value -> MessageMediaStore.downloadImage(fileName)
                                            MessageType.FILE.value -> MessageMediaStore.downloadFile(fileName)
                                            MessageType.VIDEO.value -> MessageMediaStore.downloadVideo(fileName)
                                        }
                                    } catch (_: RuntimeException) {
                                    }
                                }
                            }
                        }
                    } else {
                        // Move the local status forward to what the server reports
                        if (serverMessage.sendStatus == "read" && local.sendStatus != "read") {
                            // A read status overrides any local status. Delivered only replaces
                            // sent, so a read message is never moved back to delivered.
                            streamChatDao.overrideMessageStatus(serverMessage.id, "read")
                        } else if (serverMessage.sendStatus == "delivered" && local.sendStatus == "sent") {
                            streamChatDao.overrideMessageStatus(serverMessage.id, "delivered")
                        }

                        if (serverMessage.isVoiceListened && !local.isVoiceListened) {
                            streamChatDao.markMessagesVoiceListened(listOf(serverMessage.id))
                        }

                        if (serverMessage.messageType == MessageType.TEXT.value) {
                            val serverText = serverMessage.content ?: ""
                            // Empty server text never overwrites local content. A newly set edit
                            // flag forces the update even when the text matches.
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

                    // Only existing rows are patched here. New rows got their media fields before
                    // insert.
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
                        // The file key is replaced whenever it differs. The original name and size
                        // are only filled in when the local value is blank.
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

                // Also written when there were no local messages, so a bootstrap always stores a
                // cursor.
                if (maxServerId > 0 && (maxServerId > lastSyncedId || !hasLocalMessages)) {
                    chatDao.updateLastSyncedServerMessageId(chatId, maxServerId)
                }

                if (deliveredServerIds.isNotEmpty()) {
                    SignalRManager.acknowledgeDelivery(deliveredServerIds)
                }
            }

            if (advanced) {
                // Status, voice and reaction changes do not set advanced, so they alone do not
                // refresh the chat entry.
                refreshChatEntryLastMessage(chatId)
            }
            repairBrokenMediaFileNames(chatId)
        } catch (e: Exception) {
            // Any failure is logged and swallowed. The cursor is written only after the loop, so
            // an interrupted sync refetches the same page. Rows already inserted are then found
            // and updated instead of inserted again.
            Log.e("SyncTrace", "syncMessagesForChat EXCEPTION: ${e.message}", e)
        }
    }
}
