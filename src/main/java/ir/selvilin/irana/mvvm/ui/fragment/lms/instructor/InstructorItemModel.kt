/*
 * Holds one instructor entry, with every field nullable, so callers must handle missing values.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor

data class InstructorItemModel(
    val userId: String?,
    val fullName: String?,
    val profileImage: String?,
    val instituteTitle: String?
)
