package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatMessageTombstone
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry
import ir.selvilin.irana.mvvm.data.signalr.DeletionScope
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class StreamChatRepository(
    private val streamChatDao: StreamChatDao,
    private val outboxDao: ChatOutboxDao
) {
    companion object {
        /**
         * Shared by every instance and never cancelled, so queued deletes outlive the caller.
         * SupervisorJob keeps one failed delete from cancelling the others.
         */
        private val chatIoScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    suspend fun deleteMessageFromLocalDb(messageId: String) {
        // Ids that are not numeric are ignored.
        messageId.toIntOrNull()?.let { id -> onServerDeleteAcked(serverMessageId = id) }
    }

    /**
     * UI سریع: دستورِ دیتابیس/صف را در IO انجام می‌دهد.
     */
    fun requestDeleteMessage(message: ChatMessageItem, scope: DeletionScope) {
        // Fire-and-forget: the caller gets no result, and errors stay inside chatIoScope.
        chatIoScope.launch { enqueueDeleteMessage(message, scope) }
    }

    /**
     * حذف امن در سطح داده:
     * - اگر serverId نامعتبر باشد فقط پاکسازی محلی؛
     * - در غیر این صورت: حذف محلی بلافاصله + بازسازی LastMessage + درج در صف اوت‌باند برای فلاش.
     */
    suspend fun enqueueDeleteMessage(message: ChatMessageItem, scope: DeletionScope) {
        // A numeric messageId counts as a server id, so only a non-numeric one can stand in as the
        // local key.
        val localKey = message.localKey?.takeIf { it.isNotBlank() }
            ?: message.messageId.takeIf { it.isNotBlank() && it.toIntOrNull() == null }
        // serverMessageId is taken as-is; the serverId and numeric messageId fallbacks are used
        // only when positive.
        val serverMsgId = (message.serverMessageId
            ?: message.serverId?.takeIf { it > 0 }
            ?: message.messageId.toIntOrNull()?.takeIf { it > 0 })

        val isPendingLike =
            message.status == MessageSendStatus.PENDING ||
                    message.status == MessageSendStatus.UPLOADING ||
                    message.status == MessageSendStatus.FAILED

        if ((serverMsgId == null || serverMsgId <= 0 || isPendingLike) && (serverMsgId == null || serverMsgId <= 0)) {
            // حذف فقط لوکال/pending
            if (localKey != null) cancelLocalPendingOnly(localKey)
            return
        }
        // Narrows serverMsgId to a non-null Int for the calls below.
        if (serverMsgId == null) return

        // حذف محلی
        applyLocalDeleteWithTombstone(message.chatId, serverMsgId, localKey)

        // کوئینگِ اوت‌باند (یک ردیف فعال در هر بار است)
        outboxDao.deleteAllForMessage(serverMsgId)
        // Any scope other than FOR_ALL is queued as DELETE_FOR_ME.
        val type = if (scope == DeletionScope.FOR_ALL) "DELETE_FOR_ALL" else "DELETE_FOR_ME"
        outboxDao.insertOutbox(
            ChatOutboxEntry(
                action = type,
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
        // chatId is read before the delete because the row is gone afterwards.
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
            outboxDao.insertTombstone(
                ChatMessageTombstone(chatId = chatId, messageId = serverMessageId)
            )
            streamChatDao.deleteMessageByChatAndId(chatId, serverMessageId)
            streamChatDao.deleteChatMessageById(serverMessageId)
        }
        localKey?.takeIf { it.isNotBlank() }?.let { streamChatDao.deleteMessageByLocalKey(it) }

        // رفرش LastMessage در لیست
        refreshChatEntryLastMessage(chatId)
    }

    private suspend fun refreshChatEntryLastMessage(chatId: Int) {
        // Tombstoned ids are passed along so that deleted messages are skipped when the last
        // message is rebuilt.
        val tomIds = outboxDao.getTombstoneIdsForChat(chatId).toSet()
        getChatListRepository().refreshChatEntryLastMessage(chatId, tomIds)
    }
}
