/*
 * Room access to two tables: the chat_outbox queue of pending message operations and the
 * chat_message_tombstone table. Queue entries are added with replace-on-conflict and read back in
 * a fixed priority order. Each retry bumps attempts. Handled entries are removed by id, by
 * message, or by message and op type. Tombstones link a server message id to its chat id and can
 * be looked up by either key.
 */
package ir.selvilin.irana.mvvm.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatMessageTombstone
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry

@Dao
interface ChatOutboxDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOutbox(entry: ChatOutboxEntry): Long

    /**
     * Deletes rank first, pin and unpin second, then STATUS, FORWARD and EDIT, and any other
     * opType last. Within a rank, the oldest createdAt comes first. Example: an EDIT created at
     * 100 and a DELETE_FOR_ALL created at 200 come back with the delete first.
     */
    @Query(
        """
        SELECT * FROM chat_outbox
         ORDER BY
           CASE
             WHEN opType IN ('DELETE_FOR_ME', 'DELETE_FOR_ALL') THEN 0
             WHEN opType = 'PIN'     THEN 1
             WHEN opType = 'UNPIN'   THEN 1
             WHEN opType = 'STATUS'  THEN 2
             WHEN opType = 'FORWARD' THEN 3
             WHEN opType = 'EDIT'    THEN 4
             ELSE 5
           END ASC,
           createdAt ASC
        """
    )
    suspend fun getAllOrdered(): List<ChatOutboxEntry>

    @Query("DELETE FROM chat_outbox WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Drops every queued op for the message, whatever its type or chat.
     */
    @Query("DELETE FROM chat_outbox WHERE serverMessageId = :serverMessageId")
    suspend fun deleteAllForMessage(serverMessageId: Int)

    /**
     * Reads the outbox, not the tombstone table. A message with both delete types queued appears
     * twice, since there is no DISTINCT.
     */
    @Query("SELECT serverMessageId FROM chat_outbox WHERE chatId = :chatId AND opType IN ('DELETE_FOR_ME', 'DELETE_FOR_ALL')")
    suspend fun getTombstoneIdsForChat(chatId: Int): List<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTombstone(tombstone: ChatMessageTombstone)

    /**
     * Null when no tombstone is stored for that message.
     */
    @Query("SELECT chatId FROM chat_message_tombstone WHERE serverMessageId = :serverMessageId")
    suspend fun findChatIdByTombstone(serverMessageId: Int): Int?

    @Query("UPDATE chat_outbox SET attempts = attempts + 1 WHERE id = :id")
    suspend fun incrementAttempts(id: Long)

    @Query("SELECT * FROM chat_outbox WHERE serverMessageId = :serverMessageId AND opType = :opType LIMIT 1")
    suspend fun findByMessageAndType(serverMessageId: Int, opType: String): ChatOutboxEntry?

    @Query("DELETE FROM chat_outbox WHERE serverMessageId = :serverMessageId AND opType IN (:opTypes)")
    suspend fun deleteByMessageAndTypes(serverMessageId: Int, opTypes: List<String>)


    /**
     * Skips rows whose desired emoji text contains the quoted token "needMediaDec". This is a
     * substring match, not a parsed field. DISTINCT lists a message once even if it has several
     * entries of this op.
     */
    @Query("""
        SELECT DISTINCT serverMessageId
          FROM chat_outbox
         WHERE opType = :opType
           AND INSTR(COALESCE(desiredEmoji, ''), '"needMediaDec"') = 0
    """)
    suspend fun getMessageIdsByOp(opType: String): List<Int>

    /**
     * Returns 1 if the pair has a tombstone and null otherwise.
     */
    @Query("SELECT 1 FROM chat_message_tombstone WHERE chatId = :chatId AND serverMessageId = :serverMessageId LIMIT 1")
    suspend fun hasTombstone(chatId: Int, serverMessageId: Int): Int?
}
