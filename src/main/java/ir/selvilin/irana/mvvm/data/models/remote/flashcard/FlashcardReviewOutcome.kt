/*
 * Integer codes for a sync item's outcome: WRONG 0, CORRECT 1.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

object FlashcardReviewOutcome {
    const val WRONG = 0
    const val CORRECT = 1
}
