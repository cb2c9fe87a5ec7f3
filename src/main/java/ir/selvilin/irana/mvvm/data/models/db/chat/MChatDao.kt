/*
 * Room DAO for chat rows, member rows, the MembersInChat links between them, message rows and
 * group chat id rows. Reads are suspend calls or LiveData that re-emits when the queried tables
 * change. Multi-step writes run under @Transaction, so their steps commit together or not at all.
 * Chats and messages made on this device carry negative ids until the server answers. At that
 * point updateChatEntryRow and updatePendingChatMessages move a chat and its messages to the
 * server id, and updateDeliveredMessage moves a message from its localKey to its server id. The
 * user's own id is read as MAX(appUserId) from Profile, or 0 when Profile has no row.
 */
package ir.selvilin.irana.mvvm.data.models.db.chat

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ir.selvilin.irana.mvvm.data.models.local.discusscomment.GroupChatIDs
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.DeliveryChatMessageResponse

/**
 * Chat list entries (MChatEntry), chat members (MChatMember, MembersInChat) and the message
 * queries the chat list and the legacy chat paths use.
 */
@Dao
interface MChatDao {

    // ── Chat entries ──
    @Query("SELECT * FROM MChatEntry WHERE id = :chatId LIMIT 1")
    suspend fun getChatEntryById(chatId: Int): MChatEntry?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertChatEntry(entry: MChatEntry)

    /**
     * REPLACE has the same effect as upsertChatEntry: a row with the same id is replaced whole by
     * the given entry's values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatEntry(entry: MChatEntry)

    /**
     * Batch form; each entry replaces any row that has its id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertChatEntries(entries: List<MChatEntry>)

    /**
     * Unlike observeChatEntries, this also returns chats with isDeleted = 1.
     */
    @Query("SELECT * FROM MChatEntry ORDER BY lastMessageDate DESC")
    suspend fun getChatEntriesList(): List<MChatEntry>

    /** Chats shown in the chat list: not deleted, newest message first. */
    @Query("SELECT * FROM MChatEntry WHERE isDeleted = 0 ORDER BY lastMessageDate DESC")
    fun observeChatEntries(): LiveData<List<MChatEntry>>

    /**
     * LIMIT 1 without ORDER BY returns one matching row; if several rows share the groupChatId,
     * which one comes back is not fixed.
     */
    @Query("SELECT * FROM MChatEntry WHERE groupChatId = :groupChatId LIMIT 1")
    suspend fun getChatByGroupChatId(groupChatId: String): MChatEntry?

    @Query("SELECT * FROM MChatEntry WHERE groupChatId = :groupChatId LIMIT 1")
    suspend fun getGroupChatIdChatEntry(groupChatId: String): MChatEntry?

    @Query("UPDATE MChatEntry SET isMuted = :muted WHERE id = :chatId")
    suspend fun setChatMuted(chatId: Int, muted: Boolean)

    /**
     * As with the other single-column updates here, an id with no row changes nothing and throws
     * nothing.
     */
    @Query("UPDATE MChatEntry SET autoDownload = :enabled WHERE id = :chatId")
    suspend fun setChatAutoDownload(chatId: Int, enabled: Boolean)

    /**
     * Writes the given id as is; the query does not compare it with the stored value, so a smaller
     * id overwrites a larger one.
     */
    @Query("UPDATE MChatEntry SET lastSyncedServerMessageId = :messageId WHERE id = :chatId")
    suspend fun updateLastSyncedServerMessageId(chatId: Int, messageId: Int)

    /**
     * Same effect as updateUnreadCount(chatId, 0).
     */
    @Query("UPDATE MChatEntry SET unReadCount = 0 WHERE id = :chatId")
    suspend fun resetUnreadMessageEntity(chatId: Int)

    /**
     * Sets the count outright; getAllUnreadChatMessage's total follows it for chats that are not
     * deleted.
     */
    @Query("UPDATE MChatEntry SET unReadCount = :count WHERE id = :chatId")
    suspend fun updateUnreadCount(chatId: Int, count: Int)

    /**
     * Soft delete: the rows stay but drop out of observeChatEntries, getAllPendingChatEntries and
     * the unread total. An empty list matches no row.
     */
    @Query("UPDATE MChatEntry SET isDeleted = 1 WHERE id IN (:chatIds)")
    suspend fun markChatsDeleted(chatIds: List<Int>)

    /** Chats made on this device and not yet created on the server carry a negative id. */
    @Query("SELECT * FROM MChatEntry WHERE id < 0 AND isDeleted = 0")
    suspend fun getAllPendingChatEntries(): List<MChatEntry>

    /**
     * Returns the rows markChatsDeleted flagged; deletePendingRemoveChat removes rows by id for
     * good.
     */
    @Query("SELECT * FROM MChatEntry WHERE isDeleted = 1")
    suspend fun getAllDeletedChatEntries(): List<MChatEntry>

