/*
 * Room DAO for flashcard_progress offering single-card and per-content reads, an upsert and a
 * per-content delete, all suspend functions run from coroutines.
 */
package ir.selvilin.irana.mvvm.data.models.local.flashcard

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FlashcardProgressDao {

    /**
     * Returns null when no row has this card id.
     */
    @Query("SELECT * FROM flashcard_progress WHERE cardId = :cardId")
    suspend fun getProgress(cardId: String): FlashcardProgress?

    @Query("SELECT * FROM flashcard_progress WHERE contentId = :contentId")
    suspend fun getProgressForContent(contentId: Int): List<FlashcardProgress>

    /**
     * REPLACE overwrites a row with the same cardId entirely, so callers must pass every field,
     * not only the changed ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(progress: FlashcardProgress)

    @Query("DELETE FROM flashcard_progress WHERE contentId = :contentId")
    suspend fun deleteForContent(contentId: Int)
}
