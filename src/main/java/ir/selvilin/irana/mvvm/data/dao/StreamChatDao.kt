/*
 * Room access to locally stored chat messages, plus the chat entry and member rows they join
 * against. A pending message is addressed by its localKey and a status string. markMessageAsSent
 * either moves it to its server id or drops it when that id already has a row, and later calls set
 * 'delivered' or 'read' by id. fixBrokenMessages puts the user's own failed or never-sent text
 * messages back to 'pending'. The same row also holds reaction, pin, download and file metadata,
 * each changed by its own narrow query, and several reads keep only rows with id > 0.
 */
package ir.selvilin.irana.mvvm.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.db.chat.VChatMessages
import java.util.UUID

@Dao
interface StreamChatDao {
    /**
     * One row per message of the chat, with sender and chat data attached. The LEFT JOINs keep
     * messages whose chat or sender row is missing, leaving those columns null. In SQLite, || with
     * a NULL gives NULL, so a member missing either name yields a null senderName. chatUsers is
     * always NULL, the unread count falls back to 0, and ties on sendDate are broken by id.
     */
    @Query("""
        SELECT 
            m.*, 
            TRIM(mem.firstName || ' ' || mem.lastName) AS senderName,
            mem.pic AS senderPic,
            c.title AS chatTitle, 
            NULL AS chatUsers, 
            COALESCE(c.unReadCount, 0) AS unreadMessagesCount,
            c.lastSyncedServerMessageId AS serverLastMessageId 
        FROM MChatMessage AS m
        LEFT JOIN MChatEntry AS c ON m.chatId = c.id
        LEFT JOIN MChatMember AS mem ON mem.id = m.senderId
        WHERE m.chatId = :cId
        ORDER BY m.sendDate ASC, m.id ASC
    """)
    fun getChatMessages(cId: Int): LiveData<List<VChatMessages>>

    @Query("SELECT * FROM MChatMessage WHERE localKey = :localKey LIMIT 1")
    suspend fun getChatMessageByLocalKey(localKey: String): MChatMessage?

    @Query("SELECT * FROM MChatMessage WHERE id = :id LIMIT 1")
    suspend fun getChatMessageById(id: Int): MChatMessage?

    @Query("UPDATE MChatMessage SET content = :newContent, editedAt = :editedAt WHERE id = :messageId")
    suspend fun updateMessageContent(messageId: Int, newContent: String, editedAt: String)

    /**
     * A null pinnedAt or pinnedBy is written as NULL, clearing the stored value.
     */
    @Query("UPDATE MChatMessage SET isPinned = :isPinned, pinnedAt = :pinnedAt, pinnedBy = :pinnedBy WHERE id = :messageId")
    suspend fun updateMessagePinStatus(messageId: Int, isPinned: Boolean, pinnedAt: String?, pinnedBy: Int?)

    @Query("DELETE FROM MChatMessage WHERE id = :messageId")
    suspend fun deleteChatMessageById(messageId: Int)

    /**
     * A null emoji clears the reaction.
     */
    @Query("UPDATE MChatMessage SET emojiReaction = :emoji WHERE id = :messageId")
    suspend fun updateMessageReaction(messageId: Int, emoji: String?)

    /**
     * REPLACE deletes a conflicting row and inserts this one, so it also serves to rewrite whole
     * rows, as fixBrokenMessages does.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatMessage(message: MChatMessage)

    /**
     * Promotes the pending row in place. It takes the server id and status sent, and localKey
     * is cleared so later localKey lookups no longer match it.
     */
    @Transaction
    @Query("""
        UPDATE MChatMessage 
        SET 
            id = :newId, 
            localKey = NULL, 
 sendStatus = 'sent', 
            sendDate = :newSendDate 
        WHERE localKey = :localKey
    """)
    suspend fun updateMessageAfterSend(localKey: String, newId: Int, newSendDate: String)

    /**
     * The id check keeps the row that already holds newId, even when it carries the same localKey.
     */
    @Transaction
    @Query("DELETE FROM MChatMessage WHERE localKey = :localKey AND id != :newId")
    suspend fun deleteLocalPendingMessage(localKey: String, newId: Int)

