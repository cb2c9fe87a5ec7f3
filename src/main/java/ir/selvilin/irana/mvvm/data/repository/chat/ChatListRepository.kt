package ir.selvilin.irana.mvvm.data.repository.chat

import android.util.Log
import androidx.lifecycle.LiveData
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.db.chat.MembersInChat
import ir.selvilin.irana.mvvm.other.enums.ForumType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the chat list (MChatEntry rows) in step with the messages: last message preview, unread
 * counts, and the conversation list from the server (api/chat/conversations).
 */
class ChatListRepository private constructor(private val mChatDao: MChatDao) {

    companion object {
        @Volatile
        private var instance: ChatListRepository? = null

        fun getInstance(mChatDao: MChatDao): ChatListRepository {
            return instance ?: synchronized(this) {
                instance ?: ChatListRepository(mChatDao).also { instance = it }
            }
        }
    }

    private val refreshMutex = Mutex()

    val chatEntries: LiveData<List<MChatEntry>> get() = mChatDao.observeChatEntries()

    /** The preview text of a message: its text, or the caption of its media type. */
    private fun previewOf(message: MChatMessage): String =
        ChatServerFileKey.localCaptionForType(message.messageType).ifEmpty { message.content }

    /**
     * Puts [message] as the chat's last message when it is not older than the stored one.
     * A chat not stored yet is left to the next list refresh.
     */
    suspend fun syncChatEntryForMessage(message: MChatMessage) {
        val entry = mChatDao.getChatEntryById(message.chatId) ?: return
        if (entry.lastMessageDate.isNotEmpty() && message.sendDate < entry.lastMessageDate) return
        entry.lastMessage = previewOf(message)
        entry.lastMessageDate = message.sendDate
        entry.lastMessageType = message.messageType
        entry.isDeleted = false
        mChatDao.upsertChatEntry(entry)
    }

    /**
     * A message that arrived over the hub: updates the preview and counts it as unread when it is
     * someone else's and still only delivered (not read in the open chat).
     */
    suspend fun updateChatEntryForNewMessage(message: MChatMessage) {
        val entry = mChatDao.getChatEntryById(message.chatId)
        if (entry == null) {
            // A chat this device does not know yet (someone wrote first): fetch the list.
            refreshChatList(true)
            return
        }
        val myId = mChatDao.getProfileAppUserId()
        if (message.senderId != myId && message.sendStatus == "delivered") {
            entry.unReadCount = entry.unReadCount + 1
        }
        if (entry.lastMessageDate.isEmpty() || message.sendDate >= entry.lastMessageDate) {
            entry.lastMessage = previewOf(message)
            entry.lastMessageDate = message.sendDate
            entry.lastMessageType = message.messageType
        }
        entry.isDeleted = false
        mChatDao.upsertChatEntry(entry)
    }

    /** Rebuilds the chat's preview from its newest stored message that is not deleted. */
    suspend fun refreshChatEntryLastMessage(chatId: Int, tombstonedIds: Set<Int>) {
        val entry = mChatDao.getChatEntryById(chatId) ?: return
        val last = mChatDao.getLatestMessages(chatId, tombstonedIds.size + 1)
            .firstOrNull { it.id !in tombstonedIds }
        entry.lastMessage = last?.let { previewOf(it) } ?: ""
        entry.lastMessageDate = last?.sendDate ?: entry.lastMessageDate
        entry.lastMessageType = last?.messageType ?: 0
        mChatDao.upsertChatEntry(entry)
    }

    /**
     * Loads the conversation list from the server and stores it, keeping the local sync cursor.
     * The peer of each private chat is stored as a member of it. Without [force] a refresh already
     * running is not repeated.
     */
    suspend fun refreshChatList(force: Boolean = false): Boolean {
        if (!force && refreshMutex.isLocked) return false
        return refreshMutex.withLock {
            try {
                val serverEntries = ChatPlatformClient.listConversations()
                serverEntries.forEach { entry ->
                    val local = mChatDao.getChatEntryById(entry.id)
                    entry.lastSyncedServerMessageId = local?.lastSyncedServerMessageId ?: entry.lastSyncedServerMessageId
                    // A chat deleted here stays hidden until a newer message arrives in it.
                    entry.isDeleted = local?.isDeleted == true && entry.lastMessageDate <= local.lastMessageDate
                    mChatDao.upsertChatEntry(entry)
                    if (entry.memberId > 0 && ForumType.isPrivateChat(entry.chatType)) {
                        mChatDao.insertChatMember(
                            MChatMember(
                                id = entry.memberId,
                                firstName = entry.firstName,
                                lastName = entry.lastName,
                                pic = entry.chatPic,
                                mChatId = entry.id
                            )
                        )
                        mChatDao.insertToMemberChat(MembersInChat(chatId = entry.id, memberId = entry.memberId))
                    }
                }
                true
            } catch (e: Exception) {
                Log.e("ChatList", "refreshChatList failed", e)
                false
            }
        }
    }
}
