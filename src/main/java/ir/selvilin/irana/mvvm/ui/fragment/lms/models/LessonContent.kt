package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

/**
 * Each field binds either its camelCase key or the PascalCase alternate, so both server casings
 * map here. duration, title, description and value may come back null. type is read as a bare Int
 * next to its typeName string.
 */
data class LessonContent(
    @SerializedName("id", alternate = ["Id"]) val id: Int,
    @SerializedName("title", alternate = ["Title"]) val title: String?,
    @SerializedName("description", alternate = ["Description"]) val description: String?,
    @SerializedName("type", alternate = ["Type"]) val type: Int,
    @SerializedName("typeName", alternate = ["TypeName"]) val typeName: String?,
    @SerializedName("value", alternate = ["Value"]) val value: String?,
    @SerializedName("duration", alternate = ["Duration"]) val duration: Int?,
    @SerializedName("showTitle", alternate = ["ShowTitle"]) val showTitle: Boolean = true,
    @SerializedName("showDescription", alternate = ["ShowDescription"]) val showDescription: Boolean = true,
    @SerializedName("allowLike", alternate = ["AllowLike"]) val allowLike: Boolean = true,
    @SerializedName("allowComment", alternate = ["AllowComment"]) val allowComment: Boolean = true,
    @SerializedName("allowShare", alternate = ["AllowShare"]) val allowShare: Boolean = true,
    @SerializedName("allowViewCount", alternate = ["AllowViewCount"]) val allowViewCount: Boolean = true
)
