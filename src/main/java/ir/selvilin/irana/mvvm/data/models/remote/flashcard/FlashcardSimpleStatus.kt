/*
 * Integer codes for a sync item's simpleStatus field.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

object FlashcardSimpleStatus {
    const val UNSEEN = 0
    const val LEARNED = 1
    /**
     * FlashcardReviewOutcome.WRONG is 0, so the two codes differ.
     */
    const val WRONG = 2
}
