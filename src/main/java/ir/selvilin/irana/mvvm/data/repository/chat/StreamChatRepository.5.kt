package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.util.Log
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatMessageTombstone
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReactionParser
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class StreamChatRepository(
    context: Context
) {
    private val db: AppDatabase = AppDatabase.getInstance(context)
    private val streamChatDao = db.streamChatDao()
    private val outboxDao = db.chatOutboxDao()

    private val deleteAckWaiters = ConcurrentHashMap<Int, CompletableDeferred<Boolean>>()
    private val reactionAckWaiters = ConcurrentHashMap<Int, CompletableDeferred<String>>()

    suspend fun onServerDeleteAcked(serverMessageId: Int, chatIdHint: Int?) {
        if (serverMessageId <= 0) return
        // Removing the waiter first means each waiter is completed only once, and the caller
        // resumes before the database work.
        deleteAckWaiters.remove(serverMessageId)?.complete(true)

        outboxDao.deleteByMessageAndTypes(serverMessageId, listOf("DELETE_FOR_ME", "DELETE_FOR_ALL"))

        // Resolve the chat from the stored message, then the hint, then an existing tombstone
        val chatId = streamChatDao.getMessageById(serverMessageId)?.chatId
            ?: chatIdHint?.takeIf { it > 0 }
            ?: outboxDao.findChatIdByTombstone(serverMessageId)
        if (chatId == null || chatId <= 0) return

        // Recording the tombstone before deleting the row lets a repeated ack still find the chat
        // through findChatIdByTombstone once the message is gone.
        outboxDao.insertTombstone(ChatMessageTombstone(chatId, serverMessageId))
        streamChatDao.deleteMessageByChatAndId(chatId, serverMessageId)
        streamChatDao.deleteChatMessageById(serverMessageId)
        refreshChatEntryLastMessage(chatId)
    }

    suspend fun onServerReactionUpdated(serverMessageId: Int, emojiReaction: String) {
        reactionAckWaiters.remove(serverMessageId)?.complete(emojiReaction)

        val entry = outboxDao.findByMessageAndType(serverMessageId, OUTBOX_SET_REACTION)
        // With no pending reaction change, the server value is stored as is.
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
                val optimistic = ReactionParser.applyUserReaction(
                    emojiReaction,
                    appUserId,
                    entry.desiredEmoji?.takeUnless { it.isBlank() }
                )
                streamChatDao.updateMessageReaction(serverMessageId, optimistic)
            }
            return
        }

        // The outbox entry is dropped only once the server state matches the desired emoji; until
        // then it stays pending.
        outboxDao.deleteById(entry.id)
        streamChatDao.updateMessageReaction(serverMessageId, emojiReaction)
    }

    private fun flushOutboxIfConnected() {
        chatIoScope.launch {
            try {
                val ws = SignalRWebSocket.instance(MApp.applicationContext())
                // Flushes only while connected. Errors are logged, not rethrown.
                if (ws.isConnected) flushOutbox()
            } catch (e: Exception) {
                Log.e("ChatOutbox", "flushOutboxIfConnected failed", e)
            }
        }
    }

    companion object {
        private const val OUTBOX_SET_REACTION = "SET_REACTION"
        /**
         * SupervisorJob keeps one failed launch from cancelling this shared scope.
         */
        private val chatIoScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    }

}
