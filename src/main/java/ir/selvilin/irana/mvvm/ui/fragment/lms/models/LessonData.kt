/*
 * Gson model for the lesson payload inside the reply envelope. It holds the lesson title, summary,
 * download flag and list of content items, with keys accepted in camelCase or PascalCase.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

data class LessonData(
    @SerializedName("lessonTitle", alternate = ["LessonTitle"]) val lessonTitle: String?,
    @SerializedName("lessonSummary", alternate = ["LessonSummary"]) val lessonSummary: String?,
    @SerializedName("isDownloadable", alternate = ["IsDownloadable"]) val isDownloadable: Boolean = false,
    @SerializedName("contents", alternate = ["Contents"]) val contents: List<LessonContent>?
)
