/*
 * Integer codes for an exam attempt's state, kept as Int constants rather than an enum.
 */
package ir.selvilin.irana.mvvm.data.models.remote.exam

object ExamAttemptStatus {
    const val IN_PROGRESS = 0
    const val SUBMITTED = 1
    const val EXPIRED = 2
}
