/*
 * One answer to send for saving, keyed by attempt question id, with selected option ids and
 * optional text.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

/**
 * attemptQuestionId has no default and must be supplied.
 */
data class ExamAttemptAnswerSaveItem(
    @SerializedName("attemptQuestionId") val attemptQuestionId: Int,
    @SerializedName("selectedOptionIds") val selectedOptionIds: List<Int> = emptyList(),
    @SerializedName("textAnswer") val textAnswer: String? = null
)
