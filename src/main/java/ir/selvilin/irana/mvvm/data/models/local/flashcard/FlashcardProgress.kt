/*
 * Room row storing one card's learning status, review count and last review time, keyed by a
 * string card id, with the status codes and id format kept in the companion.
 */
package ir.selvilin.irana.mvvm.data.models.local.flashcard

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "flashcard_progress")
data class FlashcardProgress(
    @PrimaryKey val cardId: String,
    val contentId: Int = 0,
    val status: Int = 0,                      // 0 = unseen, 1 = learned, 2 = wrong
    val reviewCount: Int = 0,                 // how many times user reviewed this card
    val lastReviewedAt: Long = 0,
) {
    companion object {
        const val STATUS_UNSEEN = 0
        const val STATUS_LEARNED = 1
        const val STATUS_WRONG = 2

        /**
         * Example: contentId 12 and cardIndex 3 give "lms_12_3".
         */
        fun lmsCardId(contentId: Int, cardIndex: Int) = "lms_${contentId}_${cardIndex}"
    }
}
