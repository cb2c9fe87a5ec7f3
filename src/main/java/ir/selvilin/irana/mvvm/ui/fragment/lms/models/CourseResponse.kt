/*
 * Wraps a course-list reply: result code, message and the CourseModel entries under data.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

data class CourseResponse(
    @SerializedName("result")
    val result: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("data")
    val data: List<CourseModel>
)
