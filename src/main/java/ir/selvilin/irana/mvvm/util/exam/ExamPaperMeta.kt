/*
 * Result of ExamPaperIdParser.parseMeta; a null paperId means no positive id was found.
 */
package ir.selvilin.irana.mvvm.util.exam

data class ExamPaperMeta(
    val paperId: Int?,
    val paperTitle: String = "",
    val isPublished: Boolean = true,
)
