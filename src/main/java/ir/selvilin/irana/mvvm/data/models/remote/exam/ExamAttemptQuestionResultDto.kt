/*
 * Gson reads one graded question of an attempt into this class, and each field absent from the
 * JSON keeps its default.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

data class ExamAttemptQuestionResultDto(
    @SerializedName("attemptQuestionId") val attemptQuestionId: Int = 0,
    @SerializedName("earnedPoints") val earnedPoints: Double = 0.0,
    @SerializedName("maxPoints") val maxPoints: Double = 0.0,
    @SerializedName("isCorrect") val isCorrect: Boolean? = null,
    @SerializedName("reviewStatus") val reviewStatus: Int = 0,
    @SerializedName("explanationHtml") val explanationHtml: String? = null
)