    /**
     * Hard delete by id, whatever isDeleted holds; the chat's messages are left
     * (deleteMessagesOfChat removes those).
     */
    @Query("DELETE FROM MChatEntry WHERE id IN (:ids)")
    suspend fun deletePendingRemoveChat(ids: List<Int>)

    /** Gives a locally made chat (its temporary id) the id the server assigned. */
    @Query("UPDATE MChatEntry SET id = :newId WHERE id = :oldId")
    suspend fun updateChatEntryRow(oldId: Int, newId: Int)

    /**
     * Pairs with updateChatEntryRow, for example oldId -3 and newId 812 move both the chat row and
     * its messages from -3 to 812. These are two separate calls, not one transaction.
     */
    @Query("UPDATE MChatMessage SET chatId = :newId WHERE chatId = :oldId")
    suspend fun updatePendingChatMessages(oldId: Int, newId: Int)

    /**
     * Returns null on an empty table. Since local chats have negative ids, a negative result is
     * the lowest temporary id in use; with only server chats it is their smallest positive id.
     */
    @Query("SELECT MIN(id) FROM MChatEntry")
    suspend fun getSmallestChatEntryId(): Int?

    @Query("SELECT COALESCE(SUM(unReadCount), 0) FROM MChatEntry WHERE isDeleted = 0")
    fun getAllUnreadChatMessage(): LiveData<Int>

    // ── Members ──
    @Query(
        """
        SELECT m.* FROM MChatMember AS m
        INNER JOIN MembersInChat AS mic ON mic.memberId = m.id
        WHERE mic.chatId = :chatId
          AND m.id != (SELECT COALESCE(MAX(appUserId), 0) FROM Profile)
        LIMIT 1
        """
    )
    /**
     * Picks a linked member whose id differs from the user's id. In a chat with several other
     * members, LIMIT 1 without ORDER BY returns one of them, not a fixed one.
     */
    fun getMemberIdOfTheChat(chatId: Int): LiveData<MChatMember?>

    /**
     * Same SQL as getMemberIdOfTheChat, as a one-shot read; null when the chat links no member
     * besides the user.
     */
    @Query(
        """
        SELECT m.* FROM MChatMember AS m
        INNER JOIN MembersInChat AS mic ON mic.memberId = m.id
        WHERE mic.chatId = :chatId
          AND m.id != (SELECT COALESCE(MAX(appUserId), 0) FROM Profile)
        LIMIT 1
        """
    )
    suspend fun getOtherMemberOfChat(chatId: Int): MChatMember?

    /** The other member of a private chat (the user the chat was made with). */
    @Query(
        """
        SELECT m.* FROM MChatMember AS m
        INNER JOIN MembersInChat AS mic ON mic.memberId = m.id
        WHERE mic.chatId = :chatId
          AND m.id != (SELECT COALESCE(MAX(appUserId), 0) FROM Profile)
        LIMIT 1
        """
    )
    suspend fun getChatUserId(chatId: Int): MChatMember?

    @Query(
        """
        SELECT m.* FROM MChatMember AS m
        INNER JOIN MembersInChat AS mic ON mic.memberId = m.id
        WHERE mic.chatId = :chatId
        """
    )
    /**
     * Returns every linked member, the user included. It is an inner join, so a link whose member
     * row is missing yields nothing.
     */
    suspend fun getMembersByChatId(chatId: Int): List<MChatMember>

    /**
     * The String argument is compared with the integer id column; SQLite applies numeric affinity,
     * so "12" matches id 12.
     */
    @Query("SELECT * FROM MChatMember WHERE id = :memberId LIMIT 1")
    suspend fun getMemberById(memberId: String): MChatMember?

    @Query("SELECT * FROM MChatMember WHERE mMobile = :mobile LIMIT 1")
    suspend fun mobileMemberExistanceCheck(mobile: String): MChatMember?

    @Query("SELECT COALESCE(MAX(appUserId), 0) FROM Profile")
    suspend fun getProfileAppUserId(): Int

    /** The latest sender in the chat other than [myId]. */
    @Query(
        """
        SELECT senderId FROM MChatMessage
        WHERE chatId = :chatId AND senderId != :myId AND senderId > 0
        ORDER BY id DESC LIMIT 1
        """
    )
    /**
     * Newest by id, so server ids rank above local negative ones. senderId > 0 skips rows left at
     * the default sender 0. Null when only myId has written.
     */
    suspend fun getPeerSenderId(chatId: Int, myId: Int): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatMember(member: MChatMember)

