/*
 * Integer codes for reviewMode: BROWSE is 0, LEITNER5 is 1.
 */
package ir.selvilin.irana.mvvm.data.models.remote.flashcard

object FlashcardReviewMode {
    const val BROWSE = 0
    const val LEITNER5 = 1
}
