/*
 * Models the runner screen's phase as a closed set: loading, a deck bundle waiting for review, a
 * bundle with its running item queue, or an error message.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardClientItemDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardDeckBundleDto

sealed class FlashcardRunnerPhase {
    object Loading : FlashcardRunnerPhase()
    /**
     * justCompleted is false unless a caller sets it.
     */
    data class AwaitingReview(
        val bundle: FlashcardDeckBundleDto,
        val justCompleted: Boolean = false,
    ) : FlashcardRunnerPhase()

    /**
     * Running keeps the bundle and adds its item queue.
     */
    data class Running(
        val bundle: FlashcardDeckBundleDto,
        val queue: List<FlashcardClientItemDto>,
    ) : FlashcardRunnerPhase()

    data class Error(val message: String) : FlashcardRunnerPhase()
}
