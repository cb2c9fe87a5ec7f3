/*
 * Searches chat-platform members and opens a private chat with a chosen one, copying that chat
 * into the local database so the chat list can show it. Both methods catch every exception, so
 * callers get an empty list or null instead of a failure. getOrCreateChatWithUser first asks the
 * platform for the chat id. It writes the member, chat entry and membership rows only when both
 * that id and the logged-in profile id are nonzero.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MembersInChat
import ir.selvilin.irana.mvvm.data.models.local.KeyValue
import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch
import ir.selvilin.irana.mvvm.other.enums.ForumType

/**
 * مخزن جستجوی کاربران و ایجاد چت خصوصی.
 * جستجو توسط پلتفرم چت (ChatPlatformClient) انجام می‌شود.
 */
class UserSearchRepository(private val db: AppDatabase) {

    suspend fun searchUsers(query: String): List<MembersSearch> {
        // A blank query such as "  " returns an empty list without calling the platform.
        if (query.isBlank()) return emptyList()

        return try {
            ChatPlatformClient.searchMembers(query)
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * چت خصوصی را از طریق پلتفرم چت می‌سازد. id چت در پلتفرم را همان id چت محلی قرار می‌دهیم.
     */
    suspend fun getOrCreateChatWithUser(user: MembersSearch): KeyValue? {
        return try {
            // When the platform gives no chat id, the method returns null and writes nothing
            // locally.
            val chatId = ChatPlatformClient.createDirect(user.appUserId) ?: return null

            val chatDao = db.getMChatDao()
            // Stays 0 when the profile lookup returns null or throws, which turns off the local
            // writes below.
            var loggedInProfileId = 0
            try {
                loggedInProfileId = chatDao.getProfileAppUserId()?.toInt() ?: 0
            } catch (_: Exception) {}

            // A zero profile or chat id skips the database writes, but the KeyValue is still
            // returned.
            if (loggedInProfileId != 0 && chatId != 0) {
                chatDao.insertChatMember(
                    MChatMember(
                        id = user.appUserId,
                        firstName = user.firstName,
                        lastName = user.lastName,
                        pic = user.pic,
                        isOnline = user.isOnline,
                        mChatId = chatId
                    )
                )
                // The chat shows in the chat list at once, before the next list refresh.
                if (chatDao.getChatEntryById(chatId) == null) {
                    // The title is the first and last name joined and trimmed, so first name "Ali"
                    // with an empty last name gives "Ali".
                    chatDao.upsertChatEntry(
                        MChatEntry(
                            id = chatId,
                            title = "${user.firstName} ${user.lastName}".trim(),
                            chatType = ForumType.PRIVATE.value,
                            chatPic = user.pic
                        )
                    )
                }
                // Links both the searched user and the logged-in profile to the chat, one row
                // each.
                chatDao.insertMemberInChat(
                    listOf(
                        MembersInChat(chatId = chatId, memberId = user.appUserId),
                        MembersInChat(chatId = chatId, memberId = loggedInProfileId)
                    )
                )
            }
            // Key is the chat id as text and value is the user's first name, for example chat 42
            // gives key "42".
            KeyValue(key = chatId.toString(), value = user.firstName)
        } catch (_: Exception) {
            null
        }
    }
}
