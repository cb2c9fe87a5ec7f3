package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatMessageTombstone
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// This file shows one section of the StreamChatRepository class: the code that
// pulls older messages for a chat, catches up an active chat, and forwards a few
// download and repair calls to the stream DAO. The members used here but declared
// in other sections are listed below.
//
// private suspend fun refreshChatEntryLastMessage(chatId: Int)
// suspend fun flushOutbox()
// suspend fun sendPendingMessages()
// suspend fun syncMessagesForChat(chatId: Int)
// private fun applyIncomingServerMediaFields(serverMessage: MChatMessage)
// companion object (chatIoScope, nowServerLikeDate)
class StreamChatRepository(
    private val db: AppDatabase,
    private val streamChatDao: StreamChatDao,
    private val outboxDao: ChatOutboxDao,
) {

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
    suspend fun loadOlderMessages(chatId: Int, pageSize: Int): Boolean {
        return try {
            // Local cursor: oldest server-assigned id we have
            val minLocalId = streamChatDao.getMinServerMessageId(chatId) ?: return false
            // A non-positive id is treated the same as having no cursor.
            if (minLocalId <= 0) return false   // nothing loaded locally yet → skip

            val (serverMessages, deletedIds) = ChatPlatformClient.syncMessages(
                chatId = chatId,
                minMessageId = minLocalId,
                maxMessageId = -1,
                take = pageSize
            )

            if (!deletedIds.isNullOrEmpty()) {
                for (id in deletedIds) {
                    // The tombstone is written before the row is deleted, so the skip check in the
                    // loop below (and in later pages) drops this id even if the server returns it
                    // again.
                    outboxDao.insertTombstone(ChatMessageTombstone(chatId, id))
                    streamChatDao.deleteMessageByChatAndId(chatId, id)
                }
                // The preview is refreshed once after all deletions, since a removed message may
                // have been the chat's last one.
                refreshChatEntryLastMessage(chatId)
            }

            // Deletions are applied even when the page has no messages, yet the result is still
            // false.
            if (serverMessages.isNullOrEmpty()) return false

            val storedIds = mutableListOf<String>()
            for (msg in serverMessages) {
                val id = msg.id
                if (outboxDao.hasTombstone(chatId, id) > 0) continue
                if (streamChatDao.getMessageById(id) != null) continue

                val type = msg.messageType
                if (type != MessageType.TEXT.value && type != MessageType.STICKER.value) {
                    applyIncomingServerMediaFields(msg)
                }
                // Null text fields become "" and a missing sendDate gets the current date before
                // insert.
                msg.sendStatus = "delivered"
                msg.replyName = msg.replyName ?: ""
                msg.replayText = msg.replayText ?: ""
                msg.content = msg.content ?: ""
                msg.sendDate = msg.sendDate ?: nowServerLikeDate()
                msg.localPath = msg.localPath ?: ""
                streamChatDao.insertChatMessage(msg)
                // Only newly inserted ids are collected, so skipped messages are not acknowledged
                // again.
                storedIds.add(id.toString())

                // Auto-download media if the chat allows it (fire and forget)
                val chatEntry = db.mChatDao.getChatEntryById(chatId)
                // A missing chat entry counts as auto-download allowed.
                if ((chatEntry == null || chatEntry.autoDownload) &&
                    type in listOf(MessageType.IMAGE.value, MessageType.FILE.value, MessageType.VIDEO.value)
                ) {
                    val fileName = msg.fileName
                    if (ChatServerFileKey.isValid(fileName)) {
                        // The download runs in chatIoScope and is not awaited, so its outcome
                        // never changes the return value.
                        chatIoScope.launch(Dispatchers.IO) {
                            loadServerFile(fileName, type)
                        }
                    }
                }
            }

            if (storedIds.isNotEmpty()) {
                SignalRManager.acknowledgeDelivery(storedIds)
            }

            // True whenever the page was non-empty, even if every message was skipped as
            // tombstoned or already stored.
            true   // server returned a non-empty page
        } catch (_: Exception) {
            // Rows inserted before the failure stay stored but are not acknowledged.
            false  // network error or bad response
        }
    }

    suspend fun catchUpActiveChat(chatId: Int) {
        // Each step is awaited before the next, so the sync runs after the outbox and pending
        // sends.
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
}
