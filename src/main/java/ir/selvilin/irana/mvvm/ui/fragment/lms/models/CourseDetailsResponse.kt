/*
 * Wraps a course-details reply as a result code, optional message and optional CourseDetailsData
 * payload.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

data class CourseDetailsResponse(
    @SerializedName("result") val result: Int,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: CourseDetailsData?
)
