/*
 * Describes one lesson inside a course section, reading lowercase or capitalized keys; absent keys
 * keep defaults, such as isFree false.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

data class Lesson(
    @SerializedName("id", alternate = ["Id"]) val id: Int = 0,
    @SerializedName("title", alternate = ["Title"]) val title: String? = null,
    @SerializedName("duration", alternate = ["Duration"]) val duration: Int = 0,
    @SerializedName("isFree", alternate = ["IsFree"]) val isFree: Boolean = false
)
