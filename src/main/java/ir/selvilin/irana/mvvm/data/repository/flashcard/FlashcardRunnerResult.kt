/*
 * Defines a success-or-failure result type, whose failure carries a message and a numeric code.
 */
package ir.selvilin.irana.mvvm.data.repository.flashcard

sealed class FlashcardRunnerResult<out T> {
    data class Ok<T>(val data: T) : FlashcardRunnerResult<T>()
    data class Err(val message: String, val code: Int = -1) : FlashcardRunnerResult<Nothing>()
}
