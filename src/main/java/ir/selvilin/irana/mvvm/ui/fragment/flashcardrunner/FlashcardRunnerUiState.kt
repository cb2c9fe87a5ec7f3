/*
 * Holds the runner screen's whole state as one immutable value, which starts in Loading at queue
 * index zero, unflipped, with empty maps.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardUserProgressDto

/**
 * activeBox is the only nullable field and defaults to null.
 */
data class FlashcardRunnerUiState(
    val phase: FlashcardRunnerPhase = FlashcardRunnerPhase.Loading,
    val queueIndex: Int = 0,
    val flipped: Boolean = false,
    val progressByItem: Map<Int, FlashcardUserProgressDto> = emptyMap(),
    val progressRevisionTicks: Long = 0,
    val syncStatus: FlashcardSyncStatus = FlashcardSyncStatus.Idle,
    val boxCounts: Map<Int, Int> = emptyMap(),
    val sessionMode: FlashcardSessionMode = FlashcardSessionMode.Scheduled,
    val activeBox: Int? = null,
)
