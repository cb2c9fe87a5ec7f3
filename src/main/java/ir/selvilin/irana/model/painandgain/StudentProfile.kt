package ir.selvilin.irana.model.painandgain

/**
 * The user's record in the pain-and-gain profile form (its record id).
 */
data class StudentProfile(
    var id: String? = null,
    var fullName: String? = null
)