    /**
     * Runs the existence check and the write in one transaction. Example: for localKey "7_ab" and
     * newId 900, if row 900 exists the pending row is deleted; otherwise the pending row becomes
     * id 900 with status 'sent'.
     */
    @Transaction
    suspend fun markMessageAsSent(localKey: String, newId: Int, newSendDate: String) {
        val realMessageExists = getMessageById(newId)

        if (realMessageExists != null) {
            deleteLocalPendingMessage(localKey, newId)
        } else {
            updateMessageAfterSend(localKey, newId, newSendDate)
        }
    }


    /**
     * The OR is bracketed because AND binds tighter. Without the brackets, rows with a NULL status
     * would bypass the content, type and sender filters.
     */
    @Query("""
    SELECT * FROM MChatMessage 
    WHERE 
        (sendStatus IS NULL           -- حالت ۱: اصلاً لمس نشده (نال)
        OR sendStatus = 'failed')     -- حالت ۲: ارسال ناموفق
    AND content IS NOT NULL           -- باید محتوا داشته باشه
    AND messageType = 0               -- فقط متنی‌ها
    AND senderId = :myUserId          -- فقط پیام‌های خود کاربر
""")
    suspend fun getBrokenMessages(myUserId: Int): List<MChatMessage>

    /**
     * Inside one transaction, each found message is set to 'pending' and written back through
     * insertChatMessage. If its localKey is null or empty, it first gets one of the form
     * chatId_randomUUID_fixed; an existing localKey is kept. Example: a message in chat 7 gets
     * "7_<uuid>_fixed".
     */
    @Transaction
    suspend fun fixBrokenMessages(myUserId: Int) {
        val brokenMessages = getBrokenMessages(myUserId)

        if (brokenMessages.isEmpty()) return

        for (msg in brokenMessages) {
            msg.sendStatus = "pending"
            if(msg.localKey.isNullOrEmpty()) {
                msg.localKey = "${msg.chatId}_${UUID.randomUUID()}_fixed"
            }
            insertChatMessage(msg)
        }
    }


    @Query("DELETE FROM MChatMessage WHERE localKey = :localKey")
    suspend fun deleteMessageByLocalKey(localKey: String)

    @Query("DELETE FROM MChatMessage WHERE chatId = :chatId AND id = :messageId")
    suspend fun deleteMessageByChatAndId(chatId: Int, messageId: Int)

    @Query("UPDATE MChatMessage SET sendStatus = :status WHERE localKey = :localKey")
    suspend fun updateMessageStatusByLocalKey(localKey: String, status: String)

    /**
     * Uses the same 'read' value as markMessagesAsRead.
     */
    @Query("UPDATE MChatMessage SET sendStatus = 'read' WHERE id = :messageId")
    suspend fun updateMessageStatusToRead(messageId: Int)

    /**
     * Overwrites whatever status the listed rows have, including 'read'.
     */
    @Query("UPDATE MChatMessage SET sendStatus = 'delivered' WHERE id IN (:messageIds)")
    suspend fun markMessagesAsDelivered(messageIds: List<Int>)

    @Query("UPDATE MChatMessage SET sendStatus = 'read' WHERE id IN (:messageIds)")
    suspend fun markMessagesAsRead(messageIds: List<Int>)

    /**
     * markMessageAsSent uses this to tell whether the server id already has a row.
     */
    @Query("SELECT * FROM MChatMessage WHERE id = :messageId")
    suspend fun getMessageById(messageId: Int): MChatMessage?

    @Query("UPDATE MChatMessage SET isVoiceListened = 1 WHERE id IN (:messageIds)")
    suspend fun markMessagesVoiceListened(messageIds: List<Int>)

    @Query("SELECT * FROM MChatMessage WHERE chatId = :chatId AND isPinned = 1")
    suspend fun getPinnedMessages(chatId: Int): List<MChatMessage>

    /**
     * Matched by downloadId rather than message id.
     */
    @Query("UPDATE MChatMessage SET downloadedFilePath = :localPath WHERE downloadId = :id")
    suspend fun updateDownloadedFilePath(id: Long, localPath: String)

