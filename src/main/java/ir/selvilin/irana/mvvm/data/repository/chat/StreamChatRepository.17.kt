package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MembersInChat
import ir.selvilin.irana.mvvm.other.enums.ForumType
import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class StreamChatRepository(
    private val db: AppDatabase,
) {

    private suspend fun ensurePrivatePeerFromLocal(chatId: Int) {
        // Errors are swallowed, so a failure part-way can leave the member row without its chat
        // links.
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
            // If the own id can't be read it counts as 0, so nothing is written unless the user's
            // id is known.
            if (myId <= 0) return

            // Peer's sender id comes from messages sent by someone other than me
            val peerId = db.getMChatDao().getPeerSenderId(chatId, myId) ?: return
            if (peerId <= 0) return

            // Private-chat title holds "first last"
            val fullTitle = entry.title?.trim().orEmpty()
            // A title without a space becomes the first name with an empty last name; "A B C"
            // gives first "A" and last "B C".
            val first = fullTitle.substringBefore(' ', fullTitle).trim()
            val last = fullTitle.substringAfter(' ', "").trim()

            db.getMChatDao().insertChatMember(
                MChatMember(
                    peerId,
                    first,
                    last,
                    entry.chatPic,
                    link = chatId,
                )
            )
            db.getMChatDao().insertToMemberChat(
                MembersInChat(
                    chatId = chatId,
                    senderId = peerId,
                )
            )
            // Link self to the chat too
            db.getMChatDao().insertToMemberChat(
                MembersInChat(
                    chatId = chatId,
                    senderId = myId,
                )
            )
        } catch (e: Exception) {
            // best effort
        }
    }

    companion object {
        @Volatile private var instance: StreamChatRepository? = null
        private val cancelledUploads = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()
        private lateinit var SERVER_ZONE: DateTimeZone

        fun nowServerLikeDate(): String {
            // SERVER_ZONE must be assigned before this is called, or the lateinit access throws.
            return DateTime.now(SERVER_ZONE).toString("yyyy-MM-dd'T'HH:mm:ss.SSS")
        }

        // chatId → isManager
        private val channelManagerCache = java.util.concurrent.ConcurrentHashMap<Int, Boolean>()
        fun setChannelManager(chatId: Int, isManager: Boolean) { channelManagerCache[chatId] = isManager }
        fun clearChannelManager(chatId: Int) { channelManagerCache.remove(chatId) }

        fun canSendToChat(chatId: Int, chatType: Int?): Boolean {
            if (chatType != null && ForumType.isChannelChat(chatType)) {
                // A channel with no cached entry, unknown or cleared, is treated as not sendable;
                // a null type always allows sending.
                return channelManagerCache[chatId] == true
            }
            return true
        }

        fun isCancelled(localKey: String): Boolean = cancelledUploads.contains(localKey)

        private val pendingSyncMaxIds = java.util.concurrent.ConcurrentHashMap<Int, Int>()
        fun saveMaxMessageIdForChat(chatId: Int, maxId: Int) { pendingSyncMaxIds[chatId] = maxId }
        fun getMaxMessageIdForChat(chatId: Int): Int? = pendingSyncMaxIds[chatId]
        fun clearMaxMessageIdForChat(chatId: Int) { pendingSyncMaxIds.remove(chatId) }

        lateinit var chatIoScope: CoroutineScope
            private set

        fun getInstance(db: AppDatabase): StreamChatRepository {
            return instance ?: synchronized(this) {
                instance ?: StreamChatRepository(db).also { instance = it }
            }
        }
    }
}
