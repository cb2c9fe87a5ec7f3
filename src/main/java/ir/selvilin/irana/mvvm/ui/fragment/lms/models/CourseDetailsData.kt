/*
 * Holds the course-details payload: course info, instructor info and a presentation list, each
 * read by Gson from a camel-case or capitalized key.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

data class CourseDetailsData(
    @SerializedName(value = "courseInfo", alternate = ["CourseInfo"])
    val courseInfo: CourseInfo? = null,

    @SerializedName(value = "instructorInfo", alternate = ["InstructorInfo"])
    val instructorInfo: InstructorInfo? = null,

    @SerializedName(value = "presentations", alternate = ["Presentations"])
    val presentations: List<Presentation>? = null
)
