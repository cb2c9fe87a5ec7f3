/*
 * Request body wrapping answers to save in one list.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

/**
 * answers has no default value.
 */
data class ExamAttemptAnswersSaveRequest(
    @SerializedName("answers") val answers: List<ExamAttemptAnswerSaveItem>
)
