/*
 * Four sync states; FlashcardRunnerUiState starts at Idle.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

enum class FlashcardSyncStatus { Idle, Syncing, Saved, Error }
