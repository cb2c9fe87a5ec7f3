/*
 * Holds the exam runner screen state as one immutable value, starting in the Loading phase.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

/**
 * answers is keyed by attemptQuestionId, which is how answeredCount looks entries up.
 */
data class ExamRunnerUiState(
    val phase: ExamRunnerPhase = ExamRunnerPhase.Loading,
    val currentIndex: Int = 0,
    val markedIds: Set<Int> = emptySet(),
    val answers: Map<Int, ExamAnswerDraft> = emptyMap(),
    val remainingSec: Int = -1,
    val saveStatus: ExamSaveStatus = ExamSaveStatus.IDLE,
    val submitting: Boolean = false,
    val showSubmitConfirm: Boolean = false
)
