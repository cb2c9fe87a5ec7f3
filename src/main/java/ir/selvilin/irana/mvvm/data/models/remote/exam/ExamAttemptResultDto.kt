/*
 * Holds one exam attempt's outcome as read by Gson: score totals, pass and pending-review flags,
 * and a list of per-question results.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

data class ExamAttemptResultDto(
    @SerializedName("attemptId") val attemptId: Int = 0,
    @SerializedName("score") val score: Double = 0.0,
    @SerializedName("maxScore") val maxScore: Double = 0.0,
    @SerializedName("passed") val passed: Boolean = false,
    @SerializedName("pendingReview") val pendingReview: Boolean = false,
    @SerializedName("breakdown") val breakdown: List<ExamAttemptQuestionResultDto> = emptyList()
)
