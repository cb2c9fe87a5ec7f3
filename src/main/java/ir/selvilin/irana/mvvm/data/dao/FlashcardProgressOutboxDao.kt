/*
 * Room access to a queue of flashcard progress entries. Each insert returns its row id, and reads
 * come oldest createdAt first, either for all decks or for one. Batches are then removed, or have
 * their attempts incremented, by passing their id lists.
 */
package ir.selvilin.irana.mvvm.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.db.flashcard.FlashcardProgressOutboxEntry

@Dao
interface FlashcardProgressOutboxDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: FlashcardProgressOutboxEntry): Long

    @Query("SELECT * FROM flashcard_progress_outbox ORDER BY createdAt ASC")
    suspend fun getAll(): List<FlashcardProgressOutboxEntry>

    @Query("SELECT * FROM flashcard_progress_outbox WHERE deckId = :deckId ORDER BY createdAt ASC")
    suspend fun getByDeckId(deckId: Int): List<FlashcardProgressOutboxEntry>

    @Query("DELETE FROM flashcard_progress_outbox WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    @Query("UPDATE flashcard_progress_outbox SET attempts = attempts + 1 WHERE id IN (:ids)")
    suspend fun incrementAttempts(ids: List<Long>)
}
