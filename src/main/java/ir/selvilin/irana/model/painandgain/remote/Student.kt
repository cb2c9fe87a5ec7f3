package ir.selvilin.irana.model.painandgain.remote

/**
 * A student of a coach.
 */
data class Student(
    var id: Int = 0,
    var fullName: String = ""
)