    /**
     * Links the download to the message so updateDownloadedFilePath can later find the row by that
     * id.
     */
    @Query("UPDATE MChatMessage SET downloadId = :downloadId WHERE id = :messageId")
    suspend fun setDownloadIdForMessage(messageId: Int, downloadId: Long)

    @Query("UPDATE MChatMessage SET fileName = :fileName WHERE id = :messageId")
    suspend fun updateMessageFileName(messageId: Int, fileName: String)

    /**
     * A null argument keeps the stored value of that column.
     */
    @Query("UPDATE MChatMessage SET fileName = COALESCE(:fileName, fileName), originalFileName = COALESCE(:originalFileName, originalFileName), fileSize = COALESCE(:fileSize, fileSize) WHERE id = :messageId")
    suspend fun updateMessageFileMeta(messageId: Int, fileName: String?, originalFileName: String?, fileSize: String?)

    /**
     * Null when the member is missing or either name is NULL.
     */
    @Query("SELECT TRIM(firstName || ' ' || lastName) FROM MChatMember WHERE id = :memberId")
    suspend fun getMemberNameById(memberId: Int): String?

    @Query("SELECT * FROM MChatMessage WHERE id IN (:ids)")
    suspend fun getChatMessagesByIds(ids: List<Int>): List<MChatMessage>

    /**
     * getChatMessages reports this column as unreadMessagesCount.
     */
    @Query("UPDATE MChatEntry SET unReadCount = 0 WHERE id = :chatId")
    suspend fun resetUnreadMessageEntity(chatId: Int)

    /**
     * Emits null while no member row matches.
     */
    @Query("SELECT * FROM MChatMember WHERE id = :memberId")
    fun getMemberStatusAsLiveData(memberId: String): LiveData<MChatMember?>

    /**
     * The upload percentage ("42%") is kept in fileSize until the upload completes; the status
     * stays 'uploading'. A null clears it.
     */
    @Query("UPDATE MChatMessage SET fileSize = :progress WHERE localKey = :localKey")
    suspend fun updateUploadProgress(localKey: String, progress: String?)

    @Query("UPDATE MChatMessage SET sendStatus = :newStatus WHERE id = :messageId")
    suspend fun overrideMessageStatus(messageId: Int, newStatus: String)

    /**
     * Counts 'failed' rows along with sent, delivered and read ones, but not 'pending'; null when
     * none match.
     */
    @Query("""
        SELECT MAX(id) FROM MChatMessage 
        WHERE chatId = :chatId 
        AND sendStatus IN ('sent', 'delivered', 'read', 'failed')
    """)
    suspend fun getLatestServerMessageId(chatId: Int): Int?


    @Query("""
    SELECT id FROM MChatMessage 
    WHERE chatId = :chatId 
    AND senderId != :myUserId
    AND id > 0
    AND sendStatus IN ('sent', 'delivered', 'read')
    ORDER BY sendDate DESC 
    LIMIT :limit
""")
    /**
     * Ids of messages from other senders, newest sendDate first, at most limit of them.
     */
    suspend fun getReceivedServerMessageIds(chatId: Int, myUserId: Int, limit: Int): List<Int>

    @Query("""
    SELECT * FROM MChatMessage 
    WHERE chatId = :chatId 
    AND id > 0
    AND messageType IN (1, 2, 3, 4)           -- image, voice, video, file
    ORDER BY id DESC 
    LIMIT 50
""")
    /**
     * Stored server media messages of the chat, newest id first, at most 50.
     */
    suspend fun getMediaMessagesForChat(chatId: Int): List<MChatMessage>

    /**
     * Highest id with status read, or null if none is read yet.
     */
    @Query("SELECT MAX(id) FROM MChatMessage WHERE chatId = :chatId AND sendStatus = 'read'")
    suspend fun getMaxServerMessageId(chatId: Int): Int?

    @Query("SELECT MIN(id) FROM MChatMessage WHERE chatId = :chatId AND id > 0")
    suspend fun getMinServerMessageId(chatId: Int): Int?

    @Query("SELECT * FROM MChatMessage WHERE sendStatus = :status")
    suspend fun getMessagesByStatus(status: String): List<MChatMessage>
}
