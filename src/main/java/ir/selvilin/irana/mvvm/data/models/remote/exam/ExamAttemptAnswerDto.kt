/*
 * Gson model for one saved exam answer: chosen option ids, optional text, an integer review status
 * and a save time string.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default value.
 */
data class ExamAttemptAnswerDto(
    @SerializedName("selectedOptionIds") val selectedOptionIds: List<Int> = emptyList(),
    @SerializedName("textAnswer") val textAnswer: String? = null,
    @SerializedName("reviewStatus") val reviewStatus: Int = 0,
    @SerializedName("savedAt") val savedAt: String? = null
)
