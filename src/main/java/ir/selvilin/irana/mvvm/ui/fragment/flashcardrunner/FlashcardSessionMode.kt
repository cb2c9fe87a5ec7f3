/*
 * Two session modes; FlashcardRunnerUiState defaults to Scheduled.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

enum class FlashcardSessionMode { Scheduled, Practice }
