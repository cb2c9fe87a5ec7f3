/*
 * Gson model for one item of lesson content. Each key is read in either camelCase or PascalCase,
 * so both spellings fill the same property.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor, which Gson uses. A
 * key missing from the JSON therefore keeps its default: for example, a missing allowShare stays
 * true and a missing type stays 0.
 */
data class LessonContent(
    @SerializedName("id", alternate = ["Id"]) val id: Int = 0,
    @SerializedName("title", alternate = ["Title"]) val title: String? = null,
    @SerializedName("description", alternate = ["Description"]) val description: String? = null,
    @SerializedName("type", alternate = ["Type"]) val type: Int = 0,
    @SerializedName("typeName", alternate = ["TypeName"]) val typeName: String? = null,
    @SerializedName("value", alternate = ["Value"]) val value: String? = null,
    @SerializedName("duration", alternate = ["Duration"]) val duration: Int? = null,
    @SerializedName("showTitle", alternate = ["ShowTitle"]) val showTitle: Boolean = true,
    @SerializedName("showDescription", alternate = ["ShowDescription"]) val showDescription: Boolean = true,
    @SerializedName("allowLike", alternate = ["AllowLike"]) val allowLike: Boolean = true,
    @SerializedName("allowComment", alternate = ["AllowComment"]) val allowComment: Boolean = true,
    @SerializedName("allowShare", alternate = ["AllowShare"]) val allowShare: Boolean = true,
    @SerializedName("allowViewCount", alternate = ["AllowViewCount"]) val allowViewCount: Boolean = true
)
