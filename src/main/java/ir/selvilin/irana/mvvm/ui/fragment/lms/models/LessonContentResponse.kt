/*
 * Envelope for a lesson-content reply: a result code, a message read from any of four key
 * spellings, and optional lesson data.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

data class LessonContentResponse(
    @SerializedName("result", alternate = ["Result"]) val result: Int,
    @SerializedName("msg", alternate = ["Msg", "message", "Message"]) val msg: String,
    @SerializedName("data", alternate = ["Data"]) val data: LessonData?
)