    /**
     * REPLACE overwrites a member row with the same id, including mChatId, so mChatId ends up
     * holding the chat stored last.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatMembers(members: List<MChatMember>)

    /**
     * IGNORE together with the unique (chatId, memberId) index means an existing link is kept and
     * the call does nothing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertToMemberChat(link: MembersInChat)

    /**
     * Batch form; each duplicate pair is skipped while the rest are inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertMemberInChat(links: List<MembersInChat>)

    /** Stores the members of a chat and links each one to it. */
    @Transaction
    suspend fun memberAddToChatTr(members: List<MChatMember>, chatId: Int) {
        // Stores copies with mChatId set to this chat, leaving the caller's objects unchanged;
        // rows with the same id are replaced.
        insertChatMembers(members.map { it.copy(mChatId = chatId) })
        // Links go in with IGNORE, so repeating the call for the same chat adds no duplicate;
        // links to other chats stay.
        insertMemberInChat(members.map { MembersInChat(chatId = chatId, memberId = it.id) })
    }

    /** Stores one member and links it to its chat (mChatId). */
    @Transaction
    suspend fun insertMChatMemberTr(member: MChatMember) {
        // The link below uses member.mChatId as given; with the default 0 it links the member to
        // chat 0.
        insertChatMember(member)
        insertToMemberChat(MembersInChat(chatId = member.mChatId, memberId = member.id))
    }

    @Query("UPDATE MChatMember SET isOnline = :isOnline WHERE id = :memberId")
    suspend fun updateMemberOnlineStatus(memberId: Int, isOnline: Boolean)

    /**
     * Stores the text as given; no format is checked.
     */
    @Query("UPDATE MChatMember SET lastOnlineAt = :lastOnlineAt WHERE id = :memberId")
    suspend fun updateMemberLastOnlineAt(memberId: Int, lastOnlineAt: String)

    // ── Messages ──
    @Query("SELECT * FROM MChatMessage WHERE id = :messageId LIMIT 1")
    suspend fun getChatMessageById(messageId: Int): MChatMessage?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatMessage(message: MChatMessage)

    /**
     * REPLACE by id: a message stored again overwrites the whole row. Local-only fields such as
     * localPath or downloadedFilePath are lost unless the incoming object carries them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatMessages(messages: List<MChatMessage>)

    /** Stores server messages; one without a status is "sent" when it is mine, else "delivered". */
    @Transaction
    suspend fun insertListChatMessages(messages: List<MChatMessage>, appUserId: Int) {
        // Sets sendStatus on the caller's own instances before storing them.
        messages.forEach { message ->
            if (message.sendStatus.isNullOrBlank()) {
                // For example, with appUserId 7, a status-less message from 7 becomes "sent" and
                // one from 9 becomes "delivered". A message that already has a status keeps it.
                message.sendStatus = if (message.senderId == appUserId) "sent" else "delivered"
            }
        }
        // One batch insert inside the same transaction as the status fill.
        insertChatMessages(messages)
    }

    /**
     * sendDate is a text column, so it sorts as text, which follows time order only for a
     * fixed-width format; id DESC breaks ties.
     */
    @Query("SELECT * FROM MChatMessage WHERE chatId = :chatId ORDER BY sendDate DESC, id DESC LIMIT :limit")
    suspend fun getLatestMessages(chatId: Int, limit: Int): List<MChatMessage>

    /**
     * Removes messages only; the chat row and its unread count stay.
     */
    @Query("DELETE FROM MChatMessage WHERE chatId = :chatId")
    suspend fun deleteMessagesOfChat(chatId: Int)

    /**
     * Same ordering as getLatestMessages; null for a chat with no messages.
     */
    @Query("SELECT * FROM MChatMessage WHERE chatId = :chatId ORDER BY sendDate DESC, id DESC LIMIT 1")
    suspend fun getLastMessage(chatId: Int): MChatMessage?

    /** Messages made on this device and not yet confirmed by the server (negative ids). */
    @Query("SELECT * FROM MChatMessage WHERE id < 0 ORDER BY sendDate ASC")
    suspend fun getLocalMessages(): List<MChatMessage>

    /**
     * Finds the row by localKey and clears it, so a repeated delivery for the same key matches
     * nothing. If a row already holds messageId, the primary key conflict makes the UPDATE throw.
     */
    @Query(
        """
        UPDATE MChatMessage SET id = :messageId, sendStatus = 'sent', sendDate = :sendDate, localKey = NULL
        WHERE localKey = :localKey
        """
    )
    suspend fun updateDeliveredMessage(localKey: String, messageId: Int, sendDate: String)

    /** Gives each confirmed local message its server id and marks it sent. */
    @Transaction
    suspend fun updateDeliveryMessages(deliveries: List<DeliveryChatMessageResponse>) {
        // Applied in list order inside one transaction; an exception on any delivery rolls back
        // all of them.
        deliveries.forEach { updateDeliveredMessage(it.localKey, it.messageId, it.sendDate) }
    }

    // ── Group chat ids ──
    @Query("SELECT * FROM GroupChatIDs WHERE groupChatId = :groupChatId LIMIT 1")
    suspend fun getGroupChatId(groupChatId: String): GroupChatIDs?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroupChatId(groupChatIds: GroupChatIDs)
}
