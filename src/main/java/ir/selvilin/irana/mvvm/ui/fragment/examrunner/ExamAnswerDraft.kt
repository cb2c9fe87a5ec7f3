/*
 * One question's pending answer; with both defaults it is treated as unanswered.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

data class ExamAnswerDraft(
    val attemptQuestionId: Int,
    val selectedOptionIds: List<Int> = emptyList(),
    val textAnswer: String? = null
)
