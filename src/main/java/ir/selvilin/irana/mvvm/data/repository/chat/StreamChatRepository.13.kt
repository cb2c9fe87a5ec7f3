package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.util.Log
import androidx.work.WorkManager
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class StreamChatRepository(
    internal val streamChatDao: StreamChatDao,
    private val outboxDao: ChatOutboxDao
) {

    /** Marks the local message matched by its local key as sent, using the server id and send date. */
    suspend fun markMessageAsSent(sentConfirmation: ChatMessageItem) {
        val localMessageId = sentConfirmation.messageId
        // A missing server id becomes 0, so an empty local key or a non-positive server id leaves
        // the row unchanged.
        val serverId = sentConfirmation.serverId ?: 0
        if (localMessageId.isEmpty() || serverId <= 0) return
        val existing = streamChatDao.getChatMessageByLocalKey(localMessageId)
        // The date comes from the confirmation, then from the stored row, then from the current
        // local time, e.g. "2024-05-01 13:07:42.015".
        val serverDate = sentConfirmation.serverSendDate
            ?.takeIf { it.isNotBlank() }
            ?: existing?.sendDate?.takeIf { it.isNotBlank() }
            ?: nowServerLikeDate()
        streamChatDao.markMessageAsSent(localMessageId, serverId, serverDate)
        // The row is read again after the update, falling back to the server id if the local key
        // no longer finds it.
        val synced = streamChatDao.getChatMessageByLocalKey(localMessageId)
            ?: streamChatDao.getChatMessageById(serverId)
        synced?.let { getChatListRepository().syncChatEntryForMessage(it) }
    }

    suspend fun updateMessagesStatusToDelivered(messageIds: List<String>) {
        // Ids that are not integers are dropped, and an empty result skips the DAO call.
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
        // The key is added before the work is cancelled and is never removed here.
        cancelledUploads.add(localKey)
        Log.d("Nika_Cancel", "cancelUpload: added to set, cancelledUploads.size=${cancelledUploads.size}, contains=${cancelledUploads.contains(localKey)}")
        // This tag must match the one given to the upload work for this key.
        WorkManager.getInstance(context).cancelAllWorkByTag("media_upload_$localKey")
        val msg = streamChatDao.getChatMessageByLocalKey(localKey)
        // The chat id is taken before the row is deleted, because it is needed for the refresh
        // afterwards.
        val chatId = msg?.chatId
        Log.d("Nika_Cancel", "cancelUpload: before delete localKey=$localKey msgFound=${msg != null} chatId=$chatId sendStatus=${msg?.sendStatus} fileName=${msg?.fileName}")
        // A pending message with a file and a server id already reached the server: delete it
        // locally with a tombstone and queue a DELETE_FOR_ALL instead of a local-only delete.
        val serverIdToDelete = msg?.takeIf { it.sendStatus == "pending" && !it.fileName.isNullOrEmpty() && it.id > 0 }?.id
        if (msg != null && serverIdToDelete != null) {
            Log.d("Nika_Cancel", "cancelUpload: post-upload cancel detected -> outbox DeleteForAll serverId=$serverIdToDelete")
            try {
                applyLocalDeleteWithTombstone(msg.chatId, serverIdToDelete, localKey)
                // Earlier outbox entries for this server id are cleared, so only this
                // DELETE_FOR_ALL stays queued.
                outboxDao.deleteAllForMessage(serverIdToDelete)
                outboxDao.insertOutbox(
                    ChatOutboxEntry(
                        kind = "DELETE_FOR_ALL",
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
        streamChatDao.deleteMessageByLocalKey(localKey)
        Log.d("Nika_Cancel", "cancelUpload: after delete localKey=$localKey (keeping key in cancelledUploads)")
        if (chatId != null) {
            refreshChatEntryLastMessage(chatId)
        }
    }

    companion object {
        /**
         * A new formatter on each call means no SimpleDateFormat instance is shared between
         * threads.
         */
        private fun nowServerLikeDate(): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        /**
         * This set is shared by every instance and is safe for concurrent adds and lookups.
         */
        private val cancelledUploads = ConcurrentHashMap.newKeySet<String>()
    }
}
