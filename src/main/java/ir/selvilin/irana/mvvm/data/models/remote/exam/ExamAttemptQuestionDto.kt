/*
 * Gson-mapped question within an exam attempt. ExamAttemptDto carries these in its questions list,
 * and each one nests its options as ExamAttemptOptionDto and any recorded answer as
 * ExamAttemptAnswerDto.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

/**
 * Nothing here sorts options by sortOrder. Answer, mediaFileId and responseTimeSec stay null when
 * absent, and points defaults to 0.0.
 */
data class ExamAttemptQuestionDto(
    @SerializedName("attemptQuestionId") val attemptQuestionId : Int    = 0,
    @SerializedName("questionId")        val questionId        : Int    = 0,
    @SerializedName("type")              val type              : Int    = 0,
    @SerializedName("stemHtml")          val stemHtml          : String = "",
    @SerializedName("mediaFileId")       val mediaFileId       : Int?   = null,
    @SerializedName("sortOrder")         val sortOrder         : Int    = 0,
    @SerializedName("points")            val points            : Double = 0.0,
    @SerializedName("responseTimeSec")   val responseTimeSec   : Int?   = null,
    @SerializedName("options")           val options           : List<ExamAttemptOptionDto> = emptyList(),
    @SerializedName("answer")            val answer            : ExamAttemptAnswerDto? = null
)
