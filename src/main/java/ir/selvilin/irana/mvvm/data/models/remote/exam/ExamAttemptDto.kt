/*
 * Gson-mapped record of one exam attempt from the remote API, holding its identifiers, paper
 * title, timing strings, scoring results and its nested question list. Every parameter has a
 * default, so Kotlin generates a no-argument constructor and fields missing from the JSON keep
 * these defaults.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

/**
 * Timestamps stay raw strings with no parsing. Score, maxScore, passed and lmsContentId stay null
 * when the response omits them. Mode and status are plain integers not interpreted here.
 */
data class ExamAttemptDto(
    @SerializedName("id")             val id            : Int  = 0,
    @SerializedName("paperId")        val paperId       : Int  = 0,
    @SerializedName("paperTitle")     val paperTitle    : String = "",
    @SerializedName("mode")           val mode          : Int  = 0,
    @SerializedName("status")         val status        : Int  = 0,
    @SerializedName("startedAt")      val startedAt     : String? = null,
    @SerializedName("expiresAt")      val expiresAt     : String? = null,
    @SerializedName("submittedAt")    val submittedAt   : String? = null,
    @SerializedName("score")          val score         : Double? = null,
    @SerializedName("maxScore")       val maxScore      : Double? = null,
    @SerializedName("passed")         val passed        : Boolean? = null,
    @SerializedName("lmsContentId")   val lmsContentId  : Int? = null,
    @SerializedName("questions")      val questions     : List<ExamAttemptQuestionDto> = emptyList()
)
