/*
 * Groups an instructor's name, image, résumé as HTML or a file name, and courses.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

data class InstructorProfileData(
    val instructorId: String?,
    val fullName: String?,
    val imageName: String?,
    val resumeHtml: String?,
    val resumeFileName: String?,
    val courses: List<CourseModel>?
)
