package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

// ------------------------------------------------------------
// Course Detail Models
// ------------------------------------------------------------

data class CourseSection(
    @SerializedName("id", alternate = ["Id"]) val id: Int = 0,
    @SerializedName("sec_Title") val title: String? = null,
    @SerializedName("sec_Order") val order: Int = 0,
    @SerializedName("lessons", alternate = ["Lessons"]) val lessons: List<Lesson>? = null,
    var isExpanded: Boolean = false
)
