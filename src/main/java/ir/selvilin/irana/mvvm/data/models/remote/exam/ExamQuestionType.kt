/*
 * Integer codes for exam question kinds, numbered from 1 rather than 0.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

object ExamQuestionType {
    const val MCQ_SINGLE = 1
    const val MCQ_MULTI = 2
    const val TRUE_FALSE = 3
    const val DESCRIPTIVE = 4
}
