/*
 * Wraps profile data with an integer result code and a message.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

data class InstructorProfileResponse(
    val result: Int,
    val msg: String?,
    val data: InstructorProfileData?
)
