/*
 * Holds a response: an integer result, an optional message and a nullable list of instructor
 * items.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor

data class InstituteInstructorsResponse(
    val result: Int,
    val msg: String?,
    val data: List<InstructorItemModel>?
)
