/*
 * Derives values from ExamRunnerUiState: the question at currentIndex and how many questions count
 * as answered.
 */
@file:JvmName("ExamRunnerUiStateKt")

package ir.selvilin.irana.mvvm.ui.fragment.examrunner

import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptQuestionDto

/**
 * Returns null outside the Running phase or when currentIndex is out of range.
 */
fun ExamRunnerUiState.currentQuestion(): ExamAttemptQuestionDto? =
    (phase as? ExamRunnerPhase.Running)?.attempt?.questions?.getOrNull(currentIndex)

fun ExamRunnerUiState.answeredCount(questions: List<ExamAttemptQuestionDto>): Int =
    questions.count { q ->
        val a = answers[q.attemptQuestionId]
        // A draft with only blank text and no selected options counts as unanswered.
        a != null && ((a.textAnswer?.isNotBlank() == true) || a.selectedOptionIds.isNotEmpty())
    }
