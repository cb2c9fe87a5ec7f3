/*
 * Models the exam runner screen as one of four exclusive phases; only Running and Result carry the
 * attempt, and Result adds its outcome.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptDto
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptResultDto

sealed class ExamRunnerPhase {
    data object Loading : ExamRunnerPhase()
    data class Error(val message: String) : ExamRunnerPhase()
    data class Running(val attempt: ExamAttemptDto) : ExamRunnerPhase()
    data class Result(val attempt: ExamAttemptDto, val result: ExamAttemptResultDto) : ExamRunnerPhase()
}
