/*
 * Room access to cached flashcard decks: upsert replaces a row on key conflict, and getByDeckId
 * returns the matching row or null.
 */
package ir.selvilin.irana.mvvm.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.db.flashcard.FlashcardDeckCacheEntity

@Dao
interface FlashcardDeckCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: FlashcardDeckCacheEntity)

    @Query("SELECT * FROM flashcard_deck_cache WHERE deckId = :deckId LIMIT 1")
    suspend fun getByDeckId(deckId: Int): FlashcardDeckCacheEntity?
}
