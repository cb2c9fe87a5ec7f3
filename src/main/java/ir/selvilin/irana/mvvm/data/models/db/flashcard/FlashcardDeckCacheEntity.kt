package ir.selvilin.irana.mvvm.data.models.db.flashcard

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Snapshot آخرین bundle دِک همراه با «revision ticks» پیشرفت آن.
 */
@Entity(tableName = "flashcard_deck_cache")
data class FlashcardDeckCacheEntity(
    @PrimaryKey
    val deckId: Int,
    val bundleJson: String,
    val progressRevisionTicks: Long,
    val cachedAt: Long = System.currentTimeMillis()
)
