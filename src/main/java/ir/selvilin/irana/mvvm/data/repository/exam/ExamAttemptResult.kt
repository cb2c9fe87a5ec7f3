/*
 * Outcome of exam calls: Ok holds data, Err holds text and a code.
 */
package ir.selvilin.irana.mvvm.data.repository.exam

sealed class ExamAttemptResult<out T> {
    data class Ok<T>(val data: T) : ExamAttemptResult<T>()
    data class Err(val message: String, val code: Int = -1) : ExamAttemptResult<Nothing>()
}
